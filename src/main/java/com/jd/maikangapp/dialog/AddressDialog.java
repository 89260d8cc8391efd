/*
 * Shows a one-button dialog built from its layout and forwards a tap on that button to a
 * caller-supplied listener; taps have no effect until the caller calls setListener.
 */
package com.jd.maikangapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jd.maikangapp.R;

/**
 * 主页弹出框
 */
public class AddressDialog extends BaseDialog implements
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

    public AddressDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_address);

        // The lookup must follow setContentView, or findViewById has no layout to search.
        rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        rl_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Identity check against the stored view; with no listener set the tap is dropped, and the
        // dialog is not dismissed here.
        if (v == rl_confirm && listener != null) {
            listener.stop();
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
        void stop();
    }

}
