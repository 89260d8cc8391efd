/*
 * Confirm-or-cancel dialog on the custom style; taps on its two rows go to stop and cancle on an
 * UpdateListener that the caller sets.
 */
package com.jd.maikangapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jd.maikangapp.R;

/**
 * 优惠详情弹出框
 */
public class SorryDialog extends BaseDialog implements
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
     * 确定按钮
     */
    private RelativeLayout rl_confirm;
    /**
     * 取消按钮
     */
    private RelativeLayout rl_cancle;

    public SorryDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_sorry);

        // Both rows must exist in the layout, since setOnClickListener is called on them right
        // after the lookup.
        rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        rl_cancle = (RelativeLayout) findViewById(R.id.rl_cancle);
        rl_confirm.setOnClickListener(this);
        rl_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two checks run independently but exclude each other, since one view can equal only
        // one field.
        if (v == rl_confirm && listener != null) {
            listener.stop();
        }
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

    /**
     * Its own nested type; CustomerDialog's UpdateListener has the same shape but cannot be passed
     * here.
     */
    public interface UpdateListener {
        void stop();

        void cancle();
    }

}
