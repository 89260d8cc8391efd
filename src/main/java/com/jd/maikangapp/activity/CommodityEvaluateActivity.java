/*
 * Shows a product's paged review list, its price, review count and favourite state, and offers
 * add-to-cart, favourite toggling and navigation to order confirmation or the cart. Creation reads
 * the product "id" from the intent. initEvents first calls initActions, which registers the
 * pull-list listener, builds the refresh task item1 and the load-more task item2, and runs item1
 * on the shared AbTaskQueue; it then calls loadingData for the product detail. The two review
 * tasks hand each page from get() to update() through commentList, and keep the shown rows and the
 * paging position in commentNewsList and offset. The favourite, cart and detail calls each store
 * the response in TaskMain and act on it in OnTaskDone.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CommodityReviewsAdapter;
import com.jd.maikangapp.bean.CommodityBean;
import com.jd.maikangapp.bean.CommodityReviewsBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.DoubletostringUtils;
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
 * 商品评价
 */
public class CommodityEvaluateActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout,back_right;
    private TextView title_name,tv_qian,tv_commentnum;
    private LinearLayout ll_collect,ll_confirm,ll_tab5;
    /**
     * Whether the product is currently a favourite; it decides whether a tap on ll_collect cancels
     * or adds. It starts false, is set from the detail's collect field and after each successful
     * toggle, and a failed request leaves it unchanged.
     */
    private Boolean Collection = false;
    private AbPullListView lv_commodity;
    private CommodityBean dBean;
    private CommodityReviewsAdapter commentAdapter ;
    private ImageView img_no;
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * commentList holds the latest page returned by a task's get() and is read by its update().
     * commentNewsList holds every row shown and is the list each new adapter is built on.
     */
    private List<CommodityReviewsBean> commentList;
    private ArrayList<CommodityReviewsBean> commentNewsList = new ArrayList<CommodityReviewsBean>();

    private String id;
    private ImageView iv_shoucang;
    private int limit = 10;//每页显示10条数据
    /**
     * offset is the count of rows already shown, so a load-more asks for limit rows starting
     * there.
     */
    private int offset = 0;//从开始查询
    private ImageView top_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取一个单例化的队列
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_commodityevaluate);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("商品评价");
        back_right = (RelativeLayout) findViewById(R.id.back_right);
        back_right.setVisibility(View.VISIBLE);
        top_right = (ImageView) findViewById(R.id.top_right);
        top_right.setImageResource(R.drawable.icon_car);
        img_no = (ImageView) findViewById(R.id.img_no);
        tv_qian = (TextView) findViewById(R.id.tv_qian);
        iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
        ll_tab5 = (LinearLayout) findViewById(R.id.ll_tab5);
        tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
        lv_commodity = (AbPullListView) findViewById(R.id.lv_commodity);
        id = getIntent().getStringExtra("id");
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        back_right.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_confirm.setOnClickListener(this);
        ll_tab5.setOnClickListener(this);
        initActions();
        loadingData();
    }

    @Override
    protected void initActions() {

        // With no network, no list listener is registered and item1 and item2 stay null.
        if(AbAppUtil.isNetworkAvailable(this)) {
            // The listener reads item1 and item2 only when a gesture fires, so it can be
            // registered before they are built. Both are assigned before execute(item1) runs
            // below.
            refreshListView();
            //刷新item
            getRefreshData();
            //更多item
            getMoreList();
            mAbTaskQueue.execute(item1);
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.ll_collect:
                if(Collection){
                    canclecollect();
                }else{
                    collect();
                }
                break;
            case R.id.ll_tab5:
                confirm();
                break;
            case R.id.ll_confirm:
                // Passes the same product id on to the order confirmation screen.
                Intent intent1 = new Intent(CommodityEvaluateActivity.this, ConfirmshoporderActivity.class);
                intent1.putExtra("id",id);
                startActivity(intent1);
                break;
            case R.id.back_right:
                Intent intent = new Intent(CommodityEvaluateActivity.this, ShoppingCartActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadingData() {
        if(AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    private void confirm() {
        if(AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new confirm(), "亲，正在努力加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    private void collect() {
        if(AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new collect(), "亲，正在努力加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }
    private void canclecollect() {
        if(AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new canclecollect(), "亲，正在努力加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    AbTaskItem item1;
    AbTaskItem item2;
    /**
     * 设置监听
     */
    private void refreshListView() {
        lv_commodity.setAbOnListViewListener(new AbOnListViewListener() {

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

    //刷新item
    private void getRefreshData() {
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {

            @Override
            public void get() {
                // Always asks for the first page (offset 0), whatever the current offset is.
                commentList = MaikangApplication.cRequest.get_CommodityReviews(id,limit,0);
            }

            @Override
            public void update() {
                // The list is cleared before the result is checked, so an empty refresh empties
                // the visible list through notifyDataSetChanged on the adapter that already holds
                // commentNewsList.
                commentNewsList.clear();
                if (commentList != null && commentList.size()>0) {
                    img_no.setVisibility(View.GONE);
                    commentNewsList.addAll(commentList);

                    // After a refresh commentNewsList holds only this page, so its size is the
                    // next start. For example, 10 rows returned gives offset 10.
                    offset = commentList.size();

                    commentAdapter = new CommodityReviewsAdapter(commentNewsList,CommodityEvaluateActivity.this);
                    lv_commodity.setAdapter(commentAdapter);
                    // Clearing the response list leaves commentNewsList intact, because addAll
                    // copied the elements into it.
                    commentList.clear();
                }else{
                    img_no.setVisibility(View.VISIBLE);
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }
                }

                // stopRefresh runs whether or not rows arrived, so the pull indicator always ends.
                lv_commodity.stopRefresh();
            }
        };
    }
    //加载更多item
    private void getMoreList() {
        item2 = new AbTaskItem();
        item2.listener = new AbTaskListener() {

            @Override
            public void get() {
                commentList = MaikangApplication.cRequest.get_CommodityReviews(id,limit,offset);
            }

            @Override
            public void update() {

                if (commentList != null && commentList.size()>0) {
                    commentNewsList.addAll(commentList);
                    commentAdapter = new CommodityReviewsAdapter(commentNewsList,CommodityEvaluateActivity.this);
                    lv_commodity.setAdapter(commentAdapter);
                    // Scrolls to the first newly added row and then moves offset past all rows.
                    // With 10 rows shown and 4 returned, the selection is row 10 and offset
                    // becomes 14. Each page builds a new adapter over the same list.
                    lv_commodity.setSelection(offset);
                    offset = commentNewsList.size();
                    commentList.clear();
                }else{
                    // A null or empty page leaves offset unchanged, so the next pull asks for the
                    // same start again.
                    showToast("没有更多了");

                }
                lv_commodity.stopLoadMore();
            }
        };
    }

    //取消收藏
    class canclecollect implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            // Uses get_COLLECTIONSHOP, while collect below uses get_COLLECTION_SHOP. On "200" each
            // task sets the star icon and Collection to the new state, and on any other code it
            // shows the server's message and leaves the state as it was.
            json = MaikangApplication.cRequest.get_COLLECTIONSHOP(MaikangApplication.preferences.getString("token"),id);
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
                    if(code.equals("200")){
                        // icon_star_collect_af is the not-favourite icon; loaddata also shows it
                        // when collect is not "1".
                        iv_shoucang.setImageResource(R.drawable.icon_star_collect_af);
                        Collection = false;
                    }else{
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


    //收藏
    class collect implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_COLLECTION_SHOP(MaikangApplication.preferences.getString("token"),id);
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
                    if(code.equals("200")){
                        iv_shoucang.setImageResource(R.drawable.icon_star_collect_befor);
                        Collection = true;
                    }else{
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

    //加入购物车
    class confirm implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            // Sends the product id and token, with "0" as the third argument.
            json = MaikangApplication.cRequest.put_updateCart(id,MaikangApplication.preferences.getString("token"),"0");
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
                    if(code.equals("200")){
                        // Only "200" gives the fixed success toast; any other code shows the
                        // server's message.
                        showToast("添加成功");
                    }else{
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

    class loaddata implements ThreadWithProgressDialogTask {
        @Override
        public boolean TaskMain() {
            /**
             * 获取商品详情
             */
            dBean = MaikangApplication.cRequest.get_SHOPTDETAIAL(MaikangApplication.preferences.getString("token"),id);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        /**
         * dBean is filled by TaskMain; a null result, or one whose toString is empty, only shows
         * the toast and leaves the fields untouched.
         */
        @Override
        public boolean OnTaskDone() {
            if (dBean != null && !TextUtils.isEmpty(dBean.toString())) {
                // getPrice must parse as a double. "12.5", for example, goes through
                // DoubletostringUtils and is shown after ¥. A null or non-numeric price throws
                // here, because this method catches no exception.
                tv_qian.setText("¥"+ DoubletostringUtils.doubletostring(Double.valueOf(Double.parseDouble(dBean.getPrice()))));
                tv_commentnum.setText("评价("+dBean.getEvaluateNum()+")");
                // Only "1" marks the product as a favourite, and any other non-null value clears
                // it. A null collect leaves Collection and the icon as they were.
                if(dBean.getCollect() != null){
                    if(dBean.getCollect().equals("1")){
                        Collection = true;
                        iv_shoucang.setImageResource(R.drawable.icon_star_collect_befor);
                    }else{
                        Collection = false;
                        iv_shoucang.setImageResource(R.drawable.icon_star_collect_af);
                    }
                }
            } else {
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }
}
