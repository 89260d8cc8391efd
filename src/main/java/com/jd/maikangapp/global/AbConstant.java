/*
 * Holds the app's fixed values in one class with no behavior: numeric codes for connection errors,
 * login modes, requests and pages, user-facing Chinese messages, the server endpoint addresses,
 * and HTML fragments that wrap content for a web view. Every endpoint is built by joining a
 * relative path onto the single BASE_URL field, so pointing the app at another server means
 * editing only that field. Callers read the fields statically; nothing here is created, changed at
 * runtime, or needs calls in any order.
 */
package com.jd.maikangapp.global;

/**
 * Only public static final fields, so no instance is ever needed. Fields of primitive or String
 * type with constant initializers, including the concatenated URLs, are compile-time constants
 * that javac copies into each class that reads them, so after editing a value every class that
 * uses it must be recompiled too.
 */
public class AbConstant {
    /**
     * 600, 601 and 602 lie above the 100 to 599 range of standard HTTP status codes, so none of
     * them can be mistaken for a real status returned by a server.
     */
    public static final int CONNECT_FAILURE_CODE = 600;
    public static final int CONNECT_TIMEOUT_CODE = 601;
    public static final int RESPONSE_TIMEOUT_CODE = 602;
    /**
     * UNTREATED_CODE：服务器未处理的状态码
     */
    public static final int UNTREATED_CODE = 900;
    /**
     * Texts shown to the user; this one asks the user to check their network settings.
     */
    public static final String CONNECT = "亲，请检查您的网络设置";
    /**
     * Each field is named after an exception type, but its text is what the user reads; this one
     * says the network cannot be reached.
     */
    public static final String CONNECTEXCEPTION = "无法连接到网络";
    public static final String CLIENTPROTOCOLEXCEPTION = "Http请求参数错误";
    public static final String UNKNOWNHOSTEXCEPTION = "连接远程地址失败";
    public static final String SOCKETTIMEOUTEXCEPTION = "连接超时，请重试";
    /**
     * Despite the name, the text speaks of a remote service error ("sorry, the remote service went
     * wrong"), while NULLMESSAGEEXCEPTION below says the program itself went wrong.
     */
    public static final String NULLPOINTEREXCEPTION = "抱歉，远程服务出错了";
    public static final String NULLMESSAGEEXCEPTION = "抱歉，程序出错了";
    public static final String MISSINGPARAMETERS = "参数没有包含足够的值";
    public static final String SOCKETEXCEPTION = "网络连接出错，请重试";
    /**
     * NODATA says there is no data; LOADING says content is being loaded and ends with an
     * ellipsis.
     */
    public static final String NODATA = "亲，没有数据哦";
    public static final String LOADING = "亲，正在努力加载...";

    /**
     * The five int constants from here to MAIN_PAGER take the values 1 to 5 with none repeated:
     * REQUEST_CODE 1, REQUEST_REGISTER 2, MAIN_PAGER 3, and login by phone code 4 or by password
     * 5.
     */
    public static final int LOGIN_PHONE = 4;//手机验证码登录
    public static final int LOGIN_PASSWORD= 5;//密码登录


    public static final int REQUEST_CODE = 1;
    public static final int REQUEST_REGISTER = 2;


    public static final int MAIN_PAGER = 3;

    /**
     * 联调所用的基础地址
     */
     public static final String BASE_URL = "http://203.0.113.10:8086";

    //这是排版地址
    public static final String BASE_URL2 = "http://203.0.113.10:4001/show/";



