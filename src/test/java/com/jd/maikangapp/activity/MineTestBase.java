package com.jd.maikangapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.R;
import com.jd.maikangapp.server.StandInServer;
import com.jd.maikangapp.server.Store;

import org.robolectric.shadows.ShadowDialog;

/** Opens the mine screens the way a member reaches them, and reads their lists, dialogs and toasts. */
abstract class MineTestBase extends HomeTestBase {

	/** Logs the member in, opens the app and shows the My tab with the member's name. */
	static MainActivity openMy(String user, String password) throws Exception {
		logIn(user, password);
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_my).performClick();
		View my = tab(main, "3");
		waitUntil(() -> text(my, R.id.tv_name).length() > 0);
		return main;
	}

	/** Taps an entry of the My tab and shows the screen it starts. */
	static Activity open(MainActivity main, int entry) throws Exception {
		tab(main, "3").findViewById(entry).performClick();
		return next(main);
	}

	/** The adapter of a list without the pull list's header and footer. */
	static ListAdapter data(View root, int id) {
		ListAdapter a = ((ListView) root.findViewById(id)).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The view of a list's data row i, as its adapter draws it. */
	static View row(View root, int id, int i) {
		return data(root, id).getView(i, null, (AdapterView<?>) root.findViewById(id));
	}

	/** The texts of a list's data rows, "|" after each text. */
	static String dataRows(View root, int id) {
		ListAdapter a = data(root, id);
		StringBuilder s = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			texts(row(root, id, i), s);
		}
		return s.toString();
	}

	/** Waits for a dialog (not the progress dialog) showing a text view with this text, and gives it. */
	static Dialog waitDialog(int id, String text) throws InterruptedException {
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(id) != null
					&& text.equals(((TextView) d.findViewById(id)).getText().toString());
		});
		return ShadowDialog.getLatestDialog();
	}

	/** True when the server holds that member following that member. */
	static boolean follows(String me, String member) {
		for (JsonObject f : StandInServer.store().where("follows", "memberid", me)) {
			if (Store.str(f, "targetid").equals(member) && Store.str(f, "type").equals("1")) {
				return true;
			}
		}
		return false;
	}

	/** A row of the stand-in server's store. */
	static JsonObject stored(String collection, String field, String value) {
		return StandInServer.store().find(collection, field, value);
	}
}
