/*
 * Yes/no dialog built from two text views; the constructor wires both to this object, and onClick
 * turns taps into confirm or cancel on the caller's listener.
 */
package com.jd.maikangapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jd.maikangapp.R;

/**
 * 确认电话号码
 */
public class PhoneDialog extends BaseDialog implements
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
     * 取消
     */
    private TextView tv_cancle;
    /**
     * 确定
     */
    private TextView tv_confirm;

    public PhoneDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_phone);

        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tv_cancle maps to cancel and tv_confirm maps to confirm; with no listener set, both taps
        // are ignored and the dialog stays open.
        if (v == tv_cancle && listener != null) {
            listener.cancel();
        }
        if (v == tv_confirm && listener != null) {
            listener.confirm();
        }
        return;
    }

    public ConsultationListener getListener() {
        return listener;
    }

    public void setListener(ConsultationListener listener) {
        this.listener = listener;
    }

    /**
     * A separate nested type from ConsultationDialog's interface of the same name, so
     * implementations of one cannot be passed where the other is expected.
     */
    public interface ConsultationListener {
        void confirm();

        void cancel();
    }

}
