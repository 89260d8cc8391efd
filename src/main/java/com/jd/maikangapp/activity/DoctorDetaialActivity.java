/*
 * Builds a doctor profile screen: it fetches the doctor's details, fills the header, and pages
 * through two lists (diaries and comments) shown under two tabs. Startup runs in a fixed order:
 * onCreate, initViews, initEvents, then loadData for the details and initActions for the list of
 * the current tab. Network calls either run as ThreadWithProgressDialog tasks, whose TaskMain
 * makes the request and whose OnTaskDone reads the JSON, or as AbTaskQueue items whose get fetches
 * and update fills the list. The field type picks the tab and decides which requests item1 and
 * item2 are built for, while limit and offset are one paging state that both tabs share. Follow,
 * unfollow, praise and cancel-praise each post a request and then reload the details or the
 * current list.
 */
package com.jd.maikangapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CommentAdapter;
import com.jd.maikangapp.adapter.DiaryAdapter;
import com.jd.maikangapp.adapter.GoodAtAdapter;
import com.jd.maikangapp.bean.BookBean;
import com.jd.maikangapp.bean.CommentBean;
import com.jd.maikangapp.bean.ConsultationPayinfoBean;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.MkLayoutManager;
import com.jd.maikangapp.view.RoundImageView;
import com.jd.maikangapp.view.ScrollLitsAbPullListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling view clicks, the class receives the follow and praise callbacks from
 * DiaryAdapter through clIck and praise, passing itself to each DiaryAdapter it creates.
 */
