/*
 * Three-choice dialog made of three text views; onClick routes a tap on each one to a single
 * QuitListener method, and the caller's listener decides what happens.
 */
package com.jd.maikangapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jd.maikangapp.R;

/**
 * 拍摄
 */
public class PhotographDialog extends BaseDialog implements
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
     * 用相机拍摄
     */
    private TextView tv_takephoto;
    /**
     * 从相册选取
     */
    private TextView tv_photo;
    /**
     * 取消
     */
    private TextView tv_quit;

    public PhotographDialog(Context context) {
        // Uses the platform Holo dialog theme with a minimum width instead of the app's custom
        // style, so its look follows the system theme.
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        setContentView(R.layout.dialog_photo);

        tv_takephoto = (TextView) findViewById(R.id.tv_takephoto);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        tv_quit = (TextView) findViewById(R.id.tv_quit);
        tv_takephoto.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_quit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tv_takephoto row reports through onLogoff, so a listener must treat onLogoff as that
        // row's action in this dialog.
        if (v == tv_takephoto && listener != null) {
            listener.onLogoff();
        }
        if (v == tv_photo && listener != null) {
            listener.photo();
        }
        // tv_quit maps to onQuit; taps on any row before setListener are dropped.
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

    public interface QuitListener {
        void onLogoff();


        void photo();

        void onQuit();
    }

}
