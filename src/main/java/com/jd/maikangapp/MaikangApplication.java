package com.jd.maikangapp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.jd.maikangapp.net.ServerImageDownloader;
import com.jd.maikangapp.parser.CommRequest;
import com.jd.maikangapp.ry.message.HavasendMessage;
import com.jd.maikangapp.ry.message.HavasendMessageItemProvider;
import com.jd.maikangapp.ry.message.InformationMessage;
import com.jd.maikangapp.ry.message.InformationMessageItemProvider;
import com.jd.maikangapp.ry.message.SendinformationMessage;
import com.jd.maikangapp.ry.message.SendinformationMessageItemProvider;
import com.jd.maikangapp.ry.message.ViewplanMessage;
import com.jd.maikangapp.ry.message.ViewplanMessageItemProvider;
import com.jd.maikangapp.ry.message.WritesingleMessage;
import com.jd.maikangapp.ry.message.WritesingleMessageItemProvider;
import com.jd.maikangapp.uitl.PreferencesHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

/**
 * The application: holds the request helper, the saved settings and what a WeChat payment hands on
 * to WXPayEntryActivity (which screen paid, the price, the chat partner and the order).
 */
public class MaikangApplication extends Application {
	private static MaikangApplication instance;
	public static CommRequest cRequest;
	public static PreferencesHelper preferences;
	/** Which screen started the WeChat payment, "0" to "9". */
	public static String WeiX;
	public static String price;
	public static String ryid;
	public static String rydoctorname;
	public static String doctorid;
	public static String orderid;

	public static MaikangApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		cRequest = new CommRequest(this);
		preferences = new PreferencesHelper(this);
		// The chat, with the app's message types and the cards that show them in a conversation. A
		// card's own button opens its screen, so the cards take no click listener.
		RongIM.init(this);
		RongIM.registerMessageType(InformationMessage.class);
		RongIM.registerMessageType(WritesingleMessage.class);
		RongIM.registerMessageType(HavasendMessage.class);
		RongIM.registerMessageType(SendinformationMessage.class);
		RongIM.registerMessageType(ViewplanMessage.class);
		RongIM.registerMessageTemplate(new InformationMessageItemProvider(null));
		RongIM.registerMessageTemplate(new WritesingleMessageItemProvider(null));
		RongIM.registerMessageTemplate(new HavasendMessageItemProvider(null));
		RongIM.registerMessageTemplate(new SendinformationMessageItemProvider(null));
		RongIM.registerMessageTemplate(new ViewplanMessageItemProvider(null));
		// Images load through a downloader that follows the server setting (maikang.server).
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new ServerImageDownloader(this)).build());
	}

	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
