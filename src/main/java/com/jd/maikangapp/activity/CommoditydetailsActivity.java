/*
 * Shows one goods item, whose id comes from the launching intent's "id" extra. loaddata fetches
 * the item's details, then goods recommended from its category, and fills the page. Collect,
 * cancel-collect and add-to-cart each run as a ThreadWithProgressDialogTask through runTask, which
 * checks the network first. In each task, TaskMain makes the request and OnTaskDone reads the JSON
 * answer's code and message. Collection mirrors the star between taps, so the next tap picks
 * collect or cancel. A tap on a recommended item opens another copy of this screen; the cart icon,
 * reviews and buy-now open their own screens, passing id where needed.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CommodityGridviewAdapter;
import com.jd.maikangapp.bean.CommodityBean;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.ExpandableGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情: the goods "id" (picture, name, price, stock, description), goods recommended for its
 * category, collect, add to the cart, buy now, and links to its reviews and to the cart.
 */
public class CommoditydetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout back_layout, back_right, rl_evaluate;
    private TextView title_name, tv_name, tv_qian, tv_num, tv_commentnum, tv_details;
    private LinearLayout ll_collect, ll_confirm, ll_tab5;
    private ImageView top_right, iv_commodity, iv_shoucang;
    private ExpandableGridView gv_recommend;
    /**
     * Mirrors the star icon: true shows icon_star_collect_befor and a tap cancels, false shows
     * icon_star_collect_af and a tap collects.
     */
    private Boolean Collection = false;
    /**
     * The goods id from the intent. Every request uses it, and so do the reviews and buy-now
     * screens; the user token is read from preferences at each request.
     */
    private String id;
    private CommodityBean dBean;
    /**
     * recommendlist is filled only when the details load; mNewsList is the list the recommendation
     * grid actually shows.
     */
    private List<CommodityBean> recommendlist;
    private ArrayList<CommodityBean> mNewsList = new ArrayList<CommodityBean>();
    private CommodityGridviewAdapter hAdapter;
    /**
     * Number of recommendations asked for, always starting from the first one (offset 0).
     */
    private int limit = 10;
    /**
     * Shared by every instance: images are kept in memory and on disk, so reopening the same goods
     * can show its picture from the cache.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commoditydetails);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("商品详情");
        back_right = (RelativeLayout) findViewById(R.id.back_right);
        // The title bar's right button is shown here with the cart icon and opens the shopping
        // cart.
        back_right.setVisibility(View.VISIBLE);
        top_right = (ImageView) findViewById(R.id.top_right);
        top_right.setImageResource(R.drawable.icon_car);
        iv_commodity = (ImageView) findViewById(R.id.iv_commodity);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_qian = (TextView) findViewById(R.id.tv_qian);
        tv_num = (TextView) findViewById(R.id.tv_num);
        rl_evaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
        tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
        tv_details = (TextView) findViewById(R.id.tv_details);
        gv_recommend = (ExpandableGridView) findViewById(R.id.gv_recommend);
        iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_tab5 = (LinearLayout) findViewById(R.id.ll_tab5);
        ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
        id = getIntent().getStringExtra("id");
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        back_right.setOnClickListener(this);
        rl_evaluate.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_tab5.setOnClickListener(this);
        ll_confirm.setOnClickListener(this);
        gv_recommend.setOnItemClickListener(this);
        initActions();
    }

    @Override
    protected void initActions() {
        loadingData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.back_right://购物车
                Intent cart = new Intent(this, ShoppingCartActivity.class);
                startActivity(cart);
                break;
            case R.id.rl_evaluate://商品评价
                Intent evaluate = new Intent(this, CommodityEvaluateActivity.class);
                evaluate.putExtra("id", id);
                startActivity(evaluate);
                break;
            case R.id.ll_collect://收藏
                // The star's current state picks the request: when collected the tap cancels,
                // otherwise it collects. The flag changes only when the server answers code 200.
                if (Collection) {
                    runTask(new canclecollect());
                } else {
                    runTask(new collect());
                }
                break;
            case R.id.ll_tab5://加入购物车
                runTask(new addcart());
                break;
            case R.id.ll_confirm://立即购买
                Intent confirm = new Intent(this, ConfirmshoporderActivity.class);
                confirm.putExtra("id", id);
                startActivity(confirm);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mNewsList, the list behind hAdapter.
        Intent intent = new Intent(this, CommoditydetailsActivity.class);
        // Opening this same screen for the tapped item stacks a new copy on top, and back returns
        // to this one.
        intent.putExtra("id", mNewsList.get(position).getId());
        startActivity(intent);
    }

    private void loadingData() {
        runTask(new loaddata());
    }

    /**
     * Every request on this screen goes through here. With no network only a toast is shown and
     * the task never runs; otherwise ThreadWithProgressDialog runs it behind a loading message.
     */
    private void runTask(ThreadWithProgressDialogTask task) {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, task, "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * The details and the recommendations are fetched together in TaskMain and shown together in
     * OnTaskDone.
     */
    class loaddata implements ThreadWithProgressDialogTask {
        @Override
        public boolean TaskMain() {
            /**
             * 获取商品详情，再按其分类获取推荐商品
             */
            dBean = MaikangApplication.cRequest.get_SHOPTDETAIAL(MaikangApplication.preferences.getString("token"), id);
            // Recommendations need the goods' type id, so they are asked for only when the details
            // came back with an id. Otherwise recommendlist stays null and the grid is empty.
            if (dBean != null && dBean.getId() != null) {
                recommendlist = MaikangApplication.cRequest.get_Recommendbytype(id, dBean.getTypeid(), limit, 0);
            }
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            // An answer without the goods (an unknown id, "404") leaves the page empty.
            if (dBean != null && dBean.getId() != null) {
                tv_name.setText(dBean.getName());
                // price must be a numeric string, as in CommodityEvaluateActivity.
                tv_qian.setText("¥" + DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getPrice())));
                tv_num.setText("库存：" + dBean.getNum());
                tv_commentnum.setText("评价(" + dBean.getEvaluateNum() + ")");
                if (!TextUtils.isEmpty(dBean.getDetails())) {
                    tv_details.setText(Html.fromHtml(dBean.getDetails()));
                }
                // The placeholder is set first, so it stays when the goods has no image or the
                // download fails.
                iv_commodity.setImageResource(R.drawable.moren2);
                if (dBean.getImage() != null) {
                    // Backslashes in the stored path become "//" before the path is appended to
                    // the image server's show path, so "a\b.jpg" becomes "a//b.jpg".
                    ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImage().replace("\\", "//"), iv_commodity, mOptions);
                }
                // A null collect leaves the star as it is; any value other than "1" is not
                // collected.
                if (dBean.getCollect() != null) {
                    if (dBean.getCollect().equals("1")) {
                        Collection = true;
                        iv_shoucang.setImageResource(R.drawable.icon_star_collect_befor);
                    } else {
                        Collection = false;
                        iv_shoucang.setImageResource(R.drawable.icon_star_collect_af);
                    }
                }
            } else {
                showToast("亲，没有数据哦");
            }
            // The grid is rebuilt even when the details failed, so it always shows exactly the
            // recommendations now held, possibly none.
            mNewsList.clear();
            if (recommendlist != null && recommendlist.size() > 0) {
                mNewsList.addAll(recommendlist);
            }
            hAdapter = new CommodityGridviewAdapter(mNewsList, CommoditydetailsActivity.this);
            gv_recommend.setAdapter(hAdapter);
            return true;
        }
    }

    //收藏
    class collect implements ThreadWithProgressDialogTask {
        /**
         * Raw answer of the collect request, read in OnTaskDone; a null or empty answer is
         * reported as no data.
         */
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_COLLECTION_SHOP(MaikangApplication.preferences.getString("token"), id);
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
                    // Only code 200 marks the goods as collected. Any other code shows the
                    // server's message and leaves the star and the flag as they were.
                    if (code.equals("200")) {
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

    //取消收藏
    class canclecollect implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_COLLECTIONSHOP(MaikangApplication.preferences.getString("token"), id);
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

    //加入购物车
    class addcart implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.put_updateCart(id, MaikangApplication.preferences.getString("token"), "0");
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
                    // Code 200 means the goods was added; any other code shows the server's
                    // message.
                    if (code.equals("200")) {
                        showToast("添加成功");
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
}
