/*
 * Single close-button dialog whose tap is reported through a one-method listener; it uses its own
 * ConsultationListener type, distinct from the interfaces of the same name in other dialogs.
 */
package com.jd.maikangapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.maikangapp.R;

/**
 * 活动弹出框
 */
public class ExampleDialog extends BaseDialog implements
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
     * 关闭按钮
     */
    private LinearLayout ll_close;

    public ExampleDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_example);

        // The close control is a LinearLayout, so this cast must match the view type used in the
        // layout.
        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        ll_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // confirm is the only callback, and it fires only when a listener has been set.
        if (v == ll_close && listener != null) {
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

    public interface ConsultationListener {
        void confirm();
    }

}