    //登陆
    public static final String LOGIN = BASE_URL+"/api/login/";
    //获取短信验证码
    public static final String CODE = BASE_URL+"/api/register/code/";
    //注册
    public static final String REGISTER = BASE_URL+"/api/register/member/";
    //修改密码
    public static final String PASSWORD = BASE_URL+"/api/register/password/";
    //验证码登陆
    public static final String PHONELOGIN =BASE_URL+"/api/login/verificationLogin/";
    //健康日记首页
    public static final String FINDDIARY = BASE_URL+"/api/discoveries/healthdiarys/";
    //关于我们
    public static final String ADDRESS = BASE_URL+"/api/systemsetups/address/";
    //用户协议
    public static final String Agreement = BASE_URL+"/api/systemsetups/agreement/";
    //注册协议
    public static final String RegistrationAgreement = BASE_URL+"/api/systemsetups/registeragreement/";
    //修改密码
    public static final String CHANGEPASSWORD = BASE_URL+"/api/systemsetups/password/";
    //个人信息
    public static final String INFORMATION = BASE_URL+"/api/systemsetups/member/";
    //提交反馈
    public static final String FEEDBACK = BASE_URL+"/api/systemsetups/feedback/";
    //寻找帖子
    public static final String FINDPOST = BASE_URL+"/api/discoveries/cards/";
    //发布日记
    public static final String ADDDIARY = BASE_URL+"/api/mine/myJoinDiaries/";
    //点赞与取消点赞
    public static final String SPOT = BASE_URL+"/api/search/praise/";
    /**
     * Adding and cancelling a praise are two separate endpoints, SPOT above and this one, not a
     * single toggle.
     */
    public static final String CANCELSPOT = BASE_URL+"/api/search/cancelpraise/";
    //评价医生
    public static final String COMMENT = BASE_URL+"/api/palaces/evaluateDoc/";
    //帖子评论
    public static final String POSTCOMMENT = BASE_URL+"/api/news/communityComments";
    /**
     * Like POSTCOMMENT above, this path has no trailing slash, unlike most paths here. Text
     * appended directly, for example an id 7, gives .../doctorComment7, so a caller must add its
     * own separator or query string.
     */
    public static final String get_FamousdoctorCOMMENT = BASE_URL+"/api/units/doctorComment";
    //日记的评论
    public static final String DIARYCOMMENT = BASE_URL+"/api/news/healthdiaryComments/";
    //搜索疾病
    public static final String SEARCH = BASE_URL+"/api/search/diseases/";
    //视频支付
    public static final String PAYVIDEO = BASE_URL+"/api/colleges/payment/";
    //获取视频列表
    public static final String VIEDEO = BASE_URL+"/api/colleges/college/";
    //获取视频详情
    public static final String VIDEEODETAIAL = BASE_URL+"/api/colleges/video/";
    /**
     * VIDEEODETAIAL and this path both sit under /api/colleges/ and differ only in their last
     * segment.
     */
    public static final String VIDEEOPAYINFO = BASE_URL+"/api/colleges/payinfo/";
    //我的主页列表
    public static final String PERSIONINFORMATION = BASE_URL+"/api/mine/memberbase/";
    /**
     * The four integral paths share the prefix /api/Integrals/ with a capital I, while every other
     * path here is lowercase at that level; keep the case exactly as written.
     */
    public static final String Integral = BASE_URL+"/api/Integrals/integral/";
    public static final String IntegralLIST = BASE_URL+"/api/Integrals/integralrecord/";
    public static final String Integralrule = BASE_URL+"/api/Integrals/integrals/";
    public static final String Integralintroduction = BASE_URL+"/api/Integrals/explain/";
    //发布者，关注者的平台及病友组消息列表
    public static final String NOTICE = BASE_URL+"/api/notices/mynotice/";
    //发布者，关注者的平台及病友组消息具体内容
    public static final String NOTICEDETAIAL = BASE_URL+"/api/notices/";
    //发布者，关注者的平台及病友组消息读取
    public static final String NPTICENUMBER = BASE_URL+"/api/notices/count/";
    //查看发布者，关注者未读消息数量
    public static final String NUMBER = BASE_URL+"/api/notices/IndexNum/";
    //立即咨询的最新消息
    public static final String CHATLIST = BASE_URL+"/api/notices/inquiryInformation/";
    //日记的详情
    public static final String MYDIARY = BASE_URL+"/api/mine/myReleaseAllOrder/";
    //我的日记状态为已取消和已完成
    public static final String ORDERDIARY = BASE_URL+"/api/mine/myReleaseDiariesAnyOrder/";
    //我的日记状态为已提交
    public static final String POSTDIARY = BASE_URL+"/api/myProjectOrders/healthdiary/";
    //我的关注好友
    public static final String FOLLOWMEMBER = BASE_URL+"/api/mine/followMemberlist/";
    //我的关注医生
    public static final String FOLLOWDOCTOR = BASE_URL+"/api/mine/followDoctorlist/";
    //我的发布的帖子
    public static final String MYPOST = BASE_URL+"/api/mine/myReleasePost/";
    //我的医生
    public static final String DOCTOR = BASE_URL+"/api/medicalcare/doctors/";
    //我的项目
    public static final String MYPROJECT = BASE_URL+"/api/medicalcare/projects/";
    //项目轮播图
    public static final String BANNERS = BASE_URL+"/api/banners/first/";
    /**
     * BANNERS, BANNERS_SECOND and BANNERS_THIRD differ only in their last segment: first, second,
     * third.
     */
    public static final String BANNERS_SECOND = BASE_URL+"/api/banners/second/";
    public static final String BANNERS_THIRD = BASE_URL+"/api/banners/third/";
    //项目搜索
    public static final String SEARCHPROJECT = BASE_URL+"/api/search/projects/";
    //搜索医院/api/search/hospitals/
    public static final String SEARCHHOSPITAL = BASE_URL+"/api/search/hospitals/";
    //搜索医生/api/search/doctors/
    public static final String SEARCHDOCTOR = BASE_URL+"/api/search/doctors/";
    //搜索日记
    public static final String SEARCHDIARY = BASE_URL+"/api/search/Diaries/";
    //查询就医信息
    public static final String Outpatientinformation = BASE_URL+"/api/projects/hospital/";
    //首页帖子
    public static final String POSTIMG = BASE_URL+"/api/units/card/img/";
    //首页日记列表
    public static final String HOMEPROJECT = BASE_URL+"/api/projects/projecthome/";
    //疾病列表
    public static final String ALLdisease = BASE_URL+"/api/communitys/card/diseases/";
    //版本
    public static final String VESRSION = BASE_URL+"/api/units/getVersion/";
    //项目详情
    public static final String PROJECTDETAIAL = BASE_URL+"/api/projects/project/";
    //项目详情的日记评论
    public static final String PROJECTDIARY = BASE_URL+"/api/projects/project/diarys/";
    //立即就诊
    public static final String PROJECTDETAIALORDER = BASE_URL+"/api/projects/project/order/";
    //获取订单生成信息
    public static final String Generatingorder = BASE_URL+"/api/projects/payinfo/";
    //项目支付方式
    public static final String PROJECTPAY = BASE_URL+"/api/myProjectOrders/pay/notifytest/";
    public static final String MYORDER = BASE_URL+"/api/myProjectOrders/pending/";
    public static final String HOSPITALDETAIAL = BASE_URL+"/api/units/hospital/";
    /**
     * SHOPTDETAIAL and Commodityorder further down hold the same string /api/commodity/id/. Equal
     * compile-time constants share one interned String, but editing one field leaves the other
     * unchanged.
     */
    public static final String SHOPTDETAIAL = BASE_URL+"/api/commodity/id/";
    public static final String PROJECTHELP = BASE_URL+"/api/projects/projecthelp/";
    public static final String PROJECTSECONDANLI = BASE_URL+"/api/projects/cases/";
    /**
     * The bare /api/projects/ prefix that many project paths in this class extend; each of those
     * is its own literal, so changing this field does not move them.
     */
    public static final String PROJECTSECOND = BASE_URL+"/api/projects/";
    public static final String Famousdoctor = BASE_URL+"/api/palaces/doctorCase/";
    /**
     * No trailing slash, as with Doctorteam below; any appended id joins the last segment
     * directly.
     */
    public static final String FamousdoctorDIARY = BASE_URL+"/api/units/doctorCase";
    public static final String FamousdoctorDeatal = BASE_URL+"/api/palaces/doctordetails/";
    public static final String Doctor = BASE_URL+"/api/intimate/doctors/";
    public static final String DoctorDeatal = BASE_URL+"/api/units/doctordetails/";
    public static final String Doctorrank = BASE_URL+"/api/ranking/ranking/";
    public static final String CANON = BASE_URL+"/api/books/";
    public static final String CANONDETALAL = BASE_URL+"/api/books/book/";
    public static final String PROJECT = BASE_URL+"/api/projects/probooks/";
    public static final String DISENCEMORE = BASE_URL+"/api/projects/probook/";
    public static final String DoctorrankDisease = BASE_URL+"/api/ranking/probook/";
    public static final String JUDGEL = BASE_URL+"/api/groups/decGroupHaveUser/";
    public static final String Doctorteam = BASE_URL+"/api/units/doctors";
    public static final String COLLECTIONPROJECT = BASE_URL+"/api/collection/collectionprojects/";
    public static final String MY_BOOKSHELF = BASE_URL+"/api/books/bookcase/";
    public static final String MY_COLLECTION = BASE_URL+"/api/colleges/collection/";
    public static final String COLLEG = BASE_URL+"/api/colleges/";
    public static final String PROJECTSUB = BASE_URL+"/api/projects/projectsub/";
    public static final String FINDVIEDEO = BASE_URL+"/api/discoveries/videos/";
    public static final String CITY = BASE_URL+"/api/units/regions/";
    public static final String CITYANOTHER = BASE_URL+"/api/units/regionsFilter/";
    /**
     * Holds the same path as Outpatientinformation, /api/projects/hospital/.
     */
    public static final String HOSPIOTAL = BASE_URL+"/api/projects/hospital/";
    public static final String FINDPROJECT = BASE_URL+"/api/discoveries/collection/";
    public static final String MYSHOPORDER = BASE_URL+"/api/commodity/list/";
    public static final String SHOPORDERTIAL = BASE_URL+"/api/commodity/orderid/";
    public static final String FOLLOE =BASE_URL+"/api/units/follow/";
    //收藏
    public static final String PROJECTCOLLECT =BASE_URL+"/api/projects/collect/";
    /**
     * REFUND and REFUNDDETAIAL differ only in the last segment: refund/ versus refunding/.
     */
    public static final String REFUND =BASE_URL+"/api/myProjectOrders/refund/";
    public static final String REFUNDDETAIAL =BASE_URL+"/api/myProjectOrders/refunding/";
    public static final String RYETIAL =BASE_URL+"/api/groups/user/";
    // 地区id获取详情
    public static final String regionCode =BASE_URL+"/api/units/regionCode/";

