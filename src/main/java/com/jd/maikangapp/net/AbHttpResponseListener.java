package com.jd.maikangapp.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Receives the result of an AbHttpClient request on the main thread: the client sends it a
 * message from its worker, and this handler calls the listener's onSuccess (text, bytes or a file,
 * by the kind of listener) or onFailure.
 */
public abstract class AbHttpResponseListener extends Handler {
	/** what of a success message; obj is {statusCode, body}. */
	protected static final int SUCCESS_MESSAGE = 0;
	/** what of a failure message; obj is {statusCode, content, error}. */
	protected static final int FAILURE_MESSAGE = 1;

	public AbHttpResponseListener() {
		super(Looper.getMainLooper());
	}

	/** Called on the main thread when the request failed; does nothing by default. */
	public void onFailure(int statusCode, String content, Throwable error) {
	}

	/** Hands the response body to this listener in the form its kind takes. */
	void sendResponse(int statusCode, byte[] body) throws IOException {
		if (this instanceof AbStringHttpResponseListener) {
			((AbStringHttpResponseListener) this).sendSuccessMessage(statusCode,
					new String(body, HttpSupport.CHARSET));
		} else if (this instanceof AbBinaryHttpResponseListener) {
			((AbBinaryHttpResponseListener) this).sendSuccessMessage(statusCode, body);
		} else if (this instanceof AbFileHttpResponseListener) {
			File file = ((AbFileHttpResponseListener) this).getFile();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(body);
			} finally {
				out.close();
			}
			((AbFileHttpResponseListener) this).sendSuccessMessage(statusCode, file);
		}
	}

	/** Reports a failure; onFailure then runs on the main thread. */
	void sendFailureMessage(int statusCode, String content, Throwable error) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { statusCode, content, error }));
	}

	@Override
	public void handleMessage(Message msg) {
		Object[] response = (Object[]) msg.obj;
		if (msg.what == SUCCESS_MESSAGE) {
			int statusCode = (Integer) response[0];
			if (this instanceof AbStringHttpResponseListener) {
				((AbStringHttpResponseListener) this).onSuccess(statusCode, (String) response[1]);
			} else if (this instanceof AbBinaryHttpResponseListener) {
				((AbBinaryHttpResponseListener) this).onSuccess(statusCode, (byte[]) response[1]);
			} else if (this instanceof AbFileHttpResponseListener) {
				((AbFileHttpResponseListener) this).onSuccess(statusCode, (File) response[1]);
			}
		} else if (msg.what == FAILURE_MESSAGE) {
			onFailure((Integer) response[0], (String) response[1], (Throwable) response[2]);
		}
	}
}
