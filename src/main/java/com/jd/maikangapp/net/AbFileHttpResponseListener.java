package com.jd.maikangapp.net;

import java.io.File;

/**
 * Listener of a request whose response is saved to a file: the client writes the body to the
 * listener's file and onSuccess receives that file on the main thread.
 */
public class AbFileHttpResponseListener extends AbHttpResponseListener {
	private final File file;

	/** @param file where the response body is saved */
	public AbFileHttpResponseListener(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void sendSuccessMessage(int statusCode, File file) {
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] { statusCode, file }));
	}

	/** Does nothing by default; subclasses override it to receive the saved file. */
	public void onSuccess(int statusCode, File file) {
	}
}