public class DoctorDetaialActivity extends BaseActivity implements
        View.OnClickListener, DiaryAdapter.CLICK, DiaryAdapter.PRAISE {
    private RelativeLayout back_layout;
    private TextView title_name;
    private RoundImageView iv_headportrait;
    private TextView tv_name, tv_project, tv_gooddetaial, tv_yynumber,
            tv_alnumber;
    private TextView tv_guanzhu, tv_money, id_hospital, tv_zk;
    private LinearLayout ll_guanzhu, ll_anli, ll_comment, ll_open, ll_tab4;
    private TextView tv_tab1_, tv_tab2_, tv_qian;
    private ImageView img_no, imgcomment_no, iv_project, iv_zk;
    private ScrollLitsAbPullListView lv_main, lv_comment;
    /**
     * Taken from AbTaskQueue.getInstance() in onCreate; every list refresh and load-more item is
     * executed through it.
     */
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * Holds the raw page returned by the last diary request; update copies it into diaryNewsList
     * and then clears it.
     */
    private List<DiaryBean> diaryBeanList;
    private DiaryAdapter diaryAdapter;
    private CommentAdapter commentAdapter;
    private List<CommentBean> commentList;
    /**
     * The list that the diary adapter displays. A refresh clears and refills this same object, so
     * an existing adapter only needs notifyDataSetChanged.
     */
    private ArrayList<DiaryBean> diaryNewsList = new ArrayList<DiaryBean>();
    private ArrayList<CommentBean> commentNewsList = new ArrayList<CommentBean>();
    /**
     * Page size for list requests. It is reset to 10 on tab change and diary refresh, but set to
     * the loaded count before a follow or praise so the following reload fetches every row already
     * shown.
     */
    private int limit = 10;
    /**
     * Start index for the next load-more. It counts the rows held by whichever tab loaded last,
     * because both tabs write it.
     */
    private int offset = 0;
    /**
     * Stays null until the detail request succeeds; onClick and the chat dialog check it before
     * use.
     */
    private FamousdoctorBean dBean;
    private String id;
    private ConsultationPayinfoBean payinfoBean;
    private RecyclerView gv_main;
    /**
     * "0" marks following the doctor and "1" marks following a diary author. It decides whether a
     * successful follow or unfollow reloads the details or the lists.
     */
    private String followtype = "0";
    /**
     * targetid is the id sent with follow and unfollow. type is "1" for the diary tab and "2" for
     * the comment tab, and diary is the default.
     */
    private String targetid, type = "1";
    /**
     * One static option set shared by every image this screen loads, caching in memory and on
     * disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    private GoodAtAdapter goodaadapter;
    private ArrayList<BookBean> goodatlist = new ArrayList<BookBean>();
    private LinearLayout ll_lvdiary,ll_lvcomment;
    /**
     * These are filled from the detail data or from the tapped diary and read when the matching
     * click or request runs.
     */
    private String diaryid, hospital_id, projectid;
    private LinearLayout ll_consultation;
    private LinearLayout ll_project;
    private RelativeLayout rl_hospital, rl_project, rl_time;
    private LinearLayout llayout_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_doctordetaial);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("专家主页");
        // The doctor id comes from the launching intent's "id" extra and is used in every request
        // on this screen.
        id = getIntent().getStringExtra("id");
        iv_headportrait = (RoundImageView) findViewById(R.id.iv_headportrait);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_yynumber = (TextView) findViewById(R.id.tv_yynumber);
        tv_alnumber = (TextView) findViewById(R.id.tv_alnumber);
        tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        ll_guanzhu = (LinearLayout) findViewById(R.id.ll_guanzhu);
        iv_project = (ImageView) findViewById(R.id.iv_project);
        tv_money = (TextView) findViewById(R.id.tv_money);
        id_hospital = (TextView) findViewById(R.id.id_hospital);
        tv_project = (TextView) findViewById(R.id.tv_project);
        tv_gooddetaial = (TextView) findViewById(R.id.tv_gooddetaial);
        ll_anli = (LinearLayout) findViewById(R.id.ll_anli);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
        tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
        img_no = (ImageView) findViewById(R.id.img_no);
        imgcomment_no = (ImageView) findViewById(R.id.imgcomment_no);
        lv_main = (ScrollLitsAbPullListView) findViewById(R.id.lv_main);
        lv_comment = (ScrollLitsAbPullListView) findViewById(R.id.lv_comment);
        ll_lvdiary = (LinearLayout) findViewById(R.id.ll_lvdiary);
        ll_lvcomment = (LinearLayout) findViewById(R.id.ll_lvcomment);
        rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        ll_consultation = (LinearLayout) findViewById(R.id.ll_consultation);
        ll_open = (LinearLayout) findViewById(R.id.ll_open);
        tv_zk = (TextView) findViewById(R.id.tv_zk);
        gv_main = (RecyclerView) findViewById(R.id.gv_main);
        rl_project = (RelativeLayout) findViewById(R.id.rl_project);
        iv_zk = (ImageView) findViewById(R.id.iv_zk);
        tv_qian = (TextView) findViewById(R.id.tv_qian);
        ll_project = (LinearLayout) findViewById(R.id.ll_project);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        llayout_bottom = (LinearLayout) findViewById(R.id.llayout_bottom);
        ll_tab4 = (LinearLayout) findViewById(R.id.ll_tab4);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_guanzhu.setOnClickListener(this);
        ll_anli.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        ll_consultation.setOnClickListener(this);
        ll_open.setOnClickListener(this);
        rl_project.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        // Pull-to-refresh is disabled on both lists; only load-more is triggered from the list
        // itself.
        lv_comment.setPullRefreshEnable(false);
        lv_main.setPullRefreshEnable(false);
        // The detail request and the list request start one after the other here, and each reports
        // its result on its own.
        loadData();
        initActions();
    }

    /**
     * Rebuilds item1 and item2 for the current type before running item1. The listeners are set up
     * again on each call, so a tab switch or a reload after follow always queries the tab that is
     * selected at that moment.
     */
    @Override
    protected void initActions() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            refreshListView();
            getRefreshData();
            getMoreList();
            // Only the refresh item runs here; item2 runs when the list asks for more.
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // Follows or unfollows the doctor. Nothing happens until the details have loaded and
            // report a follow state, because the direction depends on dBean.getbFollow().
            case R.id.ll_guanzhu:
                targetid = id;
                followtype = "0";
                if (dBean != null && dBean.getbFollow() != null) {
                    if (dBean.getbFollow()) {
                        unfollow();
                    } else {
                        follow();
                    }
                }
                break;
            case R.id.rl_time:
                Intent intent1 = new Intent(this, WorktimeActivity.class);
                intent1.putExtra("id", id);
                startActivity(intent1);
                break;
            case R.id.rl_project:
                Intent intent2 = new Intent(this, ProjectdetaialActivity.class);
                intent2.putExtra("id", projectid);
                startActivity(intent2);
                break;
            case R.id.rl_hospital:
                Intent intent = new Intent(this, HospitaldetailsActivity.class);
                intent.putExtra("id", hospital_id);
                startActivity(intent);
                break;
            case R.id.ll_open:
                // Toggles the introduction by comparing the label's current text with the expand
                // literal. Expanding removes the ellipsis and the line limit; collapsing puts the
                // end ellipsis back.
                if (tv_zk.getText().equals("展开")) {
                    tv_gooddetaial.setEllipsize(null);
                    tv_zk.setText("收起");// 全部展开后改变图标
                    tv_gooddetaial.setSingleLine(false);
                    iv_zk.setImageResource(R.drawable.icon_pack_up);
                } else {
                    // 将设置为收起TextView内容的行数改变为4行
                    tv_gooddetaial.setEllipsize(TextUtils.TruncateAt.END);
                    tv_zk.setText("展开");// 全部收起后改变图标
                    // setSingleLine(false) keeps the text multi-line, so the setMaxLines call that
                    // follows decides how far it is cut.
                    tv_gooddetaial.setSingleLine(false);
                    tv_gooddetaial.setMaxLines(4);
                    iv_zk.setImageResource(R.drawable.icon_zhankai);
                }
                break;
            // Both tab clicks store the new type first, because setTitleBg ends in initActions,
            // which builds its requests from type.
            case R.id.ll_anli:
                type = "1";
                setTitleBg(type);
                break;
            case R.id.ll_comment:
                type = "2";
                setTitleBg(type);
                break;
            case R.id.ll_consultation:
                judge();
                break;
            default:
                break;
        }

    }

    /**
     * Requests the doctor's details through a progress-dialog task. It also runs again after a
     * follow or unfollow of the doctor, and after a result code of 666.
     */
    private void loadData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new LoadLogin(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    //加载专家详情
    class LoadLogin implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_Doctordetaial(MaikangApplication.preferences.getString("token"), id);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            // An empty or null body, a JSON parse error and a non-"200" code each end in a toast,
            // and dBean is then left as it was.
            try {
                if (json == null || json.equals("")) {
                    showToast("亲，没有数据哦");
                    return true;
                }
                String message = new JSONObject(json).optString("message");
                String code = new JSONObject(json).optString("code");
                String data = new JSONObject(json).optString("data");
                if (code.equals("200")) {
                    // The "data" member is read as a string and parsed again by Gson into
                    // FamousdoctorBean before the views are filled.
                    dBean = new Gson().fromJson(data, FamousdoctorBean.class);
                    showContent();
                } else {
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }
    }

    /**
     * Needs a non-null dBean; only LoadLogin calls it after a "200" response. Image paths are put
     * after a fixed server prefix with backslashes replaced by "//".
     */
    public void showContent() {
        ImageLoader.getInstance().displayImage(
                "http://203.0.113.10:4001/show/"
                        + dBean.getImg().replace("\\", "//"),
                iv_headportrait, mOptions);
        tv_name.setText(dBean.getDoctor_name());
        // With no project name the whole project row is hidden and the price and cover image are
        // not set.
        if(TextUtils.isEmpty(dBean.getProjectname())){
            ll_project.setVisibility(View.GONE);
        }else {
            tv_project.setText(dBean.getProjectname());
            // Equal minimum and maximum show one price; otherwise a range is shown. For example,
            // price "100" and pricemax "300" give "¥ 100~300", and "100" with "100" gives "¥ 100".
            if(dBean.getPrice().equals(dBean.getPricemax())){
                tv_money.setText("¥ " + dBean.getPrice());
            }else{
                tv_money.setText("¥ " + dBean.getPrice()+"~"+dBean.getPricemax());
            }
            if(!TextUtils.isEmpty(dBean.getCoverimg())){
                ImageLoader.getInstance().displayImage(
                        "http://203.0.113.10:4001/show/"
                                + dBean.getCoverimg().replace("\\", "//"),
                        iv_project, mOptions);
            }

        }
        id_hospital.setText(dBean.getHospital_name());
        tv_yynumber.setText(dBean.getReserve() + "");
        tv_alnumber.setText(dBean.getCases() + "");
        tv_gooddetaial.setText(dBean.getDintroduce());
        // The line count is only known after layout, so the check is posted to run after the text
        // is measured. The expand control shows only when the introduction needs more than 4
        // lines.
        tv_gooddetaial.post(new Runnable() {
            @Override
            public void run() {
                if(tv_gooddetaial.getLineCount() > 4){
                    ll_open.setVisibility(View.VISIBLE);
                }else{
                    ll_open.setVisibility(View.GONE);
                }
            }
        });

        // An isConsultation value of "0" hides the bottom consultation bar, and an isFree value of
        // "1" hides ll_tab4. Any other value leaves these views as they were.
        if(dBean.getIsConsultation().equals("0")){
            llayout_bottom.setVisibility(View.GONE);
        }
        if(dBean.getIsFree().equals("1")){
            ll_tab4.setVisibility(View.GONE);
        }
        projectid = dBean.getProjectid();
        hospital_id = dBean.getHospital_id();
        // The comment tab label carries the count from the details, not the number of rows loaded
        // in the comment list.
        tv_qian.setText(dBean.getFee() + "元");
        tv_tab2_.setText("评论(" + dBean.getCommentNum() + ")");
        // A null follow state leaves the follow button in its layout default. True shows the
        // cancel label in grey with the followed background; false shows the add label in brown.
        if (dBean.getbFollow() != null) {
            if (dBean.getbFollow()) {
                tv_guanzhu.setText("取消关注");
                tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(
                        R.color.blackB3B3B3));
                ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
            } else {
                tv_guanzhu.setText("+关注");
                tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(
                        R.color.brownBE8D38));
                ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
            }
        }

        // Each good-at string is wrapped in a BookBean so GoodAtAdapter can show it. A fresh list
        // and adapter are set on each call, so a reload replaces the tags instead of adding to
        // them.
        if (dBean.getGoodat() != null) {
            goodatlist = new ArrayList<BookBean>();
            for (String substr : dBean.getGoodat()) {
                BookBean bean = new BookBean();
                bean.setBookname(substr);
                goodatlist.add(bean);
            }
            MkLayoutManager manager = new MkLayoutManager(false);
            gv_main.setLayoutManager(manager);
            gv_main.setItemAnimator(new DefaultItemAnimator());
            goodaadapter = new GoodAtAdapter(goodatlist, this);
            gv_main.setAdapter(goodaadapter);
        }

    }

    // 关注
    class follow implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.post_FOLLOW(
                    MaikangApplication.preferences.getString("token"), targetid,
                    followtype);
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
                    String code = new JSONObject(json).optString("code");
                    // Code "201" means success. Following the doctor reloads the details so the
                    // button shows the new state; following a diary author reloads the list, using
                    // the limit that clIck set.
                    if (code.equals("201")) {
                        if (followtype.equals("0")) {
                            loadData();
                        } else {
                            initActions();
                        }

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

    private void follow() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new follow(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    // 取消关注
    class unfollow implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.delete_UNFOLLOW(
                    MaikangApplication.preferences.getString("token"), targetid,
                    followtype);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // An empty body shows no toast here; only a parse error or a code other than "204"
                // gives feedback.
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    if (code.equals("204")) {
                        if (followtype.equals("0")) {
                            loadData();
                        } else {
                            initActions();
                        }

                    } else {
                        showToast(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }
    }

    private void unfollow() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new unfollow(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * On the diary list, refresh and load-more both reset limit to 10 before queuing. The comment
     * list queues item1 or item2 without touching limit, so a limit raised by a follow or praise
     * is kept there.
     */
    private void refreshListView() {
        lv_main.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {
                limit = 10;
                mAbTaskQueue.execute(item1);

            }

            @Override
            public void onLoadMore() {
                limit = 10;
                mAbTaskQueue.execute(item2);
            }
        });
        lv_comment.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {
                mAbTaskQueue.execute(item1);

            }

            @Override
            public void onLoadMore() {
                mAbTaskQueue.execute(item2);
            }
        });

    }

    /**
     * The current refresh and load-more items, assigned by getRefreshData and getMoreList for the
     * active tab. If type is neither "1" nor "2" they keep their previous values.
     */
    AbTaskItem item1;
    AbTaskItem item2;

    /**
     * Builds the refresh item. Both branches request from offset 0 with the current limit and
     * replace the shown rows rather than appending to them.
     */
    private void getRefreshData() {
        if (type.equals("1")) {
            // 获取日记数据（下拉刷新）
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {

                @Override
                public void get() {
                    diaryBeanList = MaikangApplication.cRequest
                            .get_FamousdoctorDIARY(
                                    id,
                                    MaikangApplication.preferences
                                            .getString("token"), limit, 0);

                }

                @Override
                public void update() {
                    // The display list is cleared before checking the result, so an empty or
                    // failed response leaves the list empty and shows the placeholder image.
                    diaryNewsList.clear();
                    if (diaryBeanList != null && diaryBeanList.size() > 0) {
                        img_no.setVisibility(View.GONE);
                        diaryNewsList.addAll(diaryBeanList);
                        // After a refresh the next load-more starts after the rows just received.
                        // For example, 10 diaries returned give offset 10, and the next request
                        // asks for 10 rows from index 10.
                        offset = diaryBeanList.size();
                        if (diaryAdapter != null) {
                            diaryAdapter.notifyDataSetChanged();
                        } else {
                            diaryAdapter = new DiaryAdapter(diaryNewsList,
                                    DoctorDetaialActivity.this,
                                    DoctorDetaialActivity.this,
                                    DoctorDetaialActivity.this);
                            lv_main.setAdapter(diaryAdapter);
                        }
                        // The raw page is cleared once copied, so a later empty response is not
                        // mistaken for data left from an earlier call.
                        diaryBeanList.clear();
                        // The list sits inside a scrolling page, so its height is set to fit all
                        // rows; without this it would show only part of them.
                        setListViewHeightBasedOnChildren(lv_main, diaryAdapter);
                    } else {
                        img_no.setVisibility(View.VISIBLE);
                        // An empty result sets offset to 0, so a later load-more starts from the
                        // first row.
                        offset = 0;
                        if (diaryAdapter != null) {
                            diaryAdapter.notifyDataSetChanged();
                        }
                    }
                    lv_main.stopRefresh();
                }
            };
        }
        // 获取点评数据(下拉刷新)
        else if (type.equals("2")) {
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {

                @Override
                public void get() {
                    commentList = MaikangApplication.cRequest
                            .get_FamousdoctorCOMMENT(id, limit, 0);

                }

                @Override
                public void update() {
                    commentNewsList.clear();
                    if (commentList != null && commentList.size() > 0) {
                        imgcomment_no.setVisibility(View.GONE);
                        commentNewsList.addAll(commentList);
                        offset = commentList.size();
                        // Unlike the diary branch, a new CommentAdapter is created and set on each
                        // successful refresh.
                        commentAdapter = new CommentAdapter(commentNewsList,
                                DoctorDetaialActivity.this);
                        lv_comment.setAdapter(commentAdapter);

                        commentList.clear();
                        setListViewHeightBasedOnChildren(lv_comment,
                                commentAdapter);
                    } else {
                        imgcomment_no.setVisibility(View.VISIBLE);
                        offset = 0;
                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                    lv_comment.stopRefresh();
                }
            };
        }
    }

    /**
     * Builds the load-more item. It asks for limit rows starting at offset and appends them to
     * what is already shown.
     */
    private void getMoreList() {
        if (type.equals("1")) {
            // 获取日记数据（更多）
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {
                @Override
                public void get() {
                    diaryBeanList = MaikangApplication.cRequest
                            .get_FamousdoctorDIARY(
                                    id,
                                    MaikangApplication.preferences
                                            .getString("token"), limit, offset);
                }

                @Override
                public void update() {
                    if (diaryBeanList != null && diaryBeanList.size() > 0) {
                        // The adapter is replaced even though it wraps the same list, and the list
                        // is scrolled to the first new row. For example, with 10 rows shown and 7
                        // returned, the selection goes to index 10 and offset becomes 17.
                        diaryNewsList.addAll(diaryBeanList);
                        diaryAdapter = new DiaryAdapter(diaryNewsList,
                                DoctorDetaialActivity.this,
                                DoctorDetaialActivity.this,
                                DoctorDetaialActivity.this);
                        lv_main.setAdapter(diaryAdapter);
                        lv_main.setSelection(offset);
                        offset = diaryNewsList.size();
                        diaryBeanList.clear();
                        setListViewHeightBasedOnChildren(lv_main, diaryAdapter);
                    } else {
                        // An empty or failed page is reported as having nothing more, and the list
                        // keeps its rows.
                        showToast("没有更多了");
                    }
                    lv_main.stopLoadMore();

                }
            };
        } else if (type.equals("2")) {
            // 获取点评数据(更多)
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {

                @Override
                public void get() {
                    commentList = MaikangApplication.cRequest
                            .get_FamousdoctorCOMMENT(id, limit, offset);
                }

                @Override
                public void update() {
                    // Same append as the diary branch: the selection moves to the old count, then
                    // offset is set to the new total.
                    if (commentList != null && commentList.size() > 0) {
                        commentNewsList.addAll(commentList);
                        commentAdapter = new CommentAdapter(commentNewsList,
                                DoctorDetaialActivity.this);
                        lv_comment.setAdapter(commentAdapter);
                        lv_comment.setSelection(offset);
                        offset = commentNewsList.size();
                        commentList.clear();
                        setListViewHeightBasedOnChildren(lv_comment,
                                commentAdapter);
                    } else {
                        showToast("没有更多了");
                    }
                    lv_comment.stopLoadMore();
                }
            };
        }
    }

    /**
     * Highlights the chosen tab, shows its list container and hides the other one. It then resets
     * limit to 10 and calls initActions, so the newly shown tab is refreshed from its first page.
     */
    private void setTitleBg(String type) {
        if (type.equals("1")) {
            ll_anli.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_comment.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
                    R.color.brownBE8D38));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
                    R.color.black333333));
            ll_lvdiary.setVisibility(View.VISIBLE);
            ll_lvcomment.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            ll_anli.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_comment.setBackgroundResource(R.drawable.btn_tab3layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
                    R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
                    R.color.brownBE8D38));
            ll_lvdiary.setVisibility(View.GONE);
            ll_lvcomment.setVisibility(View.VISIBLE);
        }
        limit = 10;
        initActions();
    }

    /**
     * Called by DiaryAdapter when a diary author's follow control is tapped. limit becomes the
     * number of diaries shown so the reload after the request fetches them all again with their
     * updated follow state. For example, with 25 loaded, the refresh asks for 25 rows from 0.
     */
    @Override
    public void clIck(int position) {
        followtype = "1";
        targetid = diaryNewsList.get(position).getMemberid();
        limit = diaryNewsList.size();
        if (!diaryNewsList.get(position).getbFollow()) {
            follow();
        } else {
            unfollow();
        }
    }

    @Override
    public void praise(int position) {
        diaryid = diaryNewsList.get(position).getId();
        limit = diaryNewsList.size();
        if (diaryNewsList.get(position).getbPraise() == false) {
            getData();

        } else {
            getCancle();
        }
    }

    // 点赞
    private void getData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new Load(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    class Load implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.post_SPOT(
                    MaikangApplication.preferences.getString("token"), diaryid);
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
                    String code = new JSONObject(json).optString("code");
                    // Code "201" means success, and the reload uses initActions so the current tab
                    // shows the new praise state.
                    if (code.equals("201")) {
                        initActions();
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

    // 取消点赞
    private void getCancle() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new Cancle(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }

    }

    class Cancle implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest
                    .post_CANCLESPOT(
                            MaikangApplication.preferences.getString("token"),
                            diaryid);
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
                    String code = new JSONObject(json).optString("code");
                    // Code "204" means success, matching the delete-style response handled in
                    // unfollow.
                    if (code.equals("204")) {
                        initActions();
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
     * Fetches the consultation payment state for this doctor before anything opens. The next
     * screen depends on the returned status.
     */
    private void judge() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    class loaddata implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_ConsultationPAYINFO(
                    MaikangApplication.preferences.getString("token"), id);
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
                    String code = new JSONObject(json).optString("code");
                    if (code.equals("200")) {
                        String data = new JSONObject(json).optString("data");
                        payinfoBean = new Gson().fromJson(data,
                                ConsultationPayinfoBean.class);
                        // A status of "1" offers a chat in a dialog. Any other status opens
                        // ConsultationpayActivity with the doctor id under the "doctorid" extra.
                        if (payinfoBean != null
                                && !TextUtils.isEmpty(payinfoBean.toString())) {
                            if (payinfoBean.getStatus().equals("1")) {
                                showDialog("已经付款是否直接咨询？");
                            } else {
                                Intent intent = new Intent(
                                        DoctorDetaialActivity.this,
                                        ConsultationpayActivity.class);
                                intent.putExtra("doctorid", id);
                                startActivity(intent);

                            }
                        }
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
     * Builds a title-less dialog from diagnose_dialog with the given text. It cannot be dismissed
     * by back or outside taps, so only its yes or no button closes it.
     */
    @Override
    protected void showDialog(String title) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.diagnose_dialog);
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView no = (TextView) dialog.findViewById(R.id.no);
        tv.setText(title);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chat opens with dBean.getRyid() and the doctor name, so until dBean has
                // loaded it does not open.
                if (dBean == null) {
                    showToast("亲，没有数据哦");
                    dialog.dismiss();
                    return;
                }
                RongIM.getInstance().startPrivateChat(
                        DoctorDetaialActivity.this, dBean.getRyid(),
                        dBean.getDoctor_name());
                // Message-attached user info is turned on after the private chat is requested, and
                // the dialog is closed in either branch.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets a list's height to the sum of its rows plus the dividers between them. For example, 3
     * rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px. The callers here only pass
     * adapters that hold at least one row.
     */
    public void setListViewHeightBasedOnChildren(ListView listView,
                                                 Adapter listAdapter) {
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is inflated without a recycled view and measured with unspecified size, so
            // every row is built once just to be measured.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 666 from a launched activity triggers a fresh detail fetch; other codes are
        // passed on to the superclass without a reload.
        if (resultCode == 666) {
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