    public static final String Recommendbytype =BASE_URL+"/api/commodity/recommendComm/";
    //主页推荐用品／api/commodity/recommend/
    public static final String SHOPRecommend =BASE_URL+"/api/commodity/recommend/";
    // 列表
    public static final String TYPESHOP =BASE_URL+"/api/commodity/findList/";
    //商品分类
    public static final String Categorygoods =BASE_URL+"/api/commodity/type/";
    //商品轮播图／api/commodity/banner/
    public static final String CommodityBANNERS =BASE_URL+"/api/commodity/banner/";
    public static final String SHOPCollectionlist =BASE_URL+"/api/commodity/myCollectCommodity/";
    //商品评论／api/commodity/evaluate/
    public static final String CommodityCOMMENT =BASE_URL+"/api/commodity/evaluate/";
    //商品评论列表／api/commodity/commentList/
    public static final String CommodityReviews =BASE_URL+"/api/commodity/commentList/";
    //物品按钮
    public static final String Commodityorder =BASE_URL+"/api/commodity/id/";
    //加入购物车
    public static final String Cart =BASE_URL+"/api/commodity/getCart/";
    //修改购物车
    public static final String updateCart =BASE_URL+"/api/commodity/updateCart/";
    //删除购物车
    public static final String DELETETCART =BASE_URL+"/api/commodity/deleteCart/";
    //取消订单
    public static final String SHOPREFUNDS =BASE_URL+"/api/commodity/order/";
    //删除订单
    public static final String delete_SHOPORDER =BASE_URL+"/api/commodity/cancelOrder/";
    //商品退款详情
    public static final String CommodityREFUNDDETAIAL =BASE_URL+"/api/commodity/refundInfo/";


