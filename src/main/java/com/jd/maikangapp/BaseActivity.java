package com.jd.maikangapp;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of every screen: the screens find their views in initViews, set listeners in initEvents and
 * start their loading in initActions.
 */
public abstract class BaseActivity extends FragmentActivity {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initActions();

	/** Shows a short toast; it may be called from a worker thread, so it posts to the main one. */
	public void showToast(final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The screens that ask the user something override this with their own dialog. */
	protected void showDialog(String title) {
		showToast(title);
	}
}
