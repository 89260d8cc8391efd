/*
 * ViewplanMessageItemProvider calls this with the clicked view and its message.
 */
package com.jd.maikangapp.ry.message;

import android.view.View;

public interface ViewplanClickListener {
    void onContactCardClick(View view, ViewplanMessage message);
}