    public static final String ConsultationPAYINFO =BASE_URL+"/api/medicine/paydatil/";
    /**
     * The bare /api/medicine/ prefix, which ConsultationPAYINFO, Medicinedoctor, MEDICALORORDER
     * and inquiryInfo all extend.
     */
    public static final String ConsultationPAY =BASE_URL+"/api/medicine/";
    public static final String Medicinedoctor =BASE_URL+"/api/medicine/followDoctorlist/";
    /**
     * The bare /api/master/ prefix that Mywallet, MywalletLIST and Withdrawals extend with
     * balance/, record/ and money/.
     */
    public static final String Recharge =BASE_URL+"/api/master/";
    public static final String Mywallet =BASE_URL+"/api/master/balance/";
    public static final String MywalletLIST =BASE_URL+"/api/master/record/";
    public static final String Withdrawals =BASE_URL+"/api/master/money/";
    /**
     * The add path is in COLLECTION_SHOP; the field named SHOPCOLLECT holds the cancelCollect/
     * path.
     */
    public static final String COLLECTION_SHOP =BASE_URL+"/api/commodity/collect/";
    public static final String SHOPCOLLECT =BASE_URL+"/api/commodity/cancelCollect/";
    public static final String SHOPREFUND =BASE_URL+"/api/commodity/revoke/";

