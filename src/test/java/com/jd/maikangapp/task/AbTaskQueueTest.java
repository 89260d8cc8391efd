/*
 * Checks that AbTaskQueue runs queued items strictly one after another. Each item's get runs off
 * the main thread, and its update runs on the main thread before the next item's get starts. The
 * three items all write the one json field, so each update must still see its own item's value.
 * The test pumps the main looper until six entries are logged or ten seconds pass, then compares
 * the exact order.
 */
package com.jd.maikangapp.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The queue the screens rely on when they queue items back to back that share one result field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbTaskQueueTest {
	/**
	 * Shared by all three listeners: if b's get ran before a's update, the log would read "update
	 * b" there.
	 */
	private String json;

	@Test
	public void itemsRunInOrderEachUpdateOnMainBeforeTheNextGet() throws Exception {
		// Synchronized because get and update append from different threads.
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		for (final String name : new String[] { "a", "b", "c" }) {
			AbTaskItem item = new AbTaskItem();
			item.listener = new AbTaskListener() {
				@Override
				public void get() {
					json = name;
					log.add("get " + name + onMain());
				}

				@Override
				public void update() {
					log.add("update " + json + onMain());
				}
			};
			AbTaskQueue.getInstance().execute(item);
		}
		long end = System.currentTimeMillis() + 10000;
		// Posted main-thread work runs only when the test idles the main looper. The loop ends at
		// six entries or after ten seconds, and the assert then shows which entries are missing.
		while (log.size() < 6 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList("get a", "update a main", "get b", "update b main", "get c",
				"update c main"), log);
	}

	private static String onMain() {
		// Tags an entry with " main" only on the main looper, so the log records which thread ran
		// each call.
		return Looper.myLooper() == Looper.getMainLooper() ? " main" : "";
	}
}
