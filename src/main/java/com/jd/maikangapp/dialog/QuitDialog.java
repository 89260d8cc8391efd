/*
 * Two-action dialog whose rows call onLogoff or onQuit on the caller's listener; the constructor
 * inflates the layout and registers this object on both rows.
 */
package com.jd.maikangapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jd.maikangapp.R;

/**
 * 退出
 */
public class QuitDialog extends BaseDialog implements
        View.OnClickListener {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 接口
     */
    private QuitListener listener;
    /**
     * 切换账号
     */
    private TextView tv_logoff;
    /**
     * 退出软件
     */
    private TextView tv_quit;

    public QuitDialog(Context context) {
        // Shares the platform Holo minimum-width dialog theme with PhotographDialog rather than
        // using the custom style.
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        setContentView(R.layout.dialog_quit);

        tv_logoff = (TextView) findViewById(R.id.tv_logoff);
        tv_quit = (TextView) findViewById(R.id.tv_quit);
        tv_logoff.setOnClickListener(this);
        tv_quit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap is matched by identity; without a listener nothing happens, and the dialog is
        // not dismissed here.
        if (v == tv_logoff && listener != null) {
            listener.onLogoff();
        }
        if (v == tv_quit && listener != null) {
            listener.onQuit();
        }
        return;
    }

    public QuitListener getListener() {
        return listener;
    }

    public void setListener(QuitListener listener) {
        this.listener = listener;
    }

    /**
     * Has the same method names as PhotographDialog.QuitListener but is a distinct type with only
     * two methods.
     */
    public interface QuitListener {
        void onLogoff();

        void onQuit();
    }

}
