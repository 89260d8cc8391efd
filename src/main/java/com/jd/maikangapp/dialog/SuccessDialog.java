/*
 * One-button dialog on the custom style; a tap on its only row is forwarded to cancle on the
 * caller's listener.
 */
package com.jd.maikangapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jd.maikangapp.R;

/**
 * 优惠详情弹出框
 */
public class SuccessDialog extends BaseDialog implements
        View.OnClickListener {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 接口
     */
    private UpdateListener listener;
    /**
     * 取消按钮
     */
    private RelativeLayout rl_cancle;

    public SuccessDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_success);

        // Only this row is registered, so other views in the layout never reach onClick.
        rl_cancle = (RelativeLayout) findViewById(R.id.rl_cancle);
        rl_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // cancle is the listener's only method and is skipped while no listener is set.
        if (v == rl_cancle && listener != null) {
            listener.cancle();
        }
        return;
    }

    public UpdateListener getListener() {
        return listener;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener {
        void cancle();
    }

}
