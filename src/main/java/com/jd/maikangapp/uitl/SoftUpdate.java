package com.jd.maikangapp.uitl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.dialog.UpdateDialog;
import com.jd.maikangapp.global.AbConstant;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.HttpDownloader;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;

import org.json.JSONObject;

import java.io.File;

/**
 * The update check of the settings screen: asks the server for the latest version
 * (get_VESRSION: {"code":"200","data":{"version":"1.0.12","path":"apk/maikang.apk"}}, the path
 * under the /show/ address) and, when it is newer than the installed versionName, offers
 * UpdateDialog; "update" downloads the package to the shared storage folder "mk" and opens the
 * installer.
 */
public class SoftUpdate {
	private static final String APK_DIR = "mk";
	private final Activity activity;
	private String json;

	public SoftUpdate(Activity activity) {
		this.activity = activity;
	}

	/** Checks for a newer version off the main thread, then answers on it. */
	public void checkUpdate() {
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			@Override
			public void get() {
				json = MaikangApplication.cRequest.get_VESRSION();
			}

			@Override
			public void update() {
				JSONObject data = null;
				try {
					JSONObject reply = new JSONObject(json);
					if (reply.optString("code").equals("200")) {
						data = reply.optJSONObject("data");
					}
				} catch (Exception e) {
					// no usable answer: data stays null
				}
				if (data == null) {
					toast("检查更新失败，请稍后重试");
				} else if (compareVersions(data.optString("version"), installedVersion()) > 0) {
					offer(data.optString("version"), data.optString("path"));
				} else {
					toast("当前已是最新版本");
				}
			}
		};
		AbTaskQueue.getInstance().execute(item);
	}

	private void offer(final String version, final String path) {
		final UpdateDialog dialog = new UpdateDialog(activity);
		dialog.setListener(new UpdateDialog.UpdateListener() {
			@Override
			public void stop() {
				dialog.dismiss();
			}

			@Override
			public void update() {
				dialog.dismiss();
				download(version, path);
			}
		});
		dialog.show();
	}

	private void download(final String version, final String path) {
		final String name = "maikang-" + version + ".apk";
		new ThreadWithProgressDialog().Run(activity, new ThreadWithProgressDialogTask() {
			int result;

			@Override
			public boolean TaskMain() {
				result = new HttpDownloader().downloadFiles(
						AbConstant.BASE_URL2 + path, APK_DIR, name);
				return true;
			}

			@Override
			public boolean OnTaskDone() {
				if (result == -1) {
					toast("下载失败，请稍后重试");
				} else {
					install(new File(new File(Environment.getExternalStorageDirectory(), APK_DIR), name));
				}
				return true;
			}

			@Override
			public boolean OnTaskDismissed() {
				return false;
			}
		}, "正在下载新版本...");
	}

	/** Opens the system installer on the downloaded package. */
	private void install(File apk) {
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}

	private String installedVersion() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Compares dotted version names part by part as numbers, e.g. 1.0.12 &gt; 1.0.9. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0;
			int q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void toast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
