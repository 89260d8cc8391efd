/*
 * SendinformationMessageItemProvider calls this with the clicked view and its message.
 */
package com.jd.maikangapp.ry.message;

import android.view.View;

public interface SendinformationClickListener {
    void onContactCardClick(View view, SendinformationMessage message);
}
