package com.jd.maikangapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.R;

/** Opens the diary and community screens as zhangsan does and reads their pull lists. */
abstract class DiaryTestBase extends HomeTestBase {

	/** The app opened logged in as zhangsan, on the My tab. */
	static MainActivity openMy() throws Exception {
		logIn("zhangsan", "123456");
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_my).performClick();
		tab(main, "3");
		return main;
	}

	/** My tab → 我的日记 → the order at row (from 1): the order's diaries, loaded. */
	static Activity orderDiaries(MainActivity main, int row) throws Exception {
		tab(main, "3").findViewById(R.id.ll_diary).performClick();
		Activity mine = next(main);
		waitUntil(() -> count(root(mine), R.id.lv_main) == 4);
		((ListView) mine.findViewById(R.id.lv_main)).performItemClick(null, row, row);
		Activity diaries = next(mine);
		waitUntil(() -> count(root(diaries), R.id.lv_main) > 2);
		return diaries;
	}

	/** Row i (from 0) of a pull list as its adapter draws it, past the list's header. */
	static View row(View root, int id, int i) {
		AdapterView<?> list = root.findViewById(id);
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** Taps a pull list's "加载更多" footer. */
	static void loadMore(View root, int id) {
		AdapterView<?> list = root.findViewById(id);
		Adapter adapter = list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	/** The drawable resource an image view shows. */
	static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
