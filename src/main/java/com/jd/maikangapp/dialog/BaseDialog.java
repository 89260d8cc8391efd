/*
 * Passes context and theme straight to Dialog; most dialogs in this package extend it.
 */
package com.jd.maikangapp.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * dialog加载
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

}
