package com.jd.maikangapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.jd.maikangapp.activity.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the app from its launcher with the device in a city, follows the screens it starts, and
 * reads what they show.
 */
public abstract class HomeTestBase extends ServerTestBase {

	@After
	public void clearCity() {
		System.clearProperty(LocationClient.CITY_PROPERTY);
	}

	/** Starts the app in city (location allowed) and waits until the home tab has loaded its projects. */
	protected static ActivityController<MainActivity> openApp(String city) throws Exception {
		System.setProperty(LocationClient.CITY_PROPERTY, city);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		View home = tab(app.get(), "1");
		waitUntil(() -> ((AdapterView<?>) home.findViewById(R.id.lv_project)).getAdapter() != null);
		return app;
	}

	/** The view of the main screen's tab "1" (home), "2" (find) or "3" (my), once it is shown. */
	protected static View tab(MainActivity main, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Builds and shows the screen that from has just started; fails when it started none. */
	protected static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Waits for a toast with this text. */
	protected static void waitToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the screen's request behind its progress dialog is done. */
	protected static void settle() throws InterruptedException {
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static int count(View root, int id) {
		Adapter adapter = ((AdapterView<?>) root.findViewById(id)).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The texts of every row of a list, as its adapter draws them. */
	protected static String rows(View root, int id) {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count(root, id); i++) {
			texts(list.getAdapter().getView(i, null, list), s);
		}
		return s.toString();
	}

	protected static void texts(View v, StringBuilder s) {
		if (v instanceof TextView) {
			s.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), s);
			}
		}
	}
}
