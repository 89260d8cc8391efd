package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The projects area's jobs: search, project collections, a project's detail and its parts. */
public class ProjectJobsTest extends HomeTestBase {

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Waits until the list shows rows, then returns their texts. */
	static String loaded(Activity a, int list) throws InterruptedException {
		waitUntil(() -> count(root(a), list) > 0);
		return rows(root(a), list);
	}

	/** Taps the row of a list whose rows sit behind a header (the pull lists). */
	static void tapRow(Activity a, int list, int row) {
		tapRow(root(a), list, row);
	}

	static void tapRow(View root, int list, int row) {
		AdapterView<?> lv = root.findViewById(list);
		lv.performItemClick(null, row + (lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0), 0);
	}

	@Test
	public void searchByKeywordShowsProjectsDiariesDoctorsAndHospitals() throws Exception {
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.ll_search).performClick();
		Activity search = next(main);
		assertTrue(loaded(search, R.id.lv_section).startsWith("眼科|口腔科|皮肤科|"));
		EditText edit = search.findViewById(R.id.edit_search);
		edit.setText("近视");
		shadowOf(search).setCurrentFocus(edit);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity result = next(search);
		String projects = loaded(result, R.id.lv_xiangmu);
		assertTrue(projects, projects.contains("|全飞秒近视手术|广州明目眼科医院|") && projects.contains("|半飞秒激光近视手术|"));
		assertTrue(loaded(result, R.id.lv_riji).contains("|陪家人做了半飞秒，手术很顺利。|"));
		assertTrue(loaded(result, R.id.lv_yisheng).contains("|赵明远|"));
		assertTrue(loaded(result, R.id.lv_yiyuan).contains("|广州明目眼科医院|广州市天河区中山大道88号|"));

		tapRow(result, R.id.lv_yiyuan, 0);
		Activity hospital = next(result);
		waitUntil(() -> text(root(hospital), R.id.tv_name).equals("广州明目眼科医院"));
		assertTrue(loaded(hospital, R.id.lv_main).contains("|陈明|广州明目眼科医院|326预约|210案例|林芳|"));
		assertEquals(2, ((RecyclerView) hospital.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
		tapRow(hospital, R.id.lv_main, 1);
		assertEquals("2", shadowOf(hospital).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aNewSearchShowsTheSectionsAnEarlierOneHid() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchresultActivity.class);
		intent.putExtra("id", "12");
		intent.putExtra("edSearch", "白内障");
		Activity result = Robolectric.buildActivity(SearchresultActivity.class, intent).setup().get();
		loaded(result, R.id.lv_xiangmu);
		waitUntil(() -> result.findViewById(R.id.ll_riji).getVisibility() == View.GONE);
		EditText edit = result.findViewById(R.id.edit_search);
		edit.setText("近视");
		result.findViewById(R.id.ll_search).performClick();
		waitUntil(() -> count(root(result), R.id.lv_riji) > 0);
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_riji).getVisibility());
	}

	/** Taps item i of the nested list of diseases (rc_main) in row of a ListView. */
	static void tapChild(ListView list, int row, int i) {
		View v = list.getAdapter().getView(row, null, list);
		RecyclerView rc = v.findViewById(R.id.rc_main);
		rc.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		rc.layout(0, 0, 480, rc.getMeasuredHeight());
		rc.getChildAt(i).performClick();
	}

	@Test
	public void browseACollectionByDiseaseAndCityAndItsIntroduction() throws Exception {
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.rl_projectcollection).performClick();
		Activity books = next(main);
		assertTrue(loaded(books, R.id.lv_section).startsWith("眼科|口腔科|皮肤科|"));
		assertEquals("近视|白内障|", rows(root(books), R.id.lv_main));
		tapChild(books.findViewById(R.id.lv_main), 0, 0);
		Activity book = next(books);
		assertEquals("高度近视", text(root(book), R.id.title_name));
		assertTrue(loaded(book, R.id.lv_main).contains("|ICL晶体植入|北京明视眼科医院|"));

		book.findViewById(R.id.ll_tab3).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(rows(pop, R.id.lv_section).startsWith("全国|北京市|上海市|"));
		tapRow(pop, R.id.lv_section, 2);
		tapRow(pop, R.id.lv_another, 0);
		waitUntil(() -> book.findViewById(R.id.img_no).getVisibility() == View.VISIBLE);
		assertEquals("黄浦区", text(root(book), R.id.tv_tab3_));

		book.findViewById(R.id.rl_more).performClick();
		Activity more = next(book);
		waitUntil(() -> text(root(more), R.id.tv_js).equals("近视度数在600度以上。"));
		assertEquals("高度近视", text(root(more), R.id.tv_name));
	}
}
