/*
 * Shows search results for a keyword in four categories (projects, diaries, doctors and
 * hospitals), either as an overview that asks for two of each or as one paged category per tab.
 * The string loadtype, "1" to "5", selects the tab. initActions rebuilds two task items for that
 * tab: item1 reloads from the start and item2 appends the next page. It then runs item1 on the
 * shared AbTaskQueue. Each task's get() fills the fetched-list fields, and its update() copies
 * them into the display lists, binds adapters and toggles empty-state images; offset and limit
 * carry the paging position between calls. Follow and praise callbacks from the diary and doctor
 * adapters run as progress-dialog tasks and, on a success code, call initActions to reload the
 * current tab.
 */
package com.jd.maikangapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.DiaryAdapter;
import com.jd.maikangapp.adapter.DoctorAdapter;
import com.jd.maikangapp.adapter.HospitalAdapter;
import com.jd.maikangapp.adapter.ProjectCollectionsecondAdapter;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.bean.DoctorBean;
import com.jd.maikangapp.bean.HospitalBean;
import com.jd.maikangapp.bean.ProjectSecondBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *搜索结果界面
 */
public class SearchresultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,DoctorAdapter.ONCLICK,DiaryAdapter.CLICK,DiaryAdapter.PRAISE{

    /**
     * Obtained in onCreate before initViews, because initViews ends in initActions, which executes
     * item1 on this queue straight away.
     */
    private  AbTaskQueue mAbTaskQueue = null;
    /**
     * Five tab buttons; setTitleBg gives the selected one the btn_tab3layer background and the
     * rest btn_tab2layer.
     */
    private LinearLayout ll_tab1,ll_tab2,ll_tab3,ll_tab4,ll_tab5;
    /**
     * Tab labels; the selected tab's label turns brownBE8D38 and the others black333333.
     */
    private TextView tv_tab1_,tv_tab2_,tv_tab3_,tv_tab4_,tv_tab5_;
    private LinearLayout ll_back;
    /** 数据量*/
    private int limit = 10;
    /**
     * Start index for the next load-more request. A refresh sets it to the number of rows
     * returned, and each successful load-more sets it to the new total, so pages follow on without
     * overlap when limit stays 10.
     */
    private int offset = 0;
    private LinearLayout ll_search;
    private EditText edit_search;
    /**
     * Search text. It stays null if the launching intent has no "edSearch" extra, and that null is
     * what the first requests receive, because initActions runs at the end of setup before the
     * user can type.
     */
    private String Keyword;
    private ScrollView sl_all;
    /**
     * Containers switched by setTitleBg: sl_all for tab 1, ll_zi for tabs 2 and 5, ll_rj for tab
     * 3, ll_ys for tab 4. The ll_*more links jump from the overview to a tab, and ll_xiangmu,
     * ll_riji, ll_yisheng and ll_yiyuan are overview sections that are hidden when their category
     * comes back empty.
     */
    private LinearLayout ll_zi,ll_rj,ll_ys,ll_xmmore,ll_rjmore,ll_ysmore,ll_yymore,ll_xiangmu,ll_riji,ll_yisheng,ll_yiyuan;
    /**
     * lv_main is shared by the project tab and the hospital tab. lv_rj holds the diary tab and
     * lv_ys the doctor tab. The other four are overview lists with pulling turned off.
     */
    private AbPullListView lv_main,lv_xiangmu,lv_riji,lv_yisheng,lv_yiyuan,lv_rj,lv_ys;
    private ProjectCollectionsecondAdapter hAdapter;
    /**
     * diaryAdapter serves the overview list and mdiaryAdapter the diary tab, and both wrap the
     * same diaryNewsList, so clearing that list empties both. doctorAdapter and mdoctorAdapter
     * share doctorNewsList in the same way.
     */
    private DiaryAdapter diaryAdapter,mdiaryAdapter;
    private DoctorAdapter doctorAdapter,mdoctorAdapter;
    private HospitalAdapter hospitalAdapter;
    /**项目返回集合*/
    private List<ProjectSecondBean> projectsecondlist;
    /**日记返回集合*/
    private List<DiaryBean> diaryBeanList;
    /**医生返回集合*/
    private List<DoctorBean> doctorBeanList;
    /**医院返回集合*/
    private List<HospitalBean> hospitalBeanList;
    /**主list*/
    private ArrayList<ProjectSecondBean> mNewsList = new ArrayList<ProjectSecondBean>();
    /**主list*/
    private ArrayList<DiaryBean> diaryNewsList = new ArrayList<DiaryBean>();
    /**主list*/
    private ArrayList<DoctorBean> doctorNewsList = new ArrayList<DoctorBean>();
    /**主list*/
    private ArrayList<HospitalBean> hospitalNewsList = new ArrayList<HospitalBean>();
    /**
     * "1" is the all-category overview, "2" projects, "3" diaries, "4" doctors, "5" hospitals.
     * getRefreshData and getMoreList build nothing for any other value.
     */
    private String loadtype = "1";
    /**
     * img_no is the empty-state image for lv_main, so it serves both projects and hospitals.
     * img_rjno is for diaries and img_ysno for doctors.
     */
    private ImageView img_no,img_rjno,img_ysno;
    /**
     * Follow target set by clIck or onclIck just before a follow or unfollow task runs. type is
     * "1" for a diary's member and "0" for a doctor.
     */
    private String type,targetid;
    /**
     * Diary to praise or unpraise, set by praise before the Load or Cancle task reads it.
     */
    private String diaryid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, since the chain initViews → initEvents → initActions uses
        // the queue.
        mAbTaskQueue=AbTaskQueue.getInstance();
        this.setContentView(R.layout.activity_searchresul);
        initViews();


    }
    @Override
    protected void initViews() {
        ll_tab1=(LinearLayout)findViewById(R.id.ll_tab1);
        ll_tab2=(LinearLayout)findViewById(R.id.ll_tab2);
        ll_tab3=(LinearLayout)findViewById(R.id.ll_tab3);
        ll_tab4=(LinearLayout)findViewById(R.id.ll_tab4);
        ll_tab5=(LinearLayout)findViewById(R.id.ll_tab5);
        tv_tab1_=(TextView)findViewById(R.id.tv_tab1_);
        tv_tab2_=(TextView)findViewById(R.id.tv_tab2_);
        tv_tab3_=(TextView)findViewById(R.id.tv_tab3_);
        tv_tab4_=(TextView)findViewById(R.id.tv_tab4_);
        tv_tab5_=(TextView)findViewById(R.id.tv_tab5_);
        ll_back=(LinearLayout)findViewById(R.id.ll_back);
        ll_search=(LinearLayout)findViewById(R.id.ll_search);
        img_no=(ImageView)findViewById(R.id.img_no);
        img_rjno=(ImageView)findViewById(R.id.img_rjno);
        img_ysno=(ImageView)findViewById(R.id.img_ysno);
        edit_search=(EditText)findViewById(R.id.edit_search);
        // The keyboard's search action runs a new search with the box text, just as the ll_search
        // button does.
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Any other action returns false, so the
                // default handling still applies.
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)edit_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the window token of the view that has focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Keyword=(edit_search.getText() == null ? "" : edit_search.getText().toString());
                    // Brings the page size back to 10, because the follow and praise handlers set
                    // limit to the current list size.
                    limit = 10;
                    // Rebuilds item1 and item2 and runs item1. The tasks read Keyword when they
                    // run, so the new text takes effect.
                    initActions();
                    return true;
                }
                return false;
            }
        });
        // Prefills the box and keyword from the launching screen's "edSearch" extra, so the first
        // search has a term.
        if (getIntent().getStringExtra("edSearch")!=null){
            edit_search.setText(getIntent().getStringExtra("edSearch"));
            Keyword=getIntent().getStringExtra("edSearch");
        }
        sl_all=(ScrollView)findViewById(R.id.sl_all);
        ll_zi=(LinearLayout)findViewById(R.id.ll_zi);
        ll_rj=(LinearLayout)findViewById(R.id.ll_rj);
        ll_ys=(LinearLayout)findViewById(R.id.ll_ys);
        ll_xmmore=(LinearLayout)findViewById(R.id.ll_xmmore);
        ll_rjmore=(LinearLayout)findViewById(R.id.ll_rjmore);
        ll_ysmore=(LinearLayout)findViewById(R.id.ll_ysmore);
        ll_yymore=(LinearLayout)findViewById(R.id.ll_yymore);
        ll_xiangmu=(LinearLayout)findViewById(R.id.ll_xiangmu);
        ll_riji=(LinearLayout)findViewById(R.id.ll_riji);
        ll_yisheng=(LinearLayout)findViewById(R.id.ll_yisheng);
        ll_yiyuan=(LinearLayout)findViewById(R.id.ll_yiyuan);
        lv_main=(AbPullListView)findViewById(R.id.lv_main);
        lv_xiangmu=(AbPullListView)findViewById(R.id.lv_xiangmu);
        lv_riji=(AbPullListView)findViewById(R.id.lv_riji);
        lv_yisheng=(AbPullListView)findViewById(R.id.lv_yisheng);
        lv_yiyuan=(AbPullListView)findViewById(R.id.lv_yiyuan);
        lv_rj=(AbPullListView)findViewById(R.id.lv_rj);
        lv_ys=(AbPullListView)findViewById(R.id.lv_ys);
        // Listeners are attached only after every view has been looked up, and initEvents finishes
        // by running the first search.
        initEvents();
    }

    @Override
    protected void initEvents() {
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_tab4.setOnClickListener(this);
        ll_tab5.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_xmmore.setOnClickListener(this);
        ll_rjmore.setOnClickListener(this);
        ll_yymore.setOnClickListener(this);
        lv_main.setOnItemClickListener(this);
        ll_ysmore.setOnClickListener(this);
        lv_ys.setOnItemClickListener(this);
        // The overview lists only show a short preview, so neither pull-to-refresh nor load-more
        // is enabled on them.
        lv_xiangmu.setPullRefreshEnable(false);
        lv_xiangmu.setPullLoadEnable(false);
        lv_xiangmu.setOnItemClickListener(this);
        lv_riji.setPullRefreshEnable(false);
        lv_riji.setPullLoadEnable(false);
        lv_riji.setOnItemClickListener(this);
        lv_yisheng.setPullRefreshEnable(false);
        lv_yisheng.setPullLoadEnable(false);
        lv_yisheng.setOnItemClickListener(this);
        lv_yiyuan.setPullRefreshEnable(false);
        lv_yiyuan.setPullLoadEnable(false);
        lv_yiyuan.setOnItemClickListener(this);
        // Runs the first search for the default loadtype "1", which shows the overview.
        initActions();
    }

    @Override
    protected void initActions() {
        // With no network nothing is rebuilt or fetched and only a toast appears. item1 and item2
        // then keep whatever tasks an earlier call built.
        if (AbAppUtil.isNetworkAvailable(this)) {
            // Order matters. The pull listeners are bound first. item1 and item2 are then rebuilt
            // for the current loadtype, and item1 runs last. Callers must therefore set loadtype
            // before calling this. The tasks read Keyword, limit and offset when they run, not
            // when they are built.
            refreshListView();
            getRefreshData();
            getMoreList();
            mAbTaskQueue.execute(item1);
        }else {
            showToast("亲，请检查您的网络设置");
        }

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case  R.id.lv_main:
                // lv_main holds projects under "2" and hospitals under "5". Under any other
                // loadtype a tap here does nothing.
                if (loadtype.equals("2")){
                    Intent intent = new Intent(SearchresultActivity.this,ProjectdetaialActivity.class);
                    // The tapped position is reduced by one before indexing, so row 1 maps to
                    // element 0 of mNewsList.
                    intent.putExtra("id",mNewsList.get(position-1).getId());
                    startActivity(intent);
                }else if (loadtype.equals("5")){
                    Intent intent = new Intent(SearchresultActivity.this, HospitaldetailsActivity.class);
                    intent.putExtra("id",hospitalNewsList.get(position-1).getId());
                    startActivity(intent);
                }
                break;
            case  R.id.lv_xiangmu:
                Intent intent = new Intent(SearchresultActivity.this,ProjectdetaialActivity.class);
                intent.putExtra("id",mNewsList.get(position-1).getId());
                startActivity(intent);
                break;
            case  R.id.lv_riji:
                // A diary opens with its diary, member, project and order ids taken from the same
                // list element.
                Intent cintent = new Intent(SearchresultActivity.this, CasedetailsActivity.class);
                cintent.putExtra("diaryid",diaryNewsList.get(position-1).getId());
                cintent.putExtra("userid",diaryNewsList.get(position-1).getMemberid());
                cintent.putExtra("projectid",diaryNewsList.get(position-1).getProjectid());
                cintent.putExtra("orderid",diaryNewsList.get(position-1).getOrderid());
                startActivity(cintent);
                break;
            case  R.id.lv_yisheng:
                Intent tintent = new Intent(SearchresultActivity.this,MedicinedoctordetaialActivity.class);
                tintent.putExtra("id",doctorNewsList.get(position-1).getId());
                startActivity(tintent);
                break;
            case  R.id.lv_yiyuan:
                Intent yintent = new Intent(SearchresultActivity.this, HospitaldetailsActivity.class);
                yintent.putExtra("id",hospitalNewsList.get(position-1).getId());
                startActivity(yintent);
                break;
            case  R.id.lv_ys:
                Intent uintent = new Intent(SearchresultActivity.this,MedicinedoctordetaialActivity.class);
                uintent.putExtra("id",doctorNewsList.get(position-1).getId());
                startActivity(uintent);
                break;
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each tab click only records the tab and calls setTitleBg, which restyles the tabs,
            // swaps containers, resets limit and reloads.
            case  R.id.ll_tab1:
                loadtype = "1";
                setTitleBg(loadtype);
                break;
            case  R.id.ll_tab2:
                loadtype = "2";
                setTitleBg(loadtype);
                break;
            case  R.id.ll_tab3:
                loadtype = "3";
                setTitleBg(loadtype);
                break;
            case  R.id.ll_tab4:
                loadtype = "4";
                setTitleBg(loadtype);
                break;
            case  R.id.ll_tab5:
                loadtype = "5";
                setTitleBg(loadtype);
                break;
            case  R.id.ll_back:
                finish();
                break;
            // Reads the box text directly, resets the page size and reruns the search for the
            // current tab.
            case  R.id.ll_search:
                Keyword=edit_search.getText().toString();
                limit = 10;
                initActions();
                break;
            // The "more" links in the overview switch to the matching full tab: projects to "2",
            // diaries to "3", doctors to "4", hospitals to "5".
            case  R.id.ll_xmmore:
                loadtype = "2";
                setTitleBg(loadtype);
                break;
            case  R.id.ll_rjmore:
                loadtype = "3";
                setTitleBg(loadtype);
                break;
            case  R.id.ll_ysmore:
                loadtype = "4";
                setTitleBg(loadtype);
                break;
            case  R.id.ll_yymore:
                loadtype = "5";
                setTitleBg(loadtype);
                break;
        }
    }
    /**
     * The listeners look up the item1 and item2 fields when a pull happens, so they always run the
     * tasks most recently built for the current tab.
     */
    private void refreshListView() {
        // 下拉刷新/下拉加载更多.
        lv_main.setAbOnListViewListener(new AbOnListViewListener() {

            /**
             * 刷新数据
             */
            @Override
            public void onRefresh() {
                // Unlike the other two lists, this refresh keeps whatever limit is current, such
                // as a list size set by a follow handler.
                mAbTaskQueue.execute(item1);
            }

            /**
             * 增加数据
             */
            @Override
            public void onLoadMore() {
                mAbTaskQueue.execute(item2);
            }
        });
        // 下拉刷新/下拉加载更多.
        lv_rj.setAbOnListViewListener(new AbOnListViewListener() {

            /**
             * 刷新数据
             */
            @Override
            public void onRefresh() {
                // Resets limit to 10 before reloading, so a limit widened by a follow or praise
                // handler does not carry into a manual refresh.
                limit = 10;
                mAbTaskQueue.execute(item1);
            }

            /**
             * 增加数据
             */
            @Override
            public void onLoadMore() {
                // Load-more pages always ask for 10 rows starting at offset.
                limit = 10;
                mAbTaskQueue.execute(item2);
            }

        });
        // 下拉刷新/下拉加载更多.
        lv_ys.setAbOnListViewListener(new AbOnListViewListener() {

            /**
             * 刷新数据
             */
            @Override
            public void onRefresh() {
                limit = 10;
                mAbTaskQueue.execute(item1);
            }

            /**
             * 增加数据
             */
            @Override
            public void onLoadMore() {
                limit = 10;
                mAbTaskQueue.execute(item2);
            }

        });

    }

    /**
     * 下拉刷新数据
     */
    AbTaskItem item1;
    /**
     * Builds item1 for the current loadtype. get() fetches from index 0 into the fetched-list
     * fields, and update() replaces the display list with them. update() depends on get() having
     * filled those fields first.
     */
    private void getRefreshData() {
        // The overview asks each of the four categories for 2 results from index 0, regardless of
        // limit.
        if (loadtype.equals("1")){
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {

                @Override
                public void get() {
                    // Diary and doctor searches also send the stored "token"; project and hospital
                    // searches send only the keyword and paging values.
                    projectsecondlist=MaikangApplication.cRequest.get_SERCHPROJECT(Keyword,2,0);
                    diaryBeanList=MaikangApplication.cRequest.get_SERCHPDIARY(MaikangApplication.preferences.getString("token"),Keyword,2,0);
                    doctorBeanList=MaikangApplication.cRequest.get_SERCHPDOCTOR(MaikangApplication.preferences.getString("token"),Keyword,2,0);
                    hospitalBeanList=MaikangApplication.cRequest.get_SERCHHOSPITALA(Keyword,2,0);
                }

                @Override
                public void update() {
                    // Each section is cleared first so an empty result does not leave old rows
                    // behind. A section with no results is hidden.
                    mNewsList.clear();
                    if (projectsecondlist !=null && projectsecondlist.size() > 0) {
                        ll_xiangmu.setVisibility(View.VISIBLE);
                        // offset is overwritten by every non-empty section, so it ends as the size
                        // of the last non-empty one in project, diary, doctor, hospital order. For
                        // example, 2 projects and 1 hospital leave offset at 1.
                        offset = projectsecondlist.size();
                        mNewsList.addAll(projectsecondlist);
                        hAdapter = new ProjectCollectionsecondAdapter(mNewsList,SearchresultActivity.this);
                        lv_xiangmu.setAdapter(hAdapter);
                        // ArrayList.addAll has already copied the elements into mNewsList, so
                        // clearing the fetched list leaves the displayed rows intact.
                        projectsecondlist.clear();
                        // Fixes the list height to fit every row, so the whole preview is laid out
                        // without the list scrolling on its own.
                        setListViewHeightBasedOnChildren(lv_xiangmu,hAdapter);
                    } else {
                        ll_xiangmu.setVisibility(View.GONE);
                    }
                    // Called whether or not results came back, so the refresh state always ends.
                    lv_xiangmu.stopRefresh();
                    diaryNewsList.clear();
                    if (diaryBeanList !=null && diaryBeanList.size() > 0) {
                        ll_riji.setVisibility(View.VISIBLE);
                        offset = diaryBeanList.size();
                        diaryNewsList.addAll(diaryBeanList);
                        diaryAdapter = new DiaryAdapter(diaryNewsList,SearchresultActivity.this,SearchresultActivity.this,SearchresultActivity.this);
                        lv_riji.setAdapter(diaryAdapter);
                        diaryBeanList.clear();
                        setListViewHeightBasedOnChildren(lv_riji,diaryAdapter);
                    } else {
                        ll_riji.setVisibility(View.GONE);
                    }
                    lv_riji.stopRefresh();
                    doctorNewsList.clear();
                    if (doctorBeanList !=null && doctorBeanList.size() > 0) {
                        ll_yisheng.setVisibility(View.VISIBLE);
                        offset = doctorBeanList.size();
                        doctorNewsList.addAll(doctorBeanList);
                        doctorAdapter = new DoctorAdapter(doctorNewsList,SearchresultActivity.this,SearchresultActivity.this);
                        lv_yisheng.setAdapter(doctorAdapter);
                        doctorBeanList.clear();
                        setListViewHeightBasedOnChildren(lv_yisheng,doctorAdapter);
                    } else {
                        ll_yisheng.setVisibility(View.GONE);
                    }
                    lv_yisheng.stopRefresh();
                    hospitalNewsList.clear();
                    if (hospitalBeanList !=null && hospitalBeanList.size() > 0) {
                        ll_yiyuan.setVisibility(View.VISIBLE);
                        offset = hospitalBeanList.size();
                        hospitalNewsList.addAll(hospitalBeanList);
                        hospitalAdapter = new HospitalAdapter(hospitalNewsList,SearchresultActivity.this);
                        lv_yiyuan.setAdapter(hospitalAdapter);
                        hospitalBeanList.clear();
                        setListViewHeightBasedOnChildren(lv_yiyuan,hospitalAdapter);
                    } else {
                        ll_yiyuan.setVisibility(View.GONE);
                    }
                    lv_yiyuan.stopRefresh();
                }

            };
        }else if (loadtype.equals("2")){
            // Project tab: fetches limit rows from index 0 into lv_main.
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {

                @Override
                public void get() {
                    projectsecondlist=MaikangApplication.cRequest.get_SERCHPROJECT(Keyword,limit,0);
                }

                @Override
                public void update() {
                    mNewsList.clear();
                    if (projectsecondlist !=null && projectsecondlist.size() > 0) {
                        // Records how many rows were loaded, so the next load-more starts right
                        // after them; for example, 10 rows give offset 10.
                        offset = projectsecondlist.size();
                        img_no.setVisibility(View.GONE);
                        mNewsList.addAll(projectsecondlist);
                        hAdapter = new ProjectCollectionsecondAdapter(mNewsList,SearchresultActivity.this);
                        lv_main.setAdapter(hAdapter);
                        projectsecondlist.clear();
                    } else {
                        // On an empty result an adapter is still bound over the now-empty
                        // mNewsList. lv_main is shared with the hospital tab, so any rows that tab
                        // left behind are cleared.
                        img_no.setVisibility(View.VISIBLE);
                        hAdapter = new ProjectCollectionsecondAdapter(mNewsList,SearchresultActivity.this);
                        lv_main.setAdapter(hAdapter);
                    }
                    lv_main.stopRefresh();
                }

            };
        }else if (loadtype.equals("3")){
            // Diary tab: fetches limit rows from index 0 into lv_rj.
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {

                @Override
                public void get() {
                    diaryBeanList=MaikangApplication.cRequest.get_SERCHPDIARY(MaikangApplication.preferences.getString("token"),Keyword,limit,0);
                }

                @Override
                public void update() {
                    diaryNewsList.clear();
                    if (diaryBeanList !=null && diaryBeanList.size() > 0) {
                        offset = diaryBeanList.size();
                        img_rjno.setVisibility(View.GONE);
                        diaryNewsList.addAll(diaryBeanList);
                        // mdiaryAdapter wraps diaryNewsList, which was just cleared and refilled
                        // in place, so notifying it is enough to show the new rows.
                        if (mdiaryAdapter !=null){
                            mdiaryAdapter.notifyDataSetChanged();
                        }else {
                            mdiaryAdapter = new DiaryAdapter(diaryNewsList,SearchresultActivity.this,SearchresultActivity.this,SearchresultActivity.this);
                            lv_rj.setAdapter(mdiaryAdapter);
                        }
                        diaryBeanList.clear();
                    } else {
                        img_rjno.setVisibility(View.VISIBLE);
                        // When nothing comes back, the existing adapter is notified so the cleared
                        // rows disappear. If no adapter exists yet, only the empty image shows.
                        if (mdiaryAdapter != null) {
                            mdiaryAdapter.notifyDataSetChanged();
                        }
                    }
                    lv_rj.stopRefresh();
                }

            };
        }else if (loadtype.equals("4")){
            // Doctor tab: fetches limit rows from index 0 into lv_ys, reusing mdoctorAdapter the
            // same way the diary tab reuses its adapter.
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {

                @Override
                public void get() {
                    doctorBeanList=MaikangApplication.cRequest.get_SERCHPDOCTOR(MaikangApplication.preferences.getString("token"),Keyword,limit,0);
                }

                @Override
                public void update() {
                    doctorNewsList.clear();
                    if (doctorBeanList !=null && doctorBeanList.size() > 0) {
                        offset = doctorBeanList.size();
                        img_ysno.setVisibility(View.GONE);
                        doctorNewsList.addAll(doctorBeanList);
                        if (mdoctorAdapter !=null){
                            mdoctorAdapter.notifyDataSetChanged();
                        }else {
                            mdoctorAdapter = new DoctorAdapter(doctorNewsList,SearchresultActivity.this,SearchresultActivity.this);
                            lv_ys.setAdapter(mdoctorAdapter);
                        }
                        doctorBeanList.clear();
                    } else {
                        img_ysno.setVisibility(View.VISIBLE);
                        if (mdoctorAdapter != null) {
                            mdoctorAdapter.notifyDataSetChanged();
                        }
                    }
                    lv_ys.stopRefresh();
                }

            };
        }else if (loadtype.equals("5")){
            // Hospital tab: fetches limit rows from index 0 into lv_main and uses the same empty
            // image as the project tab.
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {

                @Override
                public void get() {
                    hospitalBeanList=MaikangApplication.cRequest.get_SERCHHOSPITALA(Keyword,limit,0);
                }

                @Override
                public void update() {
                    hospitalNewsList.clear();
                    if (hospitalBeanList !=null && hospitalBeanList.size() > 0) {
                        offset = hospitalBeanList.size();
                        img_no.setVisibility(View.GONE);
                        hospitalNewsList.addAll(hospitalBeanList);
                        hospitalAdapter = new HospitalAdapter(hospitalNewsList,SearchresultActivity.this);
                        lv_main.setAdapter(hospitalAdapter);
                        hospitalBeanList.clear();
                    } else {
                        img_no.setVisibility(View.VISIBLE);
                        // As in the project tab, an adapter over the empty list is bound so rows
                        // from the other tab using lv_main are cleared.
                        hospitalAdapter = new HospitalAdapter(hospitalNewsList,SearchresultActivity.this);
                        lv_main.setAdapter(hospitalAdapter);
                    }
                    lv_main.stopRefresh();
                }

            };
        }

    }

    /**
     * 加载更多
     */
    AbTaskItem item2;
    /**
     * Builds item2 for the current loadtype. get() fetches limit rows starting at offset, and
     * update() appends them to the display list instead of replacing it. A null or empty result
     * shows a "no more" toast and leaves the list and offset unchanged.
     */
    private void getMoreList() {
        // Under "1" the load-more task appends projects to lv_main, exactly as under "2".
        if (loadtype.equals("1")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {

                @Override
                public void get() {
                    projectsecondlist = MaikangApplication.cRequest.get_SERCHPROJECT(Keyword, limit, offset);
                }

                @Override
                public void update() {
                    if (projectsecondlist != null && projectsecondlist.size() > 0) {
                        mNewsList.addAll(projectsecondlist);
                        hAdapter = new ProjectCollectionsecondAdapter(mNewsList, SearchresultActivity.this);
                        lv_main.setAdapter(hAdapter);
                        // A fresh adapter resets the scroll, so the list is moved to the old
                        // offset, which is the first new row. For example, with 10 rows shown and
                        // 10 fetched, it selects index 10 and then offset becomes 20.
                        lv_main.setSelection(offset);
                        offset = mNewsList.size();
                        projectsecondlist.clear();
                    } else {
                        showToast("没有更多了");
                    }
                    lv_main.stopLoadMore();
                }
            };
        } else if (loadtype.equals("2")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {

                @Override
                public void get() {
                    // Uses the same request as the refresh task, but starts at offset instead of
                    // 0.
                    projectsecondlist = MaikangApplication.cRequest.get_SERCHPROJECT(Keyword, limit, offset);
                }

                @Override
                public void update() {
                    if (projectsecondlist != null && projectsecondlist.size() > 0) {
                        mNewsList.addAll(projectsecondlist);
                        hAdapter = new ProjectCollectionsecondAdapter(mNewsList, SearchresultActivity.this);
                        lv_main.setAdapter(hAdapter);
                        lv_main.setSelection(offset);
                        offset = mNewsList.size();
                        projectsecondlist.clear();
                    } else {
                        showToast("没有更多了");
                    }
                    lv_main.stopLoadMore();
                }
            };
        } else if (loadtype.equals("3")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {

                @Override
                public void get() {
                    // Diary pages also send the stored "token".
                    diaryBeanList = MaikangApplication.cRequest.get_SERCHPDIARY(MaikangApplication.preferences.getString("token"),Keyword, limit, offset);
                }

                @Override
                public void update() {
                    if (diaryBeanList != null && diaryBeanList.size() > 0) {
                        diaryNewsList.addAll(diaryBeanList);
                        mdiaryAdapter = new DiaryAdapter(diaryNewsList, SearchresultActivity.this,SearchresultActivity.this,SearchresultActivity.this);
                        lv_rj.setAdapter(mdiaryAdapter);
                        // Moves to the first appended row before offset is raised to the new
                        // total.
                        lv_rj.setSelection(offset);
                        offset = diaryNewsList.size();
                        diaryBeanList.clear();
                    } else {
                        showToast("没有更多了");
                    }
                    lv_rj.stopLoadMore();
                }
            };
        } else if (loadtype.equals("4")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {

                @Override
                public void get() {
                    // Doctor pages also send the stored "token".
                    doctorBeanList = MaikangApplication.cRequest.get_SERCHPDOCTOR(MaikangApplication.preferences.getString("token"),Keyword, limit, offset);
                }

                @Override
                public void update() {
                    if (doctorBeanList != null && doctorBeanList.size() > 0) {
                        doctorNewsList.addAll(doctorBeanList);
                        mdoctorAdapter = new DoctorAdapter(doctorNewsList, SearchresultActivity.this,SearchresultActivity.this);
                        lv_ys.setAdapter(mdoctorAdapter);
                        // Same two-step update as the other tabs: select the old offset, then set
                        // offset to the list's new size.
                        lv_ys.setSelection(offset);
                        offset = doctorNewsList.size();
                        doctorBeanList.clear();
                    } else {
                        showToast("没有更多了");
                    }
                    lv_ys.stopLoadMore();
                }
            };
        } else if (loadtype.equals("5")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {

                @Override
                public void get() {
                    // Hospital pages append to hospitalNewsList, which lv_main shows while
                    // loadtype is "5".
                    hospitalBeanList = MaikangApplication.cRequest.get_SERCHHOSPITALA(Keyword, limit, offset);
                }

                @Override
                public void update() {
                    if (hospitalBeanList != null && hospitalBeanList.size() > 0) {
                        hospitalNewsList.addAll(hospitalBeanList);
                        hospitalAdapter = new HospitalAdapter(hospitalNewsList, SearchresultActivity.this);
                        lv_main.setAdapter(hospitalAdapter);
                        lv_main.setSelection(offset);
                        offset = hospitalNewsList.size();
                        hospitalBeanList.clear();
                    } else {
                        showToast("没有更多了");
                    }
                    lv_main.stopLoadMore();
                }
            };
        }
    }
    /**
     * The parameter type hides the follow-type field of the same name, and this method reads only
     * the parameter. Only "1" to "5" change the tabs and containers, and the reload at the end
     * runs whatever the value.
     */
    private void setTitleBg(String type) {
        if (type.equals("1")){
            ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab4.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab5.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brownBE8D38));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));
            tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.black333333));
            tv_tab5_.setTextColor(tv_tab5_.getResources().getColor(R.color.black333333));
            sl_all.setVisibility(View.VISIBLE);
            // Only one container is visible at a time. Tab 1 shows the scrolling overview and
            // hides the three tab containers.
            ll_zi.setVisibility(View.GONE);
            ll_rj.setVisibility(View.GONE);
            ll_ys.setVisibility(View.GONE);
        }else if (type.equals("2")){
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab4.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab5.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));
            tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.black333333));
            tv_tab5_.setTextColor(tv_tab5_.getResources().getColor(R.color.black333333));
            sl_all.setVisibility(View.GONE);
            // Tabs 2 and 5 both show ll_zi, since both fill lv_main.
            ll_zi.setVisibility(View.VISIBLE);
            ll_rj.setVisibility(View.GONE);
            ll_ys.setVisibility(View.GONE);
        }else if (type.equals("3")){
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab3.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_tab4.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab5.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.brownBE8D38));
            tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.black333333));
            tv_tab5_.setTextColor(tv_tab5_.getResources().getColor(R.color.black333333));
            sl_all.setVisibility(View.GONE);
            ll_zi.setVisibility(View.GONE);
            ll_rj.setVisibility(View.VISIBLE);
            ll_ys.setVisibility(View.GONE);
        }else if (type.equals("4")){
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab4.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_tab5.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));
            tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.brownBE8D38));
            tv_tab5_.setTextColor(tv_tab5_.getResources().getColor(R.color.black333333));
            sl_all.setVisibility(View.GONE);
            ll_zi.setVisibility(View.GONE);
            ll_rj.setVisibility(View.GONE);
            ll_ys.setVisibility(View.VISIBLE);
        }else if (type.equals("5")){
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab4.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab5.setBackgroundResource(R.drawable.btn_tab3layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));
            tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.black333333));
            tv_tab5_.setTextColor(tv_tab5_.getResources().getColor(R.color.brownBE8D38));
            sl_all.setVisibility(View.GONE);
            ll_zi.setVisibility(View.VISIBLE);
            ll_rj.setVisibility(View.GONE);
            ll_ys.setVisibility(View.GONE);
        }
        // Every tab switch starts again from a 10-row page and reloads through initActions, which
        // rebuilds item1 and item2 for the new loadtype.
        limit = 10;
        initActions();
    }
    /**
     * 动态设置listview的高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView, Adapter  adapter) {
        // With no adapter the list keeps its current height.
        if(adapter == null) {
            return;
        }
        // Adds up the measured height of every row plus one divider between each pair of rows. For
        // example, 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304. In this class it is
        // only called after a non-empty list was added, so len is at least 1.
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row view is built fresh, with no recycled view, purely to measure it.
            View listItem = adapter.getView(i, null, listView);
            // Passing 0 for both dimensions means MeasureSpec.UNSPECIFIED, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (len - 1));
        // Writing back the modified params applies the fixed height.
        listView.setLayoutParams(params);
    }

    @Override
    public void clIck(int position) {
        // Diary follow toggle. It targets the diary author's member id with type "1" and sets
        // limit to the current number of diaries, so the reload after a successful follow brings
        // back as many rows as are shown.
        type ="1";
        targetid=diaryNewsList.get(position).getMemberid();
        limit = diaryNewsList.size();
        // The row's current follow flag picks the request: not followed sends a follow, followed
        // sends an unfollow.
        if (!diaryNewsList.get(position).getbFollow()){
            follow();
        }else {
            unfollow();
        }
    }

    @Override
    public void onclIck(int position) {
        // Doctor follow toggle. It targets the doctor's id with type "0" and widens limit to the
        // doctor list size, for the same reload reason as the diary case.
        type ="0";
        targetid=doctorNewsList.get(position).getId();
        limit = doctorNewsList.size();
        if (!doctorNewsList.get(position).getbFollow()){
            follow();
        }else {
            unfollow();
        }

    }
    /**
     * 关注
     * */
    private void follow() {
        // Runs the follow task behind a progress dialog, and only when the network is available.
        // The task reads targetid and type when it runs, so they must be set first.
        if (AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(SearchresultActivity.this,new follow(), "正在加载...");
        }else {
            showToast("亲，请检查您的网络设置");
        }

    }

    /**
     * 取消关注
     * */
    private void unfollow() {
        // Same as follow, but runs the unfollow task.
        if (AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(SearchresultActivity.this,new unfollow(), "正在加载...");
        }else {
            showToast("亲，请检查您的网络设置");
        }

    }

    @Override
    public void praise(int position) {
        // Records the diary and widens limit to the current diary count. The row's praise flag
        // picks praise or cancel, and the later reload keeps the same number of rows.
        diaryid=diaryNewsList.get(position).getId();
        limit = diaryNewsList.size();
        if (!diaryNewsList.get(position).getbPraise()){
            getData();
        }else {
            getCancle();
        }

    }

    /**
     * 点赞
     * */
    private void getData() {
        // Runs the Load task, which sends a praise for diaryid, behind a progress dialog.
        if (AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(SearchresultActivity.this, new Load(), "正在加载...");
        }else {
            showToast("亲，请检查您的网络设置");
        }

    }

    /**
     * 取消点赞
     * */
    private void getCancle() {
        // Runs the Cancle task, which withdraws the praise for diaryid.
        if (AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(SearchresultActivity.this, new Cancle(), "正在加载...");
        }else {
            showToast("亲，请检查您的网络设置");
        }

    }
    /**
     * Unfollow request. TaskMain stores the raw response, and OnTaskDone decides the outcome from
     * its "code" field.
     */
    class unfollow implements ThreadWithProgressDialogTask {
        String json;
        @Override
        public boolean OnTaskDismissed() {
            return false;
        }
        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    // Only code "204" counts as success and reloads the current tab. Any other
                    // code shows the server's "message" text.
                    if (new JSONObject(json).optString("code").equals("204")) {
                        initActions();
                    } else {
                        showToast(message);
                    }
                } else {
                    // A null or empty response, or one that fails to parse as JSON, shows the same
                    // "no data" toast.
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }

        @Override
        public boolean TaskMain() {
            // Sends the token together with the target id and type chosen by clIck or onclIck.
            json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"),targetid,type);
            return true;
        }

    }
    /**
     * Follow request. It has the same shape as unfollow, but success is code "201".
     */
    class follow implements ThreadWithProgressDialogTask {
        String json;
        @Override
        public boolean OnTaskDismissed() {
            return false;
        }
        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    // A "201" reloads the tab so the follow state shown in the list refreshes. Any
                    // other code shows the server message.
                    if (new JSONObject(json).optString("code").equals("201")) {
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

        @Override
        public boolean TaskMain() {
            // Posts the follow for the targetid and type set just before the task started.
            json = MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"),targetid,type);
            return true;
        }

    }
    /**
     * Praise request for diaryid. Success is code "201" and triggers a reload.
     */
    class Load implements ThreadWithProgressDialogTask {
        String json;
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

        @Override
        public boolean TaskMain() {
            // Posts the praise with the stored token and the diary recorded by praise.
            json = MaikangApplication.cRequest.post_SPOT(MaikangApplication.preferences.getString("token"),diaryid);
            return true;
        }

    }
    /**
     * Cancel-praise request for diaryid. Success is code "204" and triggers a reload.
     */
    class Cancle implements ThreadWithProgressDialogTask {
        String json;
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

        @Override
        public boolean TaskMain() {
            // Sends the cancellation with the stored token and the recorded diary id.
            json = MaikangApplication.cRequest.post_CANCLESPOT(MaikangApplication.preferences.getString("token"),diaryid);
            return true;
        }

    }
    @Override
    public void onBackPressed() {

        // Reruns the current tab's search instead of calling super, so this method does not close
        // the screen.
        initActions();


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and returns false without calling super. All other
        // keys go to the default handling.
        boolean d = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {


            finish();

            return d;

        } else {

            d = super.onKeyDown(keyCode, event);
        }
        return d;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 666 from a screen started here reloads the current tab before the
        // default result handling runs.
        if (resultCode == 666) {
            initActions();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
