/*
 * Shows the cart and a recommended-goods grid, each read by its own ThreadWithProgressDialog task
 * started through runTask, which checks the network first. loadcart replaces mNewsList with the
 * cart and calls showCart, which inflates one row per line with its own buttons and sums the
 * total. The add, reduce and delete buttons run updatecart or deletecart, which run loadcart again
 * on "200". So the rows and total are redrawn from the server's cart rather than changed in place.
 * Settling packs mNewsList into a JSON map and opens the order confirmation.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车: the member's cart lines with their amounts (one more, one less, remove), the total, and
 * "结算", which confirms the whole cart in ConfirmshoporderActivity; recommended goods below.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout back_layout;
    private TextView title_name, tv_total;
    private LinearLayout ll_cart, ll_settle;
    private ImageView img_no;
    private ExpandableGridView gv_recommend;
    /**
     * Last parsed cart; mNewsList holds the copy that is shown.
     */
    private List<CommodityBean> cartlist;
    /**
     * Cart lines shown; showCart and the settle button read it.
     */
    private ArrayList<CommodityBean> mNewsList = new ArrayList<CommodityBean>();
    /**
     * Last recommendation page; recommendNewsList is the copy behind hAdapter.
     */
    private List<CommodityBean> recommendlist;
    private ArrayList<CommodityBean> recommendNewsList = new ArrayList<CommodityBean>();
    private CommodityGridviewAdapter hAdapter;
    /**
     * Recommendations are read as one page of 10 from offset 0.
     */
    private int limit = 10;
    /**
     * Shared by all instances; images are cached in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("购物车");
        ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
        img_no = (ImageView) findViewById(R.id.img_no);
        gv_recommend = (ExpandableGridView) findViewById(R.id.gv_recommend);
        tv_total = (TextView) findViewById(R.id.tv_total);
        ll_settle = (LinearLayout) findViewById(R.id.ll_settle);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_settle.setOnClickListener(this);
        gv_recommend.setOnItemClickListener(this);
        initActions();
    }

    @Override
    protected void initActions() {
        // Two tasks, each with its own progress dialog; onRestart reads only the cart again.
        runTask(new loadcart());
        runTask(new loadrecommend());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a goods detail (which may have added to the cart) or from an order: the cart
        // is read again.
        runTask(new loadcart());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.ll_settle://结算
                // Nothing is sent for an empty cart.
                if (mNewsList.size() == 0) {
                    showToast("购物车还是空的");
                    break;
                }
                // Every line goes to the order: commodity id -> amount, e.g. {"1":"2","3":"1"}.
                Map<String, String> map = new LinkedHashMap<String, String>();
                // LinkedHashMap keeps the cart's order; a repeated id would keep only its last
                // amount.
                for (CommodityBean bean : mNewsList) {
                    map.put(bean.getId(), bean.getNum());
                }
                Intent intent = new Intent(this, ConfirmshoporderActivity.class);
                // The map goes to the next screen as a JSON object string under "id".
                intent.putExtra("id", new Gson().toJson(map));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes recommendNewsList, the list behind hAdapter.
        Intent intent = new Intent(this, CommoditydetailsActivity.class);
        intent.putExtra("id", recommendNewsList.get(position).getId());
        startActivity(intent);
    }

    private void runTask(ThreadWithProgressDialogTask task) {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, task, "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * One row per cart line in ll_cart, and the total of price × amount.
     */
    private void showCart() {
        // Rows are rebuilt from scratch after each cart read.
        ll_cart.removeAllViews();
        double total = 0;
        for (int i = 0; i < mNewsList.size(); i++) {
            // Final so that each row's listeners act on their own line.
            final CommodityBean dBean = mNewsList.get(i);
            View view = getLayoutInflater().inflate(R.layout.lv_item_shoppingcart, ll_cart, false);
            ImageView iv_commodity = (ImageView) view.findViewById(R.id.iv_commodity);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            TextView tv_reduce = (TextView) view.findViewById(R.id.tv_reduce);
            TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
            TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_name.setText(dBean.getName());
            tv_money.setText("¥" + dBean.getPrice());
            tv_num.setText(dBean.getNum());
            // Placeholder image until the loader replaces it.
            iv_commodity.setImageResource(R.drawable.moren2);
            if (dBean.getImage() != null) {
                ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImage().replace("\\", "//"), iv_commodity, mOptions);
            }
            // price and num are numeric strings.
            total += Double.parseDouble(dBean.getPrice()) * Integer.parseInt(dBean.getNum());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShoppingCartActivity.this, CommoditydetailsActivity.class);
                    intent.putExtra("id", dBean.getId());
                    startActivity(intent);
                }
            });
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the request runs here; the amount shown changes once loadcart reads the
                    // cart again.
                    runTask(new updatecart(dBean.getId(), "0"));
                }
            });
            tv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one stays; "删除" removes the line.
                    if (Integer.parseInt(dBean.getNum()) > 1) {
                        runTask(new updatecart(dBean.getId(), "1"));
                    }
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runTask(new deletecart(dBean.getId()));
                }
            });
            ll_cart.addView(view);
        }
        tv_total.setText("合计：¥" + DoubletostringUtils.doubletostring(total));
        // img_no shows only when the cart has no lines.
        img_no.setVisibility(mNewsList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    //购物车
    class loadcart implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            // Reads the cart for the token; the reply is kept for OnTaskDone.
            json = MaikangApplication.cRequest.put_Cart(MaikangApplication.preferences.getString("token"));
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            // The rows shown are cleared first, so a failed read ("401") shows an empty cart.
            mNewsList.clear();
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    // Only "200" fills the rows; a null data list leaves them empty.
                    if (code.equals("200")) {
                        cartlist = new Gson().fromJson(new JSONObject(json).optString("data"), new TypeToken<List<CommodityBean>>() {
                        }.getType());
                        if (cartlist != null) {
                            mNewsList.addAll(cartlist);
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
            // Runs on every outcome, so the rows, total and img_no match the cleared or refilled
            // list.
            showCart();
            return true;
        }
    }

    //为你推荐
    class loadrecommend implements ThreadWithProgressDialogTask {
        @Override
        public boolean TaskMain() {
            // get_SHOPRecommend returns the parsed list; null or empty shows an empty grid.
            recommendlist = MaikangApplication.cRequest.get_SHOPRecommend(limit, 0);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            recommendNewsList.clear();
            if (recommendlist != null && recommendlist.size() > 0) {
                recommendNewsList.addAll(recommendlist);
            }
            // A new adapter over the refilled list on every read.
            hAdapter = new CommodityGridviewAdapter(recommendNewsList, ShoppingCartActivity.this);
            gv_recommend.setAdapter(hAdapter);
            return true;
        }
    }

    /**
     * One more ("0") or one less ("1") of a line; the cart is read again after "200".
     */
    class updatecart implements ThreadWithProgressDialogTask {
        /**
         * type is "0" for one more and "1" for one less, as sent to put_updateCart.
         */
        String json, productid, type;

        updatecart(String productid, String type) {
            this.productid = productid;
            this.type = type;
        }

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.put_updateCart(productid, MaikangApplication.preferences.getString("token"), type);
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
                        // A new task with its own dialog redraws the cart from the server.
                        runTask(new loadcart());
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

    //删除
    class deletecart implements ThreadWithProgressDialogTask {
        /**
         * commodityId is the line's commodity id, passed in by its row's delete button.
         */
        String json, commodityId;

        deletecart(String commodityId) {
            this.commodityId = commodityId;
        }

        @Override
        public boolean TaskMain() {
            // Removes the line for this token and commodity id.
            json = MaikangApplication.cRequest.get_DELETETCART(MaikangApplication.preferences.getString("token"), commodityId);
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
                        // Reads the cart again so the removed row and the total update.
                        runTask(new loadcart());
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
