/*
 * Two-option dialog that maps each of its two layout rows to one method of ConsultationListener,
 * so the caller decides what each choice does once a listener is set.
 */
package com.jd.maikangapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jd.maikangapp.R;

/**
 * 咨询弹出框
 */
public class ConsultationDialog extends BaseDialog implements
        View.OnClickListener {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 接口
     */
    private ConsultationListener listener;
    /**
     * 信息咨询
     */
    private RelativeLayout rl_xinxi;
    /**
     * 电话咨询
     */
    private RelativeLayout rl_phone;

    public ConsultationDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_consultation);

        rl_xinxi = (RelativeLayout) findViewById(R.id.rl_xinxi);
        rl_xinxi.setOnClickListener(this);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on rl_xinxi calls confirm; both checks run independently, but a view can match
        // only one of them.
        if (v == rl_xinxi && listener != null) {
            listener.confirm();
        }
        // rl_phone maps to cancel, not to a separate method of its own; taps before setListener
        // are ignored.
        if (v == rl_phone && listener != null) {
            listener.cancel();
        }
        return;
    }

    public ConsultationListener getListener() {
        return listener;
    }

    public void setListener(ConsultationListener listener) {
        this.listener = listener;
    }

    public interface ConsultationListener {
        void confirm();

        void cancel();
    }

}
