package com.jd.maikangapp.tools;

/**
 * A job for ThreadWithProgressDialog. The screens return true from each method.
 */
public interface ThreadWithProgressDialogTask {

	/** The work, on a worker thread while the progress dialog shows. */
	boolean TaskMain();

	/** On the main thread once TaskMain has returned and the dialog is gone. */
	boolean OnTaskDone();

	/** On the main thread when the user cancels the dialog; OnTaskDone then does not run. */
	boolean OnTaskDismissed();
}
