/*
 * Checks the toggles and form checks of the diary and post screens. Each test drives the screens
 * from the launcher as the logged-in test member and reads list rows and toasts after waitUntil.
 * Server-side effects, or their absence, are read back from StandInServer.store(). Refused input
 * must leave both the screen open and the store's row counts unchanged.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.jd.maikangapp.R;
import com.jd.maikangapp.server.StandInServer;
import com.jd.maikangapp.server.Store;
import com.sendtion.xrichtext.RichTextEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The praise and follow toggles the diary and post lists rest on, and the forms' checks. */
public class DiaryRulesTest extends DiaryTestBase {

	@Test
	public void praiseTogglesAndTheReloadKeepsEveryRowShown() throws Exception {
		MainActivity main = openMy();
		main.findViewById(R.id.ll_find).performClick();
		View find = tab(main, "2");
		find.findViewById(R.id.ll_tab2).performClick();
		// Both pages are loaded first so that row 11, the last diary of the second page, can show
		// whether a reload after praising keeps every loaded row.
		waitUntil(() -> count(find, R.id.lv_diary) == 12);
		loadMore(find, R.id.lv_diary);
		waitUntil(() -> count(find, R.id.lv_diary) == 14);

		// Praising reloads the list: the count goes from 1 to 2, the icon switches to zan1, and
		// the 14 items remain.
		row(find, R.id.lv_diary, 11).findViewById(R.id.ll_guanzhunumber).performClick();
		waitUntil(() -> text(row(find, R.id.lv_diary, 11), R.id.tv_guanzhunumber).equals("2"));
		assertEquals(14, count(find, R.id.lv_diary));
		assertEquals(R.drawable.zan1, image(row(find, R.id.lv_diary, 11), R.id.iv_zan));

		// A second tap withdraws the praise, taking the count back to 1 and the icon to zan.
		row(find, R.id.lv_diary, 11).findViewById(R.id.ll_guanzhunumber).performClick();
		waitUntil(() -> text(row(find, R.id.lv_diary, 11), R.id.tv_guanzhunumber).equals("1"));
		assertEquals(14, count(find, R.id.lv_diary));
		assertEquals(R.drawable.zan, image(row(find, R.id.lv_diary, 11), R.id.iv_zan));
	}

	@Test
	public void praiseInAnOrdersDiariesReloadsThemAndStays() throws Exception {
		Activity diaries = orderDiaries(openMy(), 2);
		// The first diary of the second order has 2 praises, so one tap makes it 3 and the screen
		// must not close.
		row(root(diaries), R.id.lv_main, 0).findViewById(R.id.ll_guanzhunumber).performClick();
		waitUntil(() -> text(row(root(diaries), R.id.lv_main, 0), R.id.tv_guanzhunumber).equals("3"));
		assertFalse(diaries.isFinishing());
	}

	@Test
	public void followTogglesAnAuthorAndRefusesOneself() throws Exception {
		MainActivity main = openMy();
		tab(main, "3").findViewById(R.id.ll_post).performClick();
		Activity posts = next(main);
		posts.findViewById(R.id.ll_tab2).performClick();
		// Both conditions are needed: the list may show 4 items before the row at index 1 holds
		// the doctor with server id 6.
		waitUntil(() -> count(root(posts), R.id.lv_main) == 4
				&& text(row(root(posts), R.id.lv_main, 1), R.id.tv_auther).equals("孙正"));
		row(root(posts), R.id.lv_main, 1).findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> text(row(root(posts), R.id.lv_main, 1), R.id.tv_guanzhu).equals("取消关注"));
		// The server side is checked as well as the label, through the follows rows.
		assertTrue(followsDoctor6());
		row(root(posts), R.id.lv_main, 1).findViewById(R.id.ll_guanzhu).performClick();
		waitUntil(() -> text(row(root(posts), R.id.lv_main, 1), R.id.tv_guanzhu).equals("+关注"));
		assertFalse(followsDoctor6());

		tab(main, "1").findViewById(R.id.rl_diary).performClick();
		Activity feed = next(main);
		waitUntil(() -> count(root(feed), R.id.lv_main) == 12);
		// Row 0 of the home feed is the member's own diary, so following is refused with a toast
		// and the label stays "+关注".
		row(root(feed), R.id.lv_main, 0).findViewById(R.id.ll_gz).performClick();
		waitUntil(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("+关注", text(row(root(feed), R.id.lv_main, 0), R.id.tv_guanzhu));
	}

	@Test
	public void theDiaryFormsRefuseAnEmptyDiary() throws Exception {
		Activity diaries = orderDiaries(openMy(), 1);
		diaries.findViewById(R.id.rl_type).performClick();
		Activity write = next(diaries);
		((EditText) ((RichTextEditor) write.findViewById(R.id.et_new_content)).getChildAt(0)).setText("   ");
		write.findViewById(R.id.rl_right).performClick();
		waitUntil(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(write.isFinishing());

		row(root(diaries), R.id.lv_main, 0).findViewById(R.id.ll_edit).performClick();
		Activity edit = next(diaries);
		RichTextEditor editor = edit.findViewById(R.id.et_new_content);
		waitUntil(() -> editor.getChildCount() == 2);
		// clearAllLayout removes both the text and the image, leaving nothing to save.
		editor.clearAllLayout();
		// The toast from the first form already reads "请输入内容"; without the reset the wait below
		// would pass before the edit form shows its own toast.
		ShadowToast.reset();
		edit.findViewById(R.id.rl_right).performClick();
		waitUntil(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		// Neither refused form wrote anything, so the store still holds the 12 diaries it started
		// with.
		assertEquals(12, StandInServer.store().rows("diaries").size());
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		MainActivity main = openMy();
		tab(main, "1").findViewById(R.id.ll_community).performClick();
		Activity community = next(main);
		waitUntil(() -> count(root(community), R.id.lv_main) == 12);
		((ListView) community.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		Activity post = next(community);
		waitUntil(() -> text(root(post), R.id.tv_title).equals("矫正一年总结"));
		((EditText) post.findViewById(R.id.et_comment)).setText("  ");
		post.findViewById(R.id.tv_send).performClick();
		waitUntil(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
		// The refused comment adds no row, and the postcomments count stays at 5.
		assertEquals(5, StandInServer.store().rows("postcomments").size());
	}

	@Test
	public void myMessagesAskAVisitorToLogIn() throws Exception {
		// No logIn here, so the messages screen is opened by a visitor.
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_my).performClick();
		tab(main, "3").findViewById(R.id.rl_mymessage).performClick();
		Activity messages = next(main);
		// The empty-state image shows instead of a list, and a toast asks the visitor to log in.
		waitUntil(() -> messages.findViewById(R.id.img_no).getVisibility() == View.VISIBLE);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	/** True when zhangsan follows doctor 6 on the server. */
	private static boolean followsDoctor6() {
		// A follow row holds the follower in memberid and the followed in targetid; type "0" is
		// the kind the doctor follow in the test above writes.
		for (JsonObject f : StandInServer.store().where("follows", "memberid", "1")) {
			if (Store.str(f, "targetid").equals("6") && Store.str(f, "type").equals("0")) {
				return true;
			}
		}
		return false;
	}
}