    public static final String projectService =BASE_URL+"/api/projects/projectService/";
    public static final String contact =BASE_URL+"/api/contact/";
    /**
     * Holds the same path as SHOPREFUNDS above, /api/commodity/order/, so the two names lead to
     * one address.
     */
    public static final String CommodityPay =BASE_URL+"/api/commodity/order/";
    public static final String CommoditycartPay =BASE_URL+"/api/commodity/toSaveOrder/";
    public static final String Commoditycartorder =BASE_URL+"/api/commodity/toConfirm/";
    public static final String Doctortime =BASE_URL+"/api/rangeDoctor/schedule/";
    public static final String Pay =BASE_URL+"/api/commodity/payment/";
    //推荐用品
    public static final String homepage =BASE_URL+"/api/commodity/index/";

    //线下咨询订单支付信息
    public static final String DoorConsultationPAYINFO =BASE_URL+"/api/rangeAdviceOrder/toPay/";
    /**
     * Holds the same path as Physiotherapyprogram below, /api/rangeInfoProgramme/.
     */
    public static final String DoorConsultationinquiryInfo =BASE_URL+"/api/rangeInfoProgramme/";
    //线下附加费订单的信息
    public static final String DoorConsultationPAY =BASE_URL+"/api/rangeAdviceOrder/order/";
    //专家住详情/api/rangeDoctor/{doctor_id}
    public static final String DoorexpertDoctordetaial =BASE_URL+"/api/rangeDoctor/";

    /**
     * Extends the order prefix /api/rangeInfoProgrammeOrder/ with back/.
     */
    public static final String DoorRevokeREFUND =BASE_URL+"/api/rangeInfoProgrammeOrder/back/";

    //专家／api/rangeDoctor/list/
    public static final String Doorexpert =BASE_URL+"/api/rangeDoctor/list/";

    //康复订单列表／api/rangeInfoProgrammeOrder/
    public static final String Doorservice =BASE_URL+"/api/rangeInfoProgrammeOrder/";

    /**
     * Doorservice, this field and DoorserviceORDERdetial all hold /api/rangeInfoProgrammeOrder/;
     * per the comment on the detail field, that use takes the order id after the slash.
     */
    public static final String DoorserviceORDER = BASE_URL+"/api/rangeInfoProgrammeOrder/";
    //康复订单详情／api/rangeInfoProgrammeOrder/{order_id}
    public static final String DoorserviceORDERdetial =BASE_URL+"/api/rangeInfoProgrammeOrder/";
    //康复支付信息／api/rangeInfoProgramme/pay/{id}
    public static final String DoorservicePAY =BASE_URL+"/api/rangeInfoProgramme/pay/";
    //康复尾款支付／api/rangeInfoProgrammeOrder/pay/{order_id}
    public static final String DoorserviceTailmoneyPAY =BASE_URL+"/api/rangeInfoProgrammeOrder/pay/";
    /**
     * Adds orderId/ to the /api/rangeInfoProgramme/ prefix shared with Physiotherapyprogram and
     * DoorservicePAY.
     */
    public static final String PhysiotherapyprogrambyorderId =BASE_URL+"/api/rangeInfoProgramme/orderId/";
    //康复方案
    public static final String Physiotherapyprogram =BASE_URL+"/api/rangeInfoProgramme/";

    public static final String MEDICALORORDER =BASE_URL+"/api/medicine/orders/";

    public static final String SFxu =BASE_URL+"/api/medicine/state/";

