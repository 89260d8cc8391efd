/*
 * WritesingleMessageItemProvider calls this with the clicked view and its message.
 */
package com.jd.maikangapp.ry.message;

import android.view.View;

public interface WritesingleClickListener {
    void onContactCardClick(View view, WritesingleMessage message);
}
