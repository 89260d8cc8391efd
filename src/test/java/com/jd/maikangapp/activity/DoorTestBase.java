package com.jd.maikangapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.server.Store;
import com.jd.maikangapp.server.StandInServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** Door service and chat: a member logged in as the app keeps one, and the screens they go through. */
public abstract class DoorTestBase extends HomeTestBase {

	/** Logs in and keeps the token and chat token as LoginActivity does, connected to the chat. */
	protected static void member(String loginname, String password) throws Exception {
		JSONObject data = new JSONObject(MaikangApplication.cRequest.postLOGIN(loginname, password)).getJSONObject("data");
		MaikangApplication.preferences.saveString("token", data.getString("token"));
		MaikangApplication.preferences.saveString("rytoken", data.getString("rytoken"));
		RongIM.connect(data.getString("rytoken"), new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
			}

			@Override
			public void onSuccess(String userid) {
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
	}

	/** Starts a screen as its caller does, with these extras (name, value, ...). */
	protected static <T extends Activity> T start(Class<T> screen, String... extras) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen from starts next, an implicit intent (a conversation) resolved as Android does. */
	protected static Activity opened(Activity from) throws Exception {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).peekNextStartedActivity();
		if (intent.getComponent() == null) {
			ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
			intent = shadowOf(from).getNextStartedActivity().setClassName(from, info.activityInfo.name);
			return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
					.setup().get();
		}
		return next(from);
	}

	/** A conversation opened by its URI, as the chat kit opens one. */
	protected static ChatActivity chat(String type, String targetId, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.jd.maikangapp/conversation/" + type
				+ "?targetId=" + targetId + "&title=" + Uri.encode(title)));
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** Hands what child finished with back to parent, which started it for a result. */
	protected static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The rows of a screen's pull list (lv_main), its header and footer left out. */
	protected static int items(Activity a) {
		return Math.max(0, count(root(a), R.id.lv_main) - 2);
	}

	/** Fails unless the screen's pull list shows this run of texts. */
	protected static void listed(Activity a, String texts) {
		String rows = rows(root(a), R.id.lv_main);
		org.junit.Assert.assertTrue(rows, rows.contains(texts));
	}

	/** The view of row (from 0) of a screen's pull list, as its adapter draws it. */
	protected static View rowView(Activity a, int row) {
		AdapterView<?> list = a.findViewById(R.id.lv_main);
		return list.getAdapter().getView(row + 1, null, list);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps a cell of a grid (on screen) as the user does. */
	protected static void cell(Activity a, int grid, int position) {
		AdapterView<?> g = a.findViewById(grid);
		View v = g.getChildAt(position - g.getFirstVisiblePosition());
		g.performItemClick(v, position, position);
	}

	/**
	 * Adds a photo to a form's slot: the photo dialog's album entry, then the album's answer with a
	 * picture, which the form uploads.
	 */
	protected static void photo(Activity form, int slot) throws Exception {
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		tap(form, slot);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		settle();
	}

	/** A history of a form, written on its own screen and handed back. */
	protected static void history(Activity form, int entry, String text) throws Exception {
		tap(form, entry);
		Activity history = next(form);
		type(history, R.id.edit_content, text);
		tap(history, R.id.rl_right);
		back(history, form);
	}

	/** The chat's message card at position, as its provider draws it. */
	protected static View card(ChatActivity chat, int position) {
		AdapterView<?> list = (AdapterView<?>) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
		return list.getAdapter().getView(position, null, list);
	}

	/** A row of the stand-in server's store. */
	protected static com.google.gson.JsonObject row(String collection, String id) {
		return StandInServer.store().byId(collection, id);
	}

	/** The stand-in's time now, as the server writes it. */
	protected static String now() {
		return Store.now();
	}
}
