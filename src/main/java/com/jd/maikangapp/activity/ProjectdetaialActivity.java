/*
 * Shows one project's details, chosen by the "id" intent extra, and lets the user collect the
 * project, follow its doctor, view the hospital and diary tabs, book it, and get phone or chat
 * consultation. Every request made through MaikangApplication.cRequest runs inside a
 * ThreadWithProgressDialogTask. Its TaskMain stores the response in an activity or task field, and
 * its OnTaskDone reads that field back to update views and state flags. loadingData picks its task
 * from the shared loadtype string, so callers set loadtype first and then call it, and the value
 * stays set afterwards. Diary rows call back through clIck and praise, and the tasks those start
 * reload the diary list after the server reports success.
 */
package com.jd.maikangapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.DiaryAdapter;
import com.jd.maikangapp.adapter.ProjectsubAdapter;
import com.jd.maikangapp.adapter.ViewPageAdapter;
import com.jd.maikangapp.bean.BannerBean;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.bean.HospitalBean;
import com.jd.maikangapp.bean.ProjectSecondBean;
import com.jd.maikangapp.bean.ProjecthelpBean;
import com.jd.maikangapp.dialog.ConsultationDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.RoundImageView;
import com.jd.maikangapp.view.ScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情
 */
public class ProjectdetaialActivity extends BaseActivity implements View.OnClickListener, DiaryAdapter.CLICK, DiaryAdapter.PRAISE {
    private RelativeLayout ll_service, rl_fqdetial, rl_mkb, rl_sdt;
    private ListView lv_main, lv_diary;
    private LinearLayout ll_collect, ll_tab1, ll_tab2, ll_tab3, ll_xiangmu, ll_yiyuan, ll_riji, ll_tab5, ll_confirm, ll_guanzhu;
    private TextView tv_xiaofei, tv_yuyue, tv_tuikuan, tv_xuzhi, tv_money, tv_number, tv_name, tv_hospitaladdress, tv_detaialaddress, tv_title, tv_goodat;
    private TextView tv_guanzhu, tv_qian, tv_yiyuan, title_name, tv_tab1_, tv_tab2_, tv_tab3_;
    private ImageView top_right, iv_shoucang, img_no;
    private RelativeLayout back_layout, back_right, rl_doctor, rl_fjxm, rl_time;
    /**
     * Both flags mirror server state. They are set from the detail response and flipped only when
     * a collect, uncollect, follow or unfollow task gets its success code. onClick reads them to
     * choose between the add request and the remove request.
     */
    private Boolean Collection = false, Follow = false;//是否收藏，是否关注
    /**
     * Written by loaddata.TaskMain and read back in loaddata.OnTaskDone. It stays null until a
     * detail load returns data.
     */
    private ProjectSecondBean dBean;
    private List<ProjectSecondBean> projectsecondlist;
    /**
     * The list that backs hAdapter and the item-click handler. It is cleared and refilled on every
     * detail load, so the adapter and the click positions always refer to the same entries.
     */
    private ArrayList<ProjectSecondBean> mNewsList = new ArrayList<>();//项目列表
    private ProjectsubAdapter hAdapter;
    private DiaryAdapter diaryAdapter;
    private RoundImageView iv_img;
    private HospitalBean hospitalBean;//医院详情
    private ProjecthelpBean projecthelpBean;//项目帮助
    /**
     * id is read from the launching intent in initEvents and is used by the detail, collect, order
     * and diary requests. doctorid and hospitalid are only filled by a successful detail load.
     * phone is only filled by loadphone.
     */
    private String id, hospitalid, doctorid, phone;//项目ID，医院ID，医生ID，电话
    /**
     * The diary request always asks for up to 100 entries starting at offset 0, because no code in
     * this class changes either value.
     */
    private int limit = 100, offset = 0;//日记
    private List<DiaryBean> diaryList;//日记
    private ArrayList<DiaryBean> diaryNewsList = new ArrayList<>();//日记列表
    /**
     * Set by praise and clIck just before they start a task. The diary follow, unfollow, praise
     * and unpraise tasks read them from these fields rather than taking them as arguments.
     */
    private String diaryid, targetid, followtype;//日记ID,对方的id，关注类型
    private WebView webView;

    /**
     * Static, so it is built once by the static block and shared by every instance. It is used for
     * the doctor avatar and the banner images.
     */
    private static DisplayImageOptions mOptions;//配置
    private ScrollViewPager mVPAD;
    private ViewGroup group;
    /**
     * Holds the index of the banner page last selected, written by
     * GuidePageChangeListener.onPageSelected.
     */
    private AtomicInteger what;
    private ArrayList<BannerBean> Bannerlist = new ArrayList<>();
    /**
     * One indicator dot per banner image. initViewPager rebuilds it, and the page listener indexes
     * it by page position.
     */
    private ImageView[] imageViews = null;
    /**
     * Selects the task loadingData runs: "1" add collection, "2" remove collection, "3" hospital,
     * "4" follow doctor, "5" unfollow doctor, "6" diary list. "0" and any other value load the
     * project detail.
     */
    private String loadtype = "0";//加载类型

