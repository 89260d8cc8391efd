package com.jd.maikangapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.maikangapp.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stand-in server (maikang.server points the app at it) and lets the
 * app's background work, which hands its results to the main thread, run to its end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	@Before
	public void startServer() throws Exception {
		StandInServer.start(0);
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** Runs the main thread's queue until the condition holds, or fails after ten seconds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the screen did not get there in time");
			}
			Thread.sleep(10);
		}
	}

	/** Logs the seeded member in through the app's own request and keeps the token as the app does. */
	protected static void logIn(String loginname, String password) throws Exception {
		String json = MaikangApplication.cRequest.postLOGIN(loginname, password);
		String token = new JSONObject(json).getJSONObject("data").getString("token");
		MaikangApplication.preferences.saveString("token", token);
	}
}
