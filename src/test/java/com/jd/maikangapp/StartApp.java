package com.jd.maikangapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.jd.maikangapp.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The app's start (README): the stand-in server starts, then the app runs under Robolectric as
 * Android would run it (the application first, then the manifest's launcher), with the user allowing
 * location, and the texts the first screen shows are printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("Stand-in server at " + StandInServer.start(Integer.getInteger("port", 18086)));
		if (System.getProperty(LocationClient.CITY_PROPERTY) == null) {
			System.setProperty(LocationClient.CITY_PROPERTY, "北京市");
		}
		Context app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// The home tab loads its banners, ad and projects in the background.
		ServerTestBase.waitUntil(() -> ((AdapterView<?>) screen.findViewById(R.id.lv_project)).getAdapter() != null);
		System.out.println(screen.getClass().getSimpleName() + " shows:");
		print(screen.getWindow().getDecorView());
		StandInServer.stop();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