    static {
        // Runs once, when the class is loaded. It enables memory and disk caching so that repeated
        // displays of the same image URL can reuse it.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectdetaial);

        // Created before initViews, because initViews leads through initEvents to the first load,
        // and the banner page listener writes to this counter.
        what = new AtomicInteger(0);


        // initViews binds the views and then calls initEvents, which registers listeners, reads
        // the id extra and starts the first load. So this one call sets up the whole screen.
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = findViewById(R.id.back_layout);
        title_name = findViewById(R.id.title_name);
        title_name.setText("项目详情");
        tv_money = findViewById(R.id.tv_money);
        tv_number = findViewById(R.id.tv_number);
        tv_name = findViewById(R.id.tv_name);
        tv_hospitaladdress = findViewById(R.id.tv_hospitaladdress);
        tv_detaialaddress = findViewById(R.id.tv_detaialaddress);
        ll_tab1 = findViewById(R.id.ll_tab1);
        tv_tab1_ = findViewById(R.id.tv_tab1_);
        ll_tab2 = findViewById(R.id.ll_tab2);
        tv_tab2_ = findViewById(R.id.tv_tab2_);
        ll_tab3 = findViewById(R.id.ll_tab3);
        tv_tab3_ = findViewById(R.id.tv_tab3_);
        ll_xiangmu = findViewById(R.id.ll_xiangmu);
        ll_yiyuan = findViewById(R.id.ll_yiyuan);
        ll_riji = findViewById(R.id.ll_riji);
        back_right = findViewById(R.id.back_right);
        back_right.setVisibility(View.VISIBLE);
        top_right = findViewById(R.id.top_right);
        top_right.setImageResource(R.drawable.icon_fenxiang);
        ll_collect = findViewById(R.id.ll_collect);
        iv_shoucang = findViewById(R.id.iv_shoucang);
        tv_title = findViewById(R.id.tv_title);
        tv_xiaofei = findViewById(R.id.tv_xiaofei);
        tv_yuyue = findViewById(R.id.tv_yuyue);
        tv_tuikuan = findViewById(R.id.tv_tuikuan);
        tv_xuzhi = findViewById(R.id.tv_xuzhi);
        lv_main = findViewById(R.id.lv_main);
        tv_guanzhu = findViewById(R.id.tv_guanzhu);
        ll_guanzhu = findViewById(R.id.ll_guanzhu);
        ll_confirm = findViewById(R.id.ll_confirm);
        rl_mkb = findViewById(R.id.rl_mkb);
        rl_sdt = findViewById(R.id.rl_sdt);
        ll_tab5 = findViewById(R.id.ll_tab5);

        lv_diary = findViewById(R.id.lv_diary);
        img_no = findViewById(R.id.img_no);

        iv_img = findViewById(R.id.iv_img);

        tv_qian = findViewById(R.id.tv_qian);
        mVPAD = findViewById(R.id.vp_main);

        group = findViewById(R.id.viewGroup);
        rl_fqdetial = findViewById(R.id.rl_fqdetial);
        rl_doctor = findViewById(R.id.rl_doctor);
        ll_service = findViewById(R.id.ll_service);
        tv_goodat = findViewById(R.id.tv_goodat);
        rl_fjxm = findViewById(R.id.rl_fjxm);
        tv_yiyuan = findViewById(R.id.tv_yiyuan);
        rl_time = findViewById(R.id.rl_time);
        webView = findViewById(R.id.wb_detail);
        WebSettings webSettings = webView.getSettings();

        // Shrinks the default text size of the web view that shows the project introduction. The
        // injected CSS in loaddata also fixes the font sizes in pixels.
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);


        // Called only after every view is bound, because initEvents registers listeners on these
        // views and starts a load whose OnTaskDone writes into them.
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_guanzhu.setOnClickListener(this);
        ll_confirm.setOnClickListener(this);
        ll_tab5.setOnClickListener(this);
        rl_doctor.setOnClickListener(this);
        rl_mkb.setOnClickListener(this);
        rl_sdt.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        rl_fqdetial.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        // id must be read before loadingData. loadtype is still "0" here, so the first load is the
        // project detail.
        id = getIntent().getStringExtra("id");

