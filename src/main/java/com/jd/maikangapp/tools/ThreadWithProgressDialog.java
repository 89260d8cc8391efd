package com.jd.maikangapp.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Runs a ThreadWithProgressDialogTask behind a progress dialog: shows the message, runs TaskMain
 * on a worker thread, then closes the dialog and runs OnTaskDone on the main thread. Cancelling
 * the dialog (back key) calls OnTaskDismissed instead.
 */
public class ThreadWithProgressDialog {
	private ProgressDialog dialog;
	private volatile boolean dismissed;

	public void Run(final Activity activity, final ThreadWithProgressDialogTask task, String message) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				dismissed = true;
				task.OnTaskDismissed();
			}
		});
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				task.TaskMain();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dismissed) {
							return;
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						task.OnTaskDone();
					}
				});
			}
		}).start();
	}
}
