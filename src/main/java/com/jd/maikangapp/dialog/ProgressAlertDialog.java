/*
 * Loading dialog on a custom progress style whose message text is fixed in the constructor.
 */
package com.jd.maikangapp.dialog;

import android.content.Context;
import android.widget.TextView;

import com.jd.maikangapp.R;

public class ProgressAlertDialog extends BaseDialog {
    private Context context;
    private TextView id_tv_loadingmsg;

    public ProgressAlertDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setContentView(R.layout.progressdialog);
        id_tv_loadingmsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // The text is set once here and no method changes it later, so every instance shows the
        // same message.
        id_tv_loadingmsg.setText("清理中");
    }
}
