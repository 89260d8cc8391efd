package com.jd.maikangapp.net;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs GET and POST requests on worker threads (over HttpURLConnection, URLs through
 * {@link ServerSetting}) and hands each result to its listener, which delivers it on the main
 * thread.
 */
public class AbHttpClient {
	private static final String TAG = "AbHttpClient";
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private int timeout = HttpSupport.READ_TIMEOUT;
	private boolean debug = false;

	/** The context is not needed by this client; the signature is the one AbHttpUtil calls. */
	public AbHttpClient(Context context) {
	}

	public void get(String url, AbHttpResponseListener responseListener) {
		get(url, null, responseListener);
	}

	/** GET of url with params appended to its query. */
	public void get(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
		if (params != null) {
			String query = params.getParamString();
			if (query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
		}
		execute("GET", url, null, responseListener);
	}

	public void post(String url, AbHttpResponseListener responseListener) {
		post(url, null, responseListener);
	}

	/** POST of params as a form body to url. */
	public void post(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
		execute("POST", url, params == null ? "" : params.getParamString(), responseListener);
	}

	/** Sets the connect and read timeout of later requests, in milliseconds. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** Turns logging of each request and its status on or off. */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	private void execute(final String method, final String url, final String form,
			final AbHttpResponseListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				try {
					HttpURLConnection conn = HttpSupport.open(url, method);
					try {
						conn.setConnectTimeout(timeout);
						conn.setReadTimeout(timeout);
						if (form != null) {
							HttpSupport.writeForm(conn, form);
						}
						status = conn.getResponseCode();
						if (debug) {
							Log.d(TAG, method + " " + url + " -> " + status);
						}
						if (status >= 400) {
							InputStream err = conn.getErrorStream();
							String content = err == null ? null
									: new String(HttpSupport.readAll(err), HttpSupport.CHARSET);
							listener.sendFailureMessage(status, content, null);
						} else {
							listener.sendResponse(status, HttpSupport.readAll(conn.getInputStream()));
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					if (debug) {
						Log.d(TAG, method + " " + url + " failed", e);
					}
					listener.sendFailureMessage(status, e.getMessage(), e);
				}
			}
		});
	}
}