        loadingData();
        // The handler's own id parameter shadows the field. Every extra is taken from the
        // mNewsList entry at the clicked position.
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detaial = new Intent(ProjectdetaialActivity.this, AdditionalitemsDetailActivity.class);
                detaial.putExtra("id", mNewsList.get(position).getId());
                // Concatenating with "" makes these extras strings whatever type the getters
                // return. The receiving screen therefore reads price and pricemax as strings.
                detaial.putExtra("price", "" + mNewsList.get(position).getPrice());
                detaial.putExtra("pricemax", "" + mNewsList.get(position).getPricemax());
                detaial.putExtra("oldprice", mNewsList.get(position).getOldPrice());
                detaial.putExtra("name", mNewsList.get(position).getName());
                detaial.putExtra("introduce", mNewsList.get(position).getIntroduce());
                detaial.putExtra("img", mNewsList.get(position).getImages());
                startActivity(detaial);
            }
        });
    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        // Each case either starts another screen, restyles the tab row, or sets loadtype and then
        // calls loadingData. The order matters, because loadingData reads loadtype.
        switch (v.getId()) {
            case R.id.back_layout://返回
                finish();
                break;
            case R.id.ll_collect://收藏
                // Example: when the project is already collected, Collection is true, so loadtype
                // becomes "2" and loadingData runs the delete task. That task sets Collection to
                // false only after the server returns code 204.
                if (Collection) {
                    loadtype = "2";
                    loadingData();
                } else {
                    loadtype = "1";
                    loadingData();
                }
                break;
            case R.id.ll_guanzhu://关注
                // Same pattern as collecting: Follow true leads to "5", the unfollow task, and
                // Follow false leads to "4", the follow task. Both act on doctorid.
                if (Follow) {
                    loadtype = "5";
                    loadingData();
                } else {
                    loadtype = "4";
                    loadingData();
                }
                break;

            case R.id.ll_tab5://电话咨询
                // On the first tap phone is empty, so loadphone fetches it and its OnTaskDone
                // opens the same consultation dialog. Later taps reuse the cached phone and open
                // the dialog directly.
                if (TextUtils.isEmpty(phone)) {
                    loadphone();
                } else {
                    ConsultationDialog dialog = new ConsultationDialog(this);
                    // The dialog's own tv_phone view shows the number that was looked up.
                    TextView tv_phone = dialog.findViewById(R.id.tv_phone);
                    tv_phone.setText("电话咨询  " + phone);
                    dialog.setListener(new ConsultationDialog.ConsultationListener() {
                        @Override
                        public void confirm() {
                            // Confirm opens a customer-service chat through RongIM only when a
                            // token is stored. Without a token it opens AgainLoginActivity for a
                            // result with request code 1. The dialog is dismissed in both cases.
                            if (TextUtils.isEmpty(MaikangApplication.preferences.getString("token"))) {
                                Intent Login = new Intent(ProjectdetaialActivity.this, AgainLoginActivity.class);
                                startActivityForResult(Login, 1);
                            } else {

                                CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
                                csBuilder.nickName("融云");
                                CSCustomServiceInfo csInfo = csBuilder.build();
                                RongIM.getInstance().startCustomerServiceChat(ProjectdetaialActivity.this, "YOUR_CUSTOMER_SERVICE_ID", "小秘书", csInfo);
                            }
                            dialog.dismiss();
                        }

                        // Cancel starts the phone-call path. applyWritePermission dials at once
                        // when CALL_PHONE is already granted, and otherwise asks for it.
                        @Override
                        public void cancel() {

                            //打电话
                            applyWritePermission();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.ll_confirm://确认预约
                // Asks the server to accept an order for this project. Only code 200 opens the
                // order confirmation screen.
                put();
                break;
            case R.id.ll_service:
                // ll_service and rl_mkb both open the service introduction with serviceid "2".
                // rl_fqdetial passes "3" and rl_sdt passes "4".
                Intent service = new Intent(this, ServiceintroductionActivity.class);
                service.putExtra("serviceid", "2");
                startActivity(service);
                break;
            case R.id.rl_mkb:
                Intent mkb = new Intent(this, ServiceintroductionActivity.class);
                mkb.putExtra("serviceid", "2");
                startActivity(mkb);

                break;
            case R.id.rl_fqdetial://期内赔付
                Intent fqdetial = new Intent(this, ServiceintroductionActivity.class);
                fqdetial.putExtra("serviceid", "3");
                startActivity(fqdetial);
                break;
            // Opens the outpatient screen for doctorid, which stays null until a detail load has
            // succeeded.
            case R.id.rl_time:

                Intent time = new Intent(this, OutpatientdepartmentActivity.class);
                time.putExtra("id", doctorid);
                startActivity(time);
                break;
            case R.id.rl_sdt://第三方托管
                Intent sdt = new Intent(this, ServiceintroductionActivity.class);
                sdt.putExtra("serviceid", "4");
                startActivity(sdt);

                break;
            case R.id.rl_doctor://医生详情
                Intent doctor = new Intent(this, MedicinedoctordetaialActivity.class);
                doctor.putExtra("id", doctorid);
                startActivity(doctor);
                break;
            case R.id.ll_tab1://项目
                // Each tab case sets the btn_tab3layer background and the brown text on the chosen
                // tab, gives the other two the plain style, and shows only that tab's section.
                ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
                ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
                ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
                tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brownBE8D38));
                tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
                tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));

                ll_xiangmu.setVisibility(View.VISIBLE);
                ll_yiyuan.setVisibility(View.GONE);
                ll_riji.setVisibility(View.GONE);

                break;
            case R.id.ll_tab2://医院
                ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
                ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
                ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
                tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
                tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
                tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));

                ll_xiangmu.setVisibility(View.GONE);
                ll_yiyuan.setVisibility(View.VISIBLE);
                ll_riji.setVisibility(View.GONE);
                // loadtype is set to "3" even when the cached hospital text is used. A later plain
                // loadingData call, such as the one in onActivityResult, will fetch the hospital
                // again.
                loadtype = "3";
                // Once hospitalBean has been fetched it is reused on every later switch to this
                // tab, so the hospital request runs at most until one fetch succeeds.
                if (hospitalBean != null && !TextUtils.isEmpty(hospitalBean.toString())) {

                    tv_yiyuan.setText(hospitalBean.getContent());
                } else {
                    loadingData();
                }
                break;

            case R.id.ll_tab3://日记
                ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
                ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
                ll_tab3.setBackgroundResource(R.drawable.btn_tab3layer);

                tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
                tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
                tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.brownBE8D38));

                ll_xiangmu.setVisibility(View.GONE);
                ll_yiyuan.setVisibility(View.GONE);
                ll_riji.setVisibility(View.VISIBLE);
                // Unlike the hospital tab, the diary list is fetched again every time this tab is
                // tapped.
                loadtype = "6";
                loadingData();
                break;

            default:
                break;
        }

    }

    /**
     * Checks the network once and then starts exactly one task chosen by loadtype. Without a
     * network it only shows a toast, and loadtype keeps its value.
     */
    private void loadingData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            if (loadtype.equals("1")) {//添加项目收藏

                tDialog.Run(this, new collect(), "亲，正在努力加载...");
            } else if (loadtype.equals("2")) {//删除项目收藏

                tDialog.Run(this, new delete(), "亲，正在努力加载...");
            } else if (loadtype.equals("3")) {//医院详情

                tDialog.Run(this, new loadhospital(), "亲，正在努力加载...");
            } else if (loadtype.equals("4")) {//关注

                tDialog.Run(this, new follow(), "亲，正在努力加载...");
            } else if (loadtype.equals("5")) {//取消关注

                tDialog.Run(this, new unfollow(), "亲，正在努力加载...");
            } else if (loadtype.equals("6")) {//日记列表

                tDialog.Run(this, new loaddiary(), "亲，正在努力加载...");
            } else {//项目详情
                tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
            }
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Kept apart from loadtype, so fetching the phone does not change which task the next
     * loadingData call runs.
     */
    private void loadphone() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new loadphone(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Same network guard and progress dialog as loadingData, but it always runs the order task.
     */
    private void put() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new put(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * 项目详情
     */
    class loaddata implements ThreadWithProgressDialogTask {

        @Override
        public boolean TaskMain() {
            // The three requests run one after another in the same task. Each result is stored in
            // an activity field, and OnTaskDone checks each one for null on its own, so one failed
            // request does not stop the others from being shown.
            dBean = MaikangApplication.cRequest.get_PROJECTDETAIAL(MaikangApplication.preferences.getString("token"), id);
            projecthelpBean = MaikangApplication.cRequest.get_PROJECTHELP();
            projectsecondlist = MaikangApplication.cRequest.get_PROJECTSUB(id);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            // A null bean, or one whose toString is empty, is treated as no data. Only the toast
            // is shown, and the help texts and sub-item list below are still handled.
            if (dBean != null && !TextUtils.isEmpty(dBean.toString())) {
                // Converts the introduce text to HTML in a fixed order: newlines become <br>, then
                // spaces become &nbsp, then <p> tags are removed. The space step also turns "img
                // src" into "img&nbspsrc", so the last replace restores it. Example: "a b\n<img
                // src=x>" becomes "a b<br><img src=x>", then "a&nbspb<br><img&nbspsrc=x>", and
                // finally "a&nbspb<br><img src=x>". Reordering these replaces changes the output.
                String s = dBean.getIntroduce().replace("\n", "<br>");
                s = s.replace(" ", "&nbsp");
                s = s.replace("<p>", "");
                s = s.replace("</p>", "");
                s = s.replace("img&nbspsrc", "img src");
                // The introduction HTML is wrapped in a page whose CSS stretches images to 100%
                // width with automatic height and fixes paragraph fonts at 18px. The base URL lets
                // relative image paths in the introduction resolve against the image server.
                webView.loadDataWithBaseURL("http://203.0.113.1:4001/show/", "<html><head><style type='text/css'>body{" +
                        "overflow-x:hidden;margin:0;padding:0;" +
                        "background:#fff;" +
                        "color:#000;" +
                        "font-size:18px;" +
                        "font-family:Arial,'microsoft yahei',Verdana}" +
                        "img{margin:0;padding:0;border:0;vertical-align:top}" +
                        ".wrapper{box-sizing:border-box;padding:10px;width:100%}" +
                        "p{color:#666;line-height:1.6em}" +
                        ".wrapper img{height:auto!important;width:100%}" +
                        "p,span,p span{font-size:18px!important}</style>" +
                        "</head><body><div class='wrapper'>" + s + "</div></body></html>", "text/html; charset=UTF-8", null, null);
                tv_money.setText("¥ " + dBean.getPrice());
                Double.valueOf(Double.parseDouble(dBean.getPrice()) - Double.parseDouble(dBean.getAdvancePrice()));
                // The price is shown as full price and advance price side by side, both prefixed
                // with the yuan sign.
                tv_qian.setText("¥ " + dBean.getAdvancePrice());
                tv_number.setText("已预约：" + dBean.getSubscribe());
                tv_name.setText(dBean.getDoctor_name());
                tv_hospitaladdress.setText(dBean.getHospital_name());
                tv_detaialaddress.setText("地址：" + dBean.getHospital_address());
                tv_title.setText(dBean.getName());
                // Joins the doctor's specialties with a full-width comma and nothing before the
                // first. Example: ["A","B","C"] becomes "A，B，C". A null or empty array leaves the
                // text view unchanged.
                if (dBean.getGoodat() != null && dBean.getGoodat().length > 0) {
                    String str = "";
                    for (int i = 0; i < dBean.getGoodat().length; i++) {
                        if (i == 0) {
                            str = str + dBean.getGoodat()[i];
                        } else {
                            str = str + "，" + dBean.getGoodat()[i];
                        }
                    }
                    tv_goodat.setText("擅长项目：" + str);
                }
                // These ids are stored here for later use by the hospital tab, the doctor and
                // outpatient screens, and the doctor follow tasks.
                doctorid = dBean.getDoctor_id();
                hospitalid = dBean.getHospital_id();

                if (!TextUtils.isEmpty(dBean.getDoctor_img())) {
                    // Backslashes in the stored path are replaced with "//" before the path is
                    // appended to the image server prefix. Example: "doc\a.jpg" becomes
                    // "doc//a.jpg".
                    ImageLoader.getInstance().displayImage("http://203.0.113.1:4001/show/" + dBean.getDoctor_img().replace("\\", "//"), iv_img, mOptions);//医生头像
                }
                if (!TextUtils.isEmpty(dBean.getPro_service())) {
                    // pro_service is searched for single-character codes. Example: "2,4" shows
                    // rl_mkb and rl_sdt and hides rl_fqdetial, because it contains 2 and 4 but not
                    // 3.
                    if (dBean.getPro_service().indexOf("2") != -1) {

                        rl_mkb.setVisibility(View.VISIBLE);
                    } else {
                        rl_mkb.setVisibility(View.GONE);
                    }
                    if (dBean.getPro_service().indexOf("3") != -1) {//期内赔付

                        rl_fqdetial.setVisibility(View.VISIBLE);
                    } else {
                        rl_fqdetial.setVisibility(View.GONE);
                    }
                    if (dBean.getPro_service().indexOf("4") != -1) {//第三方托管

                        rl_sdt.setVisibility(View.VISIBLE);
                    } else {
                        rl_sdt.setVisibility(View.GONE);
                    }
                    // Only the exact strings "1" or "3" hide the whole ll_service container. Any
                    // other non-empty value leaves its visibility as it was.
                    if (dBean.getPro_service().equals("1")) {

                        ll_service.setVisibility(View.GONE);
                    }
                    if (dBean.getPro_service().equals("3")) {

                        ll_service.setVisibility(View.GONE);
                    }
                } else {
                    ll_service.setVisibility(View.GONE);
                }
                // A null flag leaves both Collection and the star icon as they were. The same
                // holds for the follow flag below.
                if (dBean.getbCollectP() != null) {
                    if (dBean.getbCollectP()) {//收藏
                        Collection = true;
                        iv_shoucang.setImageResource(R.drawable.icon_star_collect_befor);
                    } else {
                        Collection = false;
                        iv_shoucang.setImageResource(R.drawable.icon_star_collect_af);
                    }
                }
                if (dBean.getbFollowDc() != null) {
                    if (dBean.getbFollowDc()) {//关注
                        Follow = true;
                        tv_guanzhu.setText("取消关注");
                        tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
                        ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
                    } else {
                        Follow = false;
                        tv_guanzhu.setText("+关注");
                        tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
                        ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
                    }
                }
                // The banner list is cleared before it is filled, so reloads do not duplicate it.
                // Images arrive comma-separated. Example: "a.jpg,b.jpg" gives two banners. An
                // empty string gives one banner with an empty picture, because split returns [""].
                Bannerlist.clear();
                String[] strs = dBean.getImages().split(",");
                for (String substr : strs) {
                    BannerBean bannerBeane = new BannerBean();
                    bannerBeane.setPicture(substr);
                    Bannerlist.add(bannerBeane);
                }


                // Must run after Bannerlist is filled, because initViewPager builds one page and
                // one dot per entry.
                initViewPager();//设置轮播
            } else {
                showToast("亲，没有数据哦");
            }
            //项目帮助

            if (projecthelpBean != null && !TextUtils.isEmpty(projecthelpBean.toString())) {
                // The help texts are filled on their own, even when the project detail itself came
                // back empty.
                tv_xiaofei.setText(projecthelpBean.getXflc());
                tv_yuyue.setText(projecthelpBean.getRhyy());
                tv_tuikuan.setText(projecthelpBean.getRhtk());
                tv_xuzhi.setText(projecthelpBean.getXfxz());
            }

            // The list is cleared before the check, so a load that returns no sub-items empties
            // the list instead of keeping old rows.
            mNewsList.clear();
            if (projectsecondlist != null && projectsecondlist.size() > 0) {
                mNewsList.addAll(projectsecondlist);
                hAdapter = new ProjectsubAdapter(mNewsList, ProjectdetaialActivity.this);
                lv_main.setAdapter(hAdapter);
            } else {
                // When there are no sub-items, the whole additional-items section is hidden and
                // lv_main gets no new adapter.
                rl_fjxm.setVisibility(View.GONE);
            }

            // Stretches lv_main to the combined height of its rows, so every row is laid out at
            // once. The helper returns early when hAdapter is still null.
            setListViewHeightBasedOnChildren(lv_main, hAdapter);
            return true;
        }
    }

    /**
     * 获取咨询电话
     */
    class loadphone implements ThreadWithProgressDialogTask {
        /**
         * Raw response string, written by TaskMain and parsed by OnTaskDone. Each task instance
         * has its own copy.
         */
        String json;

        @Override
        public boolean TaskMain() {

            json = MaikangApplication.cRequest.get_PHONE();

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    // Code "200" means success here, and the number is taken from "data". Any
                    // other code shows the server's "message" as a toast.
                    if (new JSONObject(json).optString("code").equals("200")) {

                        // Caching phone here makes later taps on ll_tab5 skip this request, and it
                        // gives callPhone its number.
                        phone = new JSONObject(json).optString("data");
                        // Built the same way as the dialog in onClick, so the confirm and cancel
                        // behaviour match the cached-phone path.
                        ConsultationDialog dialog = new ConsultationDialog(ProjectdetaialActivity.this);
                        TextView tv_phone = dialog.findViewById(R.id.tv_phone);
                        tv_phone.setText("电话咨询  " + phone);
                        dialog.setListener(new ConsultationDialog.ConsultationListener() {
                            @Override
                            public void confirm() {
                                if (TextUtils.isEmpty(MaikangApplication.preferences.getString("token"))) {
                                    Intent Login = new Intent(ProjectdetaialActivity.this, AgainLoginActivity.class);
                                    startActivityForResult(Login, 1);
                                } else {
                                    CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
                                    csBuilder.nickName("融云");
                                    CSCustomServiceInfo csInfo = csBuilder.build();
                                    RongIM.getInstance().startCustomerServiceChat(ProjectdetaialActivity.this, "YOUR_CUSTOMER_SERVICE_ID", "小秘书", csInfo);
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void cancel() {

                                //打电话
                                applyWritePermission();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

    /**
     * 医院
     */
    class loadhospital implements ThreadWithProgressDialogTask {

        @Override
        public boolean TaskMain() {
            // hospitalid is only set by a successful detail load, so this request depends on
            // loaddata having finished first.
            hospitalBean = MaikangApplication.cRequest.get_HOSPITALDETAIAL(hospitalid);

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {

            // On success the content is cached in hospitalBean, so the tab can skip this request
            // later.
            if (hospitalBean != null && !TextUtils.isEmpty(hospitalBean.toString())) {

                tv_yiyuan.setText(hospitalBean.getContent());
            } else {
                showToast("亲，没有数据哦");
            }
            return true;
        }
    }

    /**
     * 取消项目收藏
     */
    class delete implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Removes this project, by id, from the collection of the user identified by the
            // stored token.
            json = MaikangApplication.cRequest.delete_COLLECTIONPROJECT(MaikangApplication.preferences.getString("token"), id);

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    // Removal succeeds only on code "204". Any other code shows the server message
                    // and leaves Collection and the star icon unchanged.
                    if (new JSONObject(json).optString("code").equals("204")) {

                        iv_shoucang.setImageResource(R.drawable.icon_star_collect_af);
                        Collection = false;

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

    /**
     * 添加项目收藏
     */
    class collect implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Adds this project, by id, to the collection of the user identified by the stored
            // token.
            json = MaikangApplication.cRequest.post_COLLECTION_PROJECT(MaikangApplication.preferences.getString("token"), id);

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    // Adding succeeds only on code "201", which sets the collected icon and
                    // Collection to true.
                    if (new JSONObject(json).optString("code").equals("201")) {

                        iv_shoucang.setImageResource(R.drawable.icon_star_collect_befor);
                        Collection = true;

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }


    /**
     * 关注医生
     */
    class follow implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Follow type "0" is used for the detail page's doctor. The diary row follow passes
            // followtype "1" with the diary author's id instead.
            json = MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"), doctorid, "0");

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    // On "201" the button switches to its cancel state and Follow becomes true, so
                    // the next tap sends the unfollow request.
                    if (new JSONObject(json).optString("code").equals("201")) {

                        tv_guanzhu.setText("取消关注");
                        tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
                        ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
                        Follow = true;

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

    /**
     * 取消关注
     */
    class unfollow implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Uses the same doctorid and type "0" as the follow request, so it undoes exactly that
            // follow.
            json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"), doctorid, "0");

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    // On "204" the button returns to its follow state and Follow becomes false.
                    if (new JSONObject(json).optString("code").equals("204")) {

                        tv_guanzhu.setText("+关注");
                        tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
                        ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
                        Follow = false;

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

    /***
     * 日记列表
     */

    class loaddiary implements ThreadWithProgressDialogTask {

        @Override
        public boolean TaskMain() {
            // Fetches the diaries for this project with the fixed limit and offset. The token is
            // sent so the server can report per-user follow and praise flags.
            diaryList = MaikangApplication.cRequest.get_PROJECTDIARY(MaikangApplication.preferences.getString("token"), id, limit, offset);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {

            // diaryNewsList is the list the adapter was built with, so clearing and refilling it
            // and then calling notifyDataSetChanged is enough after the first load.
            diaryNewsList.clear();
            if (diaryList != null && diaryList.size() > 0) {
                diaryNewsList.addAll(diaryList);
                img_no.setVisibility(View.GONE);
                if (diaryAdapter != null) {
                    diaryAdapter.notifyDataSetChanged();
                } else {

                    // The adapter is created once, with this activity as both its follow callback
                    // and its praise callback. Those callbacks index diaryNewsList by row
                    // position.
                    diaryAdapter = new DiaryAdapter(diaryNewsList, ProjectdetaialActivity.this, ProjectdetaialActivity.this, ProjectdetaialActivity.this);
                    lv_diary.setAdapter(diaryAdapter);

                }
                // Resized only when there are rows, using the same summing helper as the sub-item
                // list.
                setListViewHeightBasedOnChildren(lv_diary, diaryAdapter);
            } else {
                // With no diaries the placeholder image is shown, and an existing adapter is
                // notified so that its old rows disappear.
                img_no.setVisibility(View.VISIBLE);
                if (diaryAdapter != null) {
                    diaryAdapter.notifyDataSetChanged();
                }
            }

            return true;
        }
    }

    /**
     * Rebuilds the banner from Bannerlist: the old dots are removed, then one CENTER_CROP image
     * view per banner is created and loaded through ImageLoader with the shared options.
     */
    private void initViewPager() {
        group.removeAllViews();
        List<View> advPics = new ArrayList<View>();

        ImageView img;
        // An exception inside the loop stops any further images from being added, but keeps those
        // already created. The dots below are counted from advPics, so they still match the pages.
        try {
            for (int i = 0; i < Bannerlist.size(); i++) {
                img = new ImageView(this);

                ImageLoader.getInstance().displayImage("http://203.0.113.1:4001/show/" + Bannerlist.get(i).getPicture().replace("\\", "//"), img, mOptions);//可配置下载的图片加载出来的样子

                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                advPics.add(img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageViews = new ImageView[advPics.size()];
        for (int i = 0; i < advPics.size(); i++) {
            ImageView imageView = new ImageView(this);

            // Each dot is 35 by 35 pixels with side and bottom padding, and is added to group in
            // banner order.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(35, 35);
            imageView.setLayoutParams(params);
            imageView.setPadding(5, 0, 5, 15);
            imageViews[i] = imageView;

            // The first dot starts in the selected style, matching the first page shown.
            if (i == 0)
                imageViews[i].setImageResource(R.drawable.btn_lunbo1);
            else
                imageViews[i].setImageResource(R.drawable.btn_lunbo2);

            group.addView(imageViews[i]);
        }

        mVPAD.setAdapter(new ViewPageAdapter(this, advPics, Bannerlist, 3));
        mVPAD.setOnPageChangeListener(new GuidePageChangeListener());
        // Auto-scrolling starts only after the adapter and the page listener are set, so every
        // page change updates the dots.
        mVPAD.startAutoScroll();
    }

    /**
     * 重新定义滑动事件的监听器
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }

        /**
         * The page index is used directly as a dot index. Example: with 4 dots and page 2
         * selected, dot 2 gets btn_lunbo1 and dots 0, 1 and 3 get btn_lunbo2.
         */
        @Override
        public void onPageSelected(int arg0) {

            what.getAndSet(arg0);
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setImageResource(R.drawable.btn_lunbo1);
                if (arg0 != i) {
                    imageViews[i].setImageResource(R.drawable.btn_lunbo2);
                }
            }

        }

    }

    /**
     * Sums the measured height of every row and adds one divider between each pair of rows, then
     * writes the total into the list's layout params. Example: 3 rows of 100px with 2px dividers
     * give 300 + 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, Adapter listAdapter) {
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is built fresh with a null convert view and measured with unspecified size
            // specs, so its height is the one it would need on its own.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }


    /**
     * 确认预约
     */
    class put implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Sends an order request for this project. Only code "200" in OnTaskDone moves on to
            // the confirmation screen, which receives the same id.
            json = MaikangApplication.cRequest.get_PROJECTORDER(MaikangApplication.preferences.getString("token"), id);

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("200")) {

                        Intent confirmorder = new Intent(ProjectdetaialActivity.this, ConfirmorderActivity.class);
                        confirmorder.putExtra("id", id);
                        startActivity(confirmorder);
                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

    @Override
    public void clIck(int position) {
        // Diary row follow callback. followtype "1" and the row author's member id are stored
        // first, then the row's own follow flag picks the follow or unfollow task.
        followtype = "1";
        targetid = diaryNewsList.get(position).getMemberid();
        if (!(diaryNewsList.get(position).getbFollow())) {//先关注
            follow();
        } else {
            unfollow();
        }
    }

    @Override
    public void praise(int position) {
        // Diary row praise callback. The row's diary id is stored, then its praise flag picks the
        // add or cancel task.
        diaryid = diaryNewsList.get(position).getId();

        if (!(diaryNewsList.get(position).getbPraise())) {//先点赞
            getData();
        } else {
            getCancle();
        }
    }

    /**
     * This private method starts diaryfollow for a diary author. It is distinct from the inner
     * class named follow, which follows the project's doctor.
     */
    private void follow() {
        if (AbAppUtil.isNetworkAvailable(this)) {//判断是否有网络
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new diaryfollow(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Likewise starts diaryunfollow, not the inner class unfollow that acts on the doctor.
     */
    private void unfollow() {
        if (AbAppUtil.isNetworkAvailable(this)) {//判断是否有网络
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new diaryunfollow(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Starts the Load task, which adds a praise to the diary in diaryid.
     */
    private void getData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new Load(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Starts the Cancle task, which removes the praise from the diary in diaryid.
     */
    private void getCancle() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new Cancle(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * 添加对日记的关注
     */
    class diaryfollow implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Reads targetid and followtype as clIck left them, so clIck must run before this task
            // starts.
            json = MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"), targetid, followtype);

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("201")) {

                        // On success the diary list is fetched again instead of being patched
                        // locally, so the rows show the server's new follow flags. loadtype
                        // remains "6" afterwards.
                        loadtype = "6";
                        loadingData();

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

    /**
     * 取消日记的关注
     */
    class diaryunfollow implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Same target and type as the follow request, so it undoes a follow made from a diary
            // row.
            json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"), targetid, followtype);

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("204")) {

                        loadtype = "6";
                        loadingData();

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

    /**
     * 添加日记的点赞
     */
    class Load implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Adds a praise from the current user to the diary in diaryid. Success is code "201".
            json = MaikangApplication.cRequest.post_SPOT(MaikangApplication.preferences.getString("token"), diaryid);

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("201")) {

                        loadtype = "6";
                        loadingData();

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

    /**
     * 取消日记的点赞
     */
    class Cancle implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Removes the current user's praise from the diary in diaryid. Success is code "204".
            json = MaikangApplication.cRequest.post_CANCLESPOT(MaikangApplication.preferences.getString("token"), diaryid);

            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("204")) {

                        loadtype = "6";
                        loadingData();

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

    /**
     * 打电话的权限
     */
    public void applyWritePermission() {
        // From Android 6.0 on, CALL_PHONE is a runtime permission and must be checked before
        // dialling. Below that version it is granted at install time, so the call goes straight
        // through.
        String[] permissions = {Manifest.permission.CALL_PHONE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // When the permission is missing, the request uses code 100, which
            // onRequestPermissionsResult matches before dialling.
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (check == PackageManager.PERMISSION_GRANTED) {
                //执行对应操作
                callPhone();
            } else {
                //请求权限方法
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
            }
        } else {
            callPhone();

        }
    }

    /**
     * Dials the phone number directly with ACTION_CALL and a tel: URI. phone is set by loadphone
     * before any path reaches this method.
     */
    private void callPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here and does not pass the event on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 comes from applyWritePermission in this class. The first grant
        // result decides whether the call is placed.
        if (requestCode == 100) {//拨打电话权限
            // An empty result array, as happens when the permission request is interrupted, leaves
            // the request without dialling or a toast.
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callPhone();
                } else {
                    showToast("获取拨打电话权被禁止，请手动开启");
                }
            }
        } else {
            showToast("获取拨打电话权被禁止，请手动开启");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 666 reruns loadingData with the current loadtype. It reloads the project
        // detail only while loadtype is still "0" or another value that matches no branch.
        if (resultCode == 666) {
            loadingData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
