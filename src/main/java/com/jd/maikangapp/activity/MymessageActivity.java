/*
 * Shows the user's comments as two paged, pull-to-refresh lists in one list view: diary comments
 * under type "1" and post comments under type "2". initActions rebuilds the pull listener and two
 * task items each time it runs: one reloads the first page of the current tab, and the other
 * appends the next page from offset. Which request, row list and adapter an item uses is fixed
 * from type when the item is built. Switching tabs therefore goes through setTitleBg, which
 * restyles the tabs and calls initActions again. Each item's get stores its response in the shared
 * fields code and diarylist or postlist, and its update moves them into the rows shown.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.MymessageDiarycommentAdapter;
import com.jd.maikangapp.adapter.MymessagePostcommentAdapter;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.bean.PostCommentBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MymessageActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back_layout; //标题栏的返回
    private TextView title_name; //标题栏的title
    private AbPullListView lv_main;
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * Rows behind each tab's adapter; a refresh or load-more changes only the list for the active
     * type, so the other tab's rows stay until it is refreshed.
     */
    private ArrayList<DiaryBean> diaryNewsList = new ArrayList<DiaryBean>();
    private ArrayList<PostCommentBean> postNewsList = new ArrayList<PostCommentBean>();
    private MymessageDiarycommentAdapter diaryAdapter;
    private MymessagePostcommentAdapter postAdapter;
    private List<DiaryBean> diarylist;  //日记评论信息列表
    private List<PostCommentBean> postlist;//帖子评论信息列表
    /**
     * Starts as "1", so the diary comment tab loads first; it is read when the task items are
     * built, not when they run.
     */
    private String type="1";
    private LinearLayout ll_tab1;
    private LinearLayout ll_tab2;
    private TextView tv_tab1_;
    private TextView tv_tab2_;
    private ImageView iv_1;
    private ImageView iv_2;
    AbTaskItem item1;
    AbTaskItem item2;
    private int limit = 10;
    /**
     * Shared by both tabs; each refresh resets it, so after a tab switch paging starts again from
     * that tab's first page.
     */
    private int offset= 0;
    private String json;
    private String code;
    private ImageView img_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_mymessage);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout= (RelativeLayout) findViewById(R.id.back_layout);
        title_name= (TextView)findViewById(R.id.title_name);
        title_name.setText("我的消息");
        ll_tab1= (LinearLayout)findViewById(R.id.ll_tab1);
        ll_tab2= (LinearLayout)findViewById(R.id.ll_tab2);
        tv_tab1_= (TextView)findViewById(R.id.tv_tab1_);
        tv_tab2_= (TextView)findViewById(R.id.tv_tab2_);
        lv_main= (AbPullListView)findViewById(R.id.lv_main);
        img_no=(ImageView)this.findViewById(R.id.img_no);
        iv_1 = (ImageView)findViewById(R.id.iv_1);
        iv_2 = (ImageView)findViewById(R.id.iv_2);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        initActions();
    }

    @Override
    protected void initActions() {
        // The listener and items are built even without a network, so a later pull gesture can
        // still queue them; only the first load is skipped.
        refreshListView();
        getRefreshData();
        getMoreList();
        if(AbAppUtil.isNetworkAvailable(this)){
            mAbTaskQueue.execute(item1);
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
     public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_tab1:
                type="1";
                setTitleBg(type);
                break;
            case R.id.ll_tab2:
                type="2";
                setTitleBg(type);
                break;
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    private void refreshListView(){
        lv_main.setAbOnListViewListener(new AbOnListViewListener() {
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

    private void getRefreshData(){
        // Picks the request and adapter for item1 from type now; a value other than "1" or "2"
        // would leave item1 as built before.
        if(type.equals("1")){
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // First page (offset 0) of limit diary comments, authorised with the stored
                    // token; unlike the doctor screen, this request takes no type argument.
                    json = MaikangApplication.cRequest.get_DIARYCOMMENT(MaikangApplication.preferences.getString("token"),limit, 0);
                    try {
                        // A null or empty body leaves diarylist and code unchanged; otherwise the
                        // data field is parsed as a list of diary beans.
                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            Gson gson = new Gson();
                            diarylist= gson.fromJson(data, new TypeToken<List<DiaryBean>>() {}.getType());
                        }else{
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                @Override
                public void update() {
                    // Cleared first so a refresh never mixes old rows with the new page; when
                    // nothing arrives, the tab ends up empty.
                    diaryNewsList.clear();
                    if (diarylist!=null&&diarylist.size()>0) {
                        img_no.setVisibility(View.GONE);
                        diaryNewsList.addAll(diarylist);
                        // Resets paging to just past the first page, e.g. 10 after 10 rows arrive.
                        offset=diarylist.size();
                        diaryAdapter = new MymessageDiarycommentAdapter(diaryNewsList,MymessageActivity.this);
                        lv_main.setAdapter(diaryAdapter);
                        // Emptied after copying, so an update after an empty response takes the
                        // else branch instead of adding these rows again.
                        diarylist.clear();
                    }else{
                        offset=0;
                        diaryAdapter = new MymessageDiarycommentAdapter(diaryNewsList,MymessageActivity.this);
                        lv_main.setAdapter(diaryAdapter);
                        // Code "401" is treated as not logged in, and a login prompt is shown next
                        // to the empty placeholder.
                        if("401".equals(code)){
                            MymessageActivity.this.showToast("请先登录");
                        }
                        img_no.setVisibility(View.VISIBLE);
                    }
                    lv_main.stopRefresh();
                }
            };
        }else if(type.equals("2")){
            // Same flow as the diary branch, but it fills postlist and postNewsList and shows them
            // through the post comment adapter.
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {
                @Override
                public void get() {
                    json = MaikangApplication.cRequest.get_POSTCOMMENT(MaikangApplication.preferences.getString("token"),limit, 0);
                    try {
                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            Gson gson = new Gson();
                            postlist= gson.fromJson(data, new TypeToken<List<PostCommentBean>>() {}.getType());
                        }else{
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void update() {
                    // Only the post rows are cleared; diaryNewsList keeps its rows until the diary
                    // tab is refreshed.
                    postNewsList.clear();
                    if (postlist!=null&&postlist.size()>0) {
                        img_no.setVisibility(View.GONE);
                        postNewsList.addAll(postlist);
                        offset=postlist.size();
                        postAdapter = new MymessagePostcommentAdapter(postNewsList,MymessageActivity.this);
                        lv_main.setAdapter(postAdapter);
                        postlist.clear();
                    }else{
                        offset=0;
                        postAdapter = new MymessagePostcommentAdapter(postNewsList,MymessageActivity.this);
                        lv_main.setAdapter(postAdapter);
                        if("401".equals(code)){
                            MymessageActivity.this.showToast("请先登录");
                        }
                        img_no.setVisibility(View.VISIBLE);
                    }
                    // Called on both branches so the pull indicator always ends.
                    lv_main.stopRefresh();
                }
            };
        }

    }

    private void getMoreList( ){
        // As in getRefreshData, the branch is chosen when the item is built, so item2 must be
        // rebuilt after type changes.
        if(type.equals("1")){
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // Continues from offset, i.e. just past the diary rows already shown.
                    json = MaikangApplication.cRequest.get_DIARYCOMMENT(MaikangApplication.preferences.getString("token"), limit, offset);
                    try {
                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            Gson gson = new Gson();
                            diarylist= gson.fromJson(data, new TypeToken<List<DiaryBean>>() {}.getType());
                        }else{
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                @Override
                public void update() {
                    if (diarylist!=null&&diarylist.size()>0) {
                        diaryNewsList.addAll(diarylist);
                        diaryAdapter = new MymessageDiarycommentAdapter(diaryNewsList,MymessageActivity.this);
                        lv_main.setAdapter(diaryAdapter);
                        // With 10 rows shown and 3 new ones, this scrolls to row 10 (the first new
                        // row), and offset then becomes 13 for the next request.
                        lv_main.setSelection(offset); // 定位
                        offset=diaryNewsList.size();
                        diarylist.clear();
                    }else{
                        // offset stays unchanged, so the next load-more asks for the same page
                        // again.
                        MymessageActivity.this.showToast("没有更多了");
                    }
                    lv_main.stopLoadMore();
                }
            };
        }else if(type.equals("2")){
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // Post comments continue from the same shared offset, which the last post
                    // refresh or load-more set.
                    json = MaikangApplication.cRequest.get_POSTCOMMENT(MaikangApplication.preferences.getString("token"), limit, offset);
                    try {
                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            Gson gson = new Gson();
                            postlist= gson.fromJson(data, new TypeToken<List<PostCommentBean>>() {}.getType());
                        }else{
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void update() {
                    if (postlist!=null&&postlist.size()>0) {
                        postNewsList.addAll(postlist);
                        postAdapter = new MymessagePostcommentAdapter(postNewsList,MymessageActivity.this);
                        lv_main.setAdapter(postAdapter);
                        // Scrolls to the first newly appended row before offset moves past the new
                        // rows.
                        lv_main.setSelection(offset); // 定位
                        offset=postNewsList.size();
                        postlist.clear();
                    }else{
                        MymessageActivity.this.showToast("没有更多了");
                    }

                    // Ends the load-more indicator whether or not rows arrived.
                    lv_main.stopLoadMore();
                }
            };
        }

    }

    //改变文字和背景
    private void setTitleBg(String type){
        // Besides swapping background and text colour, each tab's icon changes to mark which one
        // is active.
        if(type.equals("1")){
            ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brownBE8D38));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            iv_1.setImageResource(R.drawable.icon_diary2);
            iv_2.setImageResource(R.drawable.btn_me_diary1);
        }else if (type.equals("2")){
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
            iv_1.setImageResource(R.drawable.icon_diary1);
            iv_2.setImageResource(R.drawable.btn_me_diary2);
        }
        // Rebuilds both task items for the new type and queues a fresh first-page load.
        initActions();
    }

}
