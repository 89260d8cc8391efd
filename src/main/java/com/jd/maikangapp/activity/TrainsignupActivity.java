/*
 * Collects one trainee's name, ID-card number, phone, area and sex for a course whose id,
 * remaining places, deadline and unit price arrive as intent string extras. It also lets the user
 * pick a head count, and the total price is redrawn on each change. On confirm the fields are
 * validated in order and the count is checked against the remaining places. Only then does post()
 * send the sign-up through a ThreadWithProgressDialog task. A reply with state "1" shows a success
 * dialog that closes the training screens; any other state opens TrainPayActivity with the new
 * order.
 */
package com.jd.maikangapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.dialog.SorryDialog;
import com.jd.maikangapp.dialog.SuccessDialog;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.uitl.AbStrUtil;
import com.jd.maikangapp.view.AmountView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学员登记
 *
 */
public class TrainsignupActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    private RelativeLayout back_layout, rl_right;
    private TextView title_name;
    private LinearLayout ll_man, ll_woman, ll_confirm;
    private TextView tv_man, tv_woman;
    private AmountView mAmountView;
    private TextView tv_time, tv_numpersiom, tv_all, tv_qian;
    private EditText et_name, et_age, et_phone, et_address;
    /**
     * sex is "1" for man (the default, matching ll_man) and "0" for woman; id is the course id
     * from the "id" extra and is sent with the sign-up.
     */
    private String sex = "1", id;
    /**
     * workable is the remaining number of places, parsed from the "workable" extra and compared
     * with number on confirm.
     */
    private int workable, price;
    /**
     * Kept as a field so the listener built in OnTaskDone can dismiss the same dialog it was set
     * on.
     */
    private SuccessDialog dialog;
    /**
     * Set to the running screen in onCreate, in the same way this class reaches
     * TrainingActivity.instance and TrainingdetailActivity.instance to finish them.
     */
    public static TrainsignupActivity instance = null;
    /**
     * 报名人数
     */
    private int number = 1;
    /**
     * 单价
     */
    Double advancePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainsignup);
        initViews();
        // Assigned after initViews, so if parsing the extras throws, instance keeps its earlier
        // value.
        instance = this;
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) this.findViewById(R.id.back_layout);
        title_name = (TextView) this.findViewById(R.id.title_name);
        title_name.setText("学员登记");
        rl_right = (RelativeLayout) this.findViewById(R.id.rl_right);
        rl_right.setVisibility(View.GONE);
        mAmountView = (AmountView) findViewById(R.id.amount_view);
        ll_confirm = (LinearLayout) this.findViewById(R.id.ll_confirm);
        et_name = (EditText) this.findViewById(R.id.et_name);
        et_age = (EditText) this.findViewById(R.id.et_age);
        et_phone = (EditText) this.findViewById(R.id.et_phone);
        et_address = (EditText) this.findViewById(R.id.et_address);
        ll_man = (LinearLayout) this.findViewById(R.id.ll_man);
        ll_woman = (LinearLayout) this.findViewById(R.id.ll_woman);
        tv_man = (TextView) this.findViewById(R.id.tv_man);
        tv_woman = (TextView) this.findViewById(R.id.tv_woman);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        tv_numpersiom = (TextView) this.findViewById(R.id.tv_numpersiom);
        tv_all = (TextView) this.findViewById(R.id.tv_all);
        tv_qian = (TextView) this.findViewById(R.id.tv_qian);
        id = getIntent().getStringExtra("id");
        // Requires the "workable" and "price" extras to be numeric strings; parseInt and
        // parseDouble throw on null or non-numeric text.
        workable = Integer.parseInt(getIntent().getStringExtra("workable"));
        tv_time.setText("温馨提示：\n        报名截止时间为：" + getIntent().getStringExtra("time"));
        tv_numpersiom.setText("报名总人数");
        advancePrice = Double.parseDouble(getIntent().getStringExtra("price"));
        tv_all.setText("共" + number + "人，合计: ");
        // The total is unit price times head count. For example, price 150 with 3 people gives
        // 450, which is then formatted by doubleToString.
        tv_qian.setText("¥ " + DoubletostringUtils.doubleToString(advancePrice * number));
        // Passes 200 to the amount view; the check against workable is made separately when the
        // user confirms.
        mAmountView.setGoods_storage(200);
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {

            @Override
            public void onAmountChange(View view, int amount) {
                // Keeps number in step with the amount view, because post() sends this field as
                // the head count and as the basis of the total.
                number = amount;
                tv_all.setText("共" + number + "人，合计: ");
                tv_qian.setText("¥ " + DoubletostringUtils.doubleToString(advancePrice * number));
            }
        });
        // initEvents runs from initViews, so listeners are attached only after every view field
        // has been looked up.
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_confirm.setOnClickListener(this);
        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);
    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.ll_confirm:
                // The checks run in order and the first failure shows its toast and stops. The
                // order is name, ID-card number (typed into et_age), phone, then area.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    showToast("请输入您的姓名");
                } else if (TextUtils.isEmpty(et_age.getText().toString().trim())) {
                    showToast("请输入您的身份证号");
                } else if (!AbStrUtil.isRealIDCard(et_age.getText().toString())) {
                    showToast("请输入正确的身份证号");
                } else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    showToast("请输入您的手机号码");
                } else if (!AbStrUtil.isMobileNo(et_phone.getText().toString())) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
                    showToast("请输入您的所在区域");
                } else {
                    // For example, workable 2 with number 3 shows the sorry dialog saying 2 places
                    // remain, while number 2 goes on to post().
                    if (number > workable) {
                        final SorryDialog dialog = new SorryDialog(this);
                        TextView tv_tishi = (TextView) dialog.findViewById(R.id.tv_tishi);
                        tv_tishi.setText("此课程剩余可报人数为" + workable + "人");
                        // Both callbacks only dismiss the dialog; nothing is sent, and the user
                        // can lower the count and confirm again.
                        dialog.setListener(new SorryDialog.UpdateListener() {

                            @Override
                            public void stop() {
                                dialog.dismiss();
                            }

                            @Override
                            public void cancle() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        post();
                    }
                }
                break;
            case R.id.ll_man:
                // Selecting a sex swaps the two backgrounds and text colours so only the chosen
                // option is highlighted.
                sex = "1";
                ll_man.setBackgroundResource(R.drawable.btn_ccccc);
                ll_woman.setBackgroundResource(R.drawable.btn_cccca);
                tv_man.setTextColor(tv_man.getResources().getColor(R.color.brownBE8D38));
                tv_woman.setTextColor(tv_woman.getResources().getColor(R.color.gray));
                break;
            case R.id.ll_woman:
                sex = "0";
                ll_man.setBackgroundResource(R.drawable.btn_cccca);
                ll_woman.setBackgroundResource(R.drawable.btn_ccccc);
                tv_man.setTextColor(tv_man.getResources().getColor(R.color.gray));
                tv_woman.setTextColor(tv_woman.getResources().getColor(R.color.brownBE8D38));
                break;
            default:
                break;
        }
    }

    private void post() {
        // Without a network only a toast is shown and no request is made.
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            // TaskMain makes the request and OnTaskDone handles the stored reply.
            tDialog.Run(this, new post(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Task holding the raw reply in json between TaskMain and OnTaskDone.
     */
    class post implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            // Sends the stored token, course id, name, sex, ID-card text, phone and area, plus the
            // count and total as strings. The total goes through doubletostring, not the
            // doubleToString used for display.
            json = MaikangApplication.cRequest.post_Trainsignup(MaikangApplication.preferences.getString("token"), id, et_name.getText().toString(), sex, et_age.getText().toString(), et_phone.getText().toString(), et_address.getText().toString(), number + "", DoubletostringUtils.doubletostring(advancePrice * number) + "");

            // Returns true even when the reply is null or empty; OnTaskDone deals with that case.
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // A null or empty reply gets the no-data toast.
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    String data = new JSONObject(json).optString("data");

                    // Success here is code "201"; any other code shows the server's message.
                    if (code.equals("201")) {
                        // This local id is the new order's id and shadows the course id field; it
                        // is passed on as "orderid".
                        String id = new JSONObject(data).optString("id");
                        String orderNo = new JSONObject(data).optString("orderNo");
                        Double price = new JSONObject(data).optDouble("price");
                        // State "1" means no payment step, so the success dialog is shown; any
                        // other state opens the pay screen.
                        if (new JSONObject(data).optString("state").equals("1")) {
                            dialog = new SuccessDialog(TrainsignupActivity.this);
                            // Touches outside the dialog do not cancel it, so it closes only
                            // through its cancle callback or the back key. Both of these finish
                            // the training screens and this one.
                            dialog.setOnKeyListener(keylistener);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setListener(new SuccessDialog.UpdateListener() {

                                @Override
                                public void cancle() {
                                    dialog.dismiss();
                                    // Closes TrainingActivity and TrainingdetailActivity where they
                                    // are still open.
                                    if (TrainingActivity.instance != null) TrainingActivity.instance.finish();
                                    if (TrainingdetailActivity.instance != null) TrainingdetailActivity.instance.finish();
                                    TrainsignupActivity.this.finish();
                                }
                            });
                            dialog.show();
                        } else {
                            // The payment screen is started on top; this activity is not finished
                            // here.
                            Intent intent = new Intent(TrainsignupActivity.this, TrainPayActivity.class);
                            intent.putExtra("orderid", id);
                            intent.putExtra("orderno", orderNo);
                            intent.putExtra("price", DoubletostringUtils.doubletostring(price));
                            startActivity(intent);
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


    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back press (repeat count 0) dismisses the dialog and finishes
            // TrainingActivity, TrainingdetailActivity and this activity. Returning true for other
            // keys consumes them.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                dialog.dismiss();
                if (TrainingActivity.instance != null) TrainingActivity.instance.finish();
                if (TrainingdetailActivity.instance != null) TrainingdetailActivity.instance.finish();
                TrainsignupActivity.this.finish();
                return false;
            } else {
                return true;
            }
        }
    };

}