    //技能
    public static final String Train =BASE_URL+"/api/skill/courses/";
    /**
     * All skill paths live under /api/skill/. The list uses courses/ while a single course uses
     * course/, so Train and TrainDETAIAL differ by one letter.
     */
    public static final String TrainORDER =BASE_URL+"/api/skill/orders/";
    public static final String Trainsignup =BASE_URL+"/api/skill/signUp/";
    public static final String delete_TrainORDER =BASE_URL+"/api/skill/delete/";
    public static final String Trainrefund =BASE_URL+"/api/skill/refund/";
    public static final String TrainDETAIAL =BASE_URL+"/api/skill/course/";
    public static final String TrainPay =BASE_URL+"/api/skill/payment/";
    //专科联盟
    //专科联盟的列表
    public static final String technology =BASE_URL+"/api/groups/";
    //专科联盟的添加好友
    public static final String Invitation =BASE_URL+"/api/units/invitation/";
    //专科联盟的好友详情
    public static final String GROUPDETIAL =BASE_URL+"/api/groups/groupMembers/";
    //专科联盟删除成员
    public static final String DELTETGROUPMEMBER =BASE_URL+"/api/groups/members/";
    public static final String inquiryInfo =BASE_URL+"/api/medicine/inquiryInfo/";

    /**
     * 0:裁剪
     */
    public static final int CUTIMG = 0;
    /**
     * 1:缩放
     */
    public static final int SCALEIMG = 1;
    /**
     * 2:原始图片
     */
    public static final int ORIGINALIMG = 2;


    public static final String WX_APPID = "YOUR_WX_APPID";

    /**
     * Opens an HTML page with an inline stylesheet, then leaves body and the wrapper div open;
     * content goes next, then WEBVIEW_FOOT. Images in the wrapper are set to width 100% with auto
     * height, so a small image is scaled up to fill the column left after 10px padding. The
     * !important font size forces 18px on p and span, overriding inline sizes that are not
     * themselves marked !important.
     */
    public static final String WEBVIEW_HEAD = "<html><head><style type='text/css'>body{overflow-x:hidden;margin:0;padding:0;background:#fff;color:#000;font-size:18px;font-family:Arial,'microsoft yahei',Verdana}" +
            "img{margin:0;padding:0;border:0;vertical-align:top}.wrapper{box-sizing:border-box;padding:10px;width:100%}p{color:#666;line-height:1.6em}.wrapper img{height:auto!important;width:100%}p,span,p span{font-size:18px!important}" +
            "</style></head><body><div class='wrapper'>";
    /**
     * Differs from WEBVIEW_HEAD only in its image rule: width and height stay auto, capped by
     * max-width 100%. A 200px image in a 360px column stays 200px, while an 800px image shrinks to
     * fit.
     */
    public static final String WEBVIEW_HEAD2 = "<html><head><style type='text/css'>body{overflow-x:hidden;margin:0;padding:0;background:#fff;color:#000;font-size:18px;font-family:Arial,'microsoft yahei',Verdana}" +
            "img{margin:0;padding:0;border:0;vertical-align:top}.wrapper{box-sizing:border-box;padding:10px;width:100%}p{color:#666;line-height:1.6em}.wrapper img{width:auto!important;height:auto!important;max-width:100%}p,span,p span{font-size:18px!important}" +
            "</style></head><body><div class='wrapper'>";
    /**
     * Keeps WEBVIEW_HEAD's width 100% and adds max-width 100%. The cap equals the width already
     * set, so images in the wrapper render as they do with WEBVIEW_HEAD.
     */
    public static final String WEBVIEW_HEAD3 = "<html><head><style type='text/css'>body{overflow-x:hidden;margin:0;padding:0;background:#fff;color:#000;font-size:18px;font-family:Arial,'microsoft yahei',Verdana}" +
            "img{margin:0;padding:0;border:0;vertical-align:top}.wrapper{box-sizing:border-box;padding:10px;width:100%}p{color:#666;line-height:1.6em}.wrapper img{height:auto!important;width:100%;max-width:100%}p,span,p span{font-size:18px!important}" +
            "</style></head><body><div class='wrapper'>";
    /**
     * Closes, in order, the div, body and html that each WEBVIEW_HEAD variant leaves open, so any
     * of the three heads plus content plus this gives a complete document.
     */
    public static final String WEBVIEW_FOOT = "</div></body></html>";




}
