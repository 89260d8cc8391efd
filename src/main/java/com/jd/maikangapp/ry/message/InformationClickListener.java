/*
 * InformationMessageItemProvider calls this with the clicked view and its message.
 */
package com.jd.maikangapp.ry.message;

import android.view.View;

/**
 * 客户信息表消息点击事件接口
 */

public interface InformationClickListener {

    void onContactCardClick(View view, InformationMessage message);
}
