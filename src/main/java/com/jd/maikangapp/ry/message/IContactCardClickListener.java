/*
 * Callback that receives the clicked view together with its ContactMessage.
 */
package com.jd.maikangapp.ry.message;

import android.view.View;

/**
 * 联系人名片点击事件接口
 */

public interface IContactCardClickListener  {

    void onContactCardClick(View view, ContactMessage message);
}
