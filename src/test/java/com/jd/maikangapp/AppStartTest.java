package com.jd.maikangapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.jd.maikangapp.view.AbPullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The build's pipeline: the manifest's application class starts, and a layout made by aapt inflates
 * with its ids and the app's own views.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsAndLayoutInflates() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MaikangApplication);
		assertEquals("", MaikangApplication.preferences.getString("token"));
		View notice = LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.activity_notice, null);
		assertTrue(notice.findViewById(R.id.lv_main) instanceof AbPullListView);
	}
}
