/*
 * Drives the diary, post, video, member-page and message screens through the running app under
 * Robolectric. Each test starts from the launcher activity, either as a visitor or logged in
 * through openMy. It then taps views and uses waitUntil to let the asynchronous loads fill the
 * pull lists. Checks read a list's rows as one "|"-joined text and count its adapter items, header
 * and footer included. They also inspect the Intents started and, for writes, query
 * StandInServer.store() for the rows saved.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jd.maikangapp.R;
import com.jd.maikangapp.server.StandInServer;
import com.jd.maikangapp.server.Store;
import com.sendtion.xrichtext.RichTextEditor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** The diary and community jobs, each from the app's launcher as zhangsan does them. */
public class DiaryJobsTest extends DiaryTestBase {

	@Test
	public void findTabDiariesLoadMoreAndOpenTheirCase() throws Exception {
		// openMy logs the test member in, so the feed marks their own diaries and follows; the
		// video test below opens as a visitor instead.
		MainActivity main = openMy();
		main.findViewById(R.id.ll_find).performClick();
		View find = tab(main, "2");
		find.findViewById(R.id.ll_tab2).performClick();
		// 12 adapter items are the "下拉刷新" header, the first page of 10 diaries and the "加载更多"
		// footer; waiting on the count lets the asynchronous load finish first.
		waitUntil(() -> count(find, R.id.lv_diary) == 12);
		assertTrue(rows(find, R.id.lv_diary).startsWith("下拉刷新|张三|2024-12-01|+关注|陪家人做了半飞秒"));
		// Tapping the footer fetches the next page, and the count grows from 12 to 14 with two
		// more diaries.
		loadMore(find, R.id.lv_diary);
		waitUntil(() -> count(find, R.id.lv_diary) == 14);
		assertTrue(rows(find, R.id.lv_diary).contains("今天做了全飞秒手术"));

		// row() skips the header, so index 2 is the third diary; its ll_item click starts the case
		// screen with that diary's ids as string extras.
		row(find, R.id.lv_diary, 2).findViewById(R.id.ll_item).performClick();
		Intent cased = shadowOf(main).getNextStartedActivity();
		assertEquals(CasedetailsActivity.class.getName(), cased.getComponent().getClassName());
		assertEquals("10", cased.getStringExtra("diaryid"));
		assertEquals("2", cased.getStringExtra("userid"));
		assertEquals("1502", cased.getStringExtra("orderid"));
	}

	@Test
	public void findTabVideosOpenTheirPlayer() throws Exception {
		MainActivity main = openApp("北京市").get();
		main.findViewById(R.id.ll_find).performClick();
		View find = tab(main, "2");
		find.findViewById(R.id.ll_tab4).performClick();
		waitUntil(() -> count(find, R.id.gv_viedo) == 10);
		// The grid has no header or footer, so the 10 items are all videos.
		assertTrue(rows(find, R.id.gv_viedo).startsWith("|如何保护孩子的视力|收费|近视手术全解析|"));
		((GridView) find.findViewById(R.id.gv_viedo)).performItemClick(null, 1, 1);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoplayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("2", play.getStringExtra("id"));
	}

	@Test
	public void findTabPostOpensWithItsCommentsAndTakesOne() throws Exception {
		MainActivity main = openMy();
		main.findViewById(R.id.ll_find).performClick();
		View find = tab(main, "2");
		find.findViewById(R.id.ll_tab3).performClick();
		// The post list's count is not fixed here, so the wait is on the first row's author, role,
		// time and title instead.
		waitUntil(() -> rows(find, R.id.lv_main).startsWith("下拉刷新|李四|医生|2024-12-03 22:30:00|矫正一年总结|"));
		((ListView) find.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		Activity post = next(main);
		ViewGroup comments = post.findViewById(R.id.ll_comment);
		// The comment block is filled after the post loads; asserting before one child exists
		// would read an empty layout.
		waitUntil(() -> comments.getChildCount() == 1);
		assertEquals("矫正一年总结", text(root(post), R.id.tv_title));
		assertEquals("评论(1)", text(root(post), R.id.tv_number));
		assertEquals("恭喜！", text(comments.getChildAt(0), R.id.tv_content));

		((EditText) post.findViewById(R.id.et_comment)).setText("坚持就是胜利");
		// Sending reloads the comments, so the wait is for a second child rather than for a toast.
		post.findViewById(R.id.tv_send).performClick();
		waitUntil(() -> comments.getChildCount() == 2);
		assertEquals("评论(2)", text(root(post), R.id.tv_number));
		assertEquals("坚持就是胜利", text(comments.getChildAt(0), R.id.tv_content));
		assertEquals("张三", text(comments.getChildAt(0), R.id.tv_name));
		assertEquals("", text(root(post), R.id.et_comment));
	}

	@Test
	public void healthDiaryFeedFromTheHomeTile() throws Exception {
		MainActivity main = openApp("北京市").get();
		// Tab "1" is the home page, whose rl_diary tile opens the health diary feed.
		tab(main, "1").findViewById(R.id.rl_diary).performClick();
		Activity feed = next(main);
		// As on the find tab, 12 is header + 10 diaries + footer, and one load-more brings it to
		// 14.
		waitUntil(() -> count(root(feed), R.id.lv_main) == 12);
		assertTrue(rows(root(feed), R.id.lv_main).contains("李四|2024-11-02|+关注|今天种了一颗牙"));
		loadMore(root(feed), R.id.lv_main);
		waitUntil(() -> count(root(feed), R.id.lv_main) == 14);
	}

	@Test
	public void myDiariesByOrderAndTheDiariesJoined() throws Exception {
		MainActivity main = openMy();
		tab(main, "3").findViewById(R.id.ll_diary).performClick();
		Activity mine = next(main);
		// 4 items are the header, the two orders and the footer, as the exact row text below
		// spells out.
		waitUntil(() -> count(root(mine), R.id.lv_main) == 4);
		assertEquals("下拉刷新|半飞秒激光近视手术|2024-11-28 14:00:00|共1篇日记|全飞秒近视手术|2024-05-01 10:20:00|共3篇日记|加载更多|",
				rows(root(mine), R.id.lv_main));
		mine.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> count(root(mine), R.id.lv_diary) == 4);
		String joined = rows(root(mine), R.id.lv_diary);
		// (?s) lets .* run across line breaks in the diary texts. Both joined diaries belong to an
		// author already followed, hence "取消关注".
		assertTrue(joined, joined.matches("(?s)下拉刷新\\|李四\\|2024-09-01\\|取消关注\\|牙套换到第四副.*\\|李四\\|2024-06-02\\|取消关注\\|戴牙套一个月.*"));
	}

	@Test
	public void anOrdersDiaryOpensItsDetails() throws Exception {
		// Row 2 is the second order, the one with 3 diaries, so the list holds 5 items: header,
		// three diaries and footer.
		Activity diaries = orderDiaries(openMy(), 2);
		assertEquals("全飞秒近视手术", text(root(diaries), R.id.tv_project));
		assertEquals(5, count(root(diaries), R.id.lv_main));
		row(root(diaries), R.id.lv_main, 0).findViewById(R.id.ll_main).performClick();
		Activity details = next(diaries);
		waitUntil(() -> text(root(details), R.id.tv_project).equals("全飞秒近视手术"));
		// tv_all and tv_guanzhunumber come from the same detail load; the praise count of 2 here
		// is the one DiaryRulesTest raises to 3.
		assertEquals("[治疗后的第135天]", text(root(details), R.id.tv_time));
		assertEquals("75", text(root(details), R.id.tv_all));
		assertEquals("2", text(root(details), R.id.tv_guanzhunumber));
		WebView web = details.findViewById(R.id.wb_content);
		// The diary body is HTML handed to the WebView with loadDataWithBaseURL, so it is read
		// back from the shadow rather than from a TextView.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("夜里看灯光已经没有光晕"));
	}

	@Test
	public void writeADiaryForAnOrderWithAPhoto() throws Exception {
		Activity diaries = orderDiaries(openMy(), 2);
		diaries.findViewById(R.id.rl_type).performClick();
		Activity write = next(diaries);
		assertEquals("全飞秒近视手术", text(root(write), R.id.tv_name));
		RichTextEditor editor = write.findViewById(R.id.et_new_content);
		((EditText) editor.getChildAt(0)).setText("术后八个月，视力稳定。");

		// Storage permission is granted first so that button1 goes straight to the picker rather
		// than asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		write.findViewById(R.id.button1).performClick();
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 400x300 PNG is written because the editor decodes the picked file; the result
		// Intent carries its file Uri as the pick would.
		File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The editor's data becomes two items, the typed text and the inserted image, once the
		// picked photo is added.
		waitUntil(() -> editor.buildEditData().size() == 2);

		write.findViewById(R.id.rl_right).performClick();
		waitUntil(write::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The order at row 2 has id "1" on the server. It held 3 diaries, so after publishing
		// there are 4, and the newest is the last.
		List<JsonObject> written = StandInServer.store().where("diaries", "orderid", "1");
		JsonObject diary = written.get(written.size() - 1);
		assertEquals(4, written.size());
		// Content is saved as <p>text</p> followed by <img src='…'/> for each image, using the
		// path the server gave the upload; imgs holds the same path.
		assertEquals("<p>术后八个月，视力稳定。</p><img src='upload/community/1.jpg'/>", Store.str(diary, "content"));
		assertEquals("upload/community/1.jpg", Store.str(diary, "imgs"));
	}

	@Test
	public void editADiaryKeepingItsPhoto() throws Exception {
		// Row 1 is the first order; its first diary is diary 12, which already has one image.
		Activity diaries = orderDiaries(openMy(), 1);
		row(root(diaries), R.id.lv_main, 0).findViewById(R.id.ll_edit).performClick();
		Activity edit = next(diaries);
		RichTextEditor editor = edit.findViewById(R.id.et_new_content);
		// The editor is filled asynchronously with a text block and an image block, hence the two
		// children.
		waitUntil(() -> editor.getChildCount() == 2);
		assertEquals("diary/12a.jpg", editor.buildEditData().get(1).imagePath);
		((EditText) editor.getChildAt(0)).setText("陪家人做了半飞秒，一周后视力1.0。");

		edit.findViewById(R.id.rl_right).performClick();
		waitUntil(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonObject diary = StandInServer.store().byId("diaries", "12");
		// The existing image path is kept as-is in both content and imgs, and the diary stays on
		// its order 1505.
		assertEquals("<p>陪家人做了半飞秒，一周后视力1.0。</p><img src='diary/12a.jpg'/>", Store.str(diary, "content"));
		assertEquals("diary/12a.jpg", Store.str(diary, "imgs"));
		assertEquals("1505", Store.str(diary, "orderid"));
	}

	@Test
	public void communityFromTheHomeTileOpensAPost() throws Exception {
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.ll_community).performClick();
		Activity community = next(main);
		waitUntil(() -> count(root(community), R.id.lv_main) == 12);
		assertTrue(rows(root(community), R.id.lv_main).contains("白内障什么时候该手术|"));
		((ListView) community.findViewById(R.id.lv_main)).performItemClick(null, 2, 2);
		Activity post = next(community);
		waitUntil(() -> text(root(post), R.id.tv_title).equals("白内障什么时候该手术"));
		// ll_type is shown on a post opened from the community list.
		assertEquals(View.VISIBLE, post.findViewById(R.id.ll_type).getVisibility());
	}

	@Test
	public void myPostsAndThePostsJoined() throws Exception {
		MainActivity main = openMy();
		tab(main, "3").findViewById(R.id.ll_post).performClick();
		Activity posts = next(main);
		waitUntil(() -> count(root(posts), R.id.lv_main) == 4);
		String mine = rows(root(posts), R.id.lv_main);
		// The member's own posts show empty fields where the author and follow button would be,
		// hence the run of "|" between the header and the time.
		assertTrue(mine, mine.matches("(?s)下拉刷新\\|\\|\\|2024-09-25 20:00:00\\|\\|分享一下我的复查经历\\|.*\\|评论\\(1\\)\\|.*近视手术前要注意什么？.*"));
		posts.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> rows(root(posts), R.id.lv_main).contains("李四"));
		String joined = rows(root(posts), R.id.lv_main);
		// The joined posts list authors the member follows ("取消关注") and those not yet followed
		// ("+关注").
		assertTrue(joined, joined.matches("(?s)下拉刷新\\|李四\\|2024-12-03 22:30:00\\|.*\\|取消关注\\|矫正一年总结\\|.*\\|孙正\\|2024-07-22 10:15:00\\|.*\\|\\+关注\\|中医如何看待湿疹\\|.*"));
		((ListView) posts.findViewById(R.id.lv_main)).performItemClick(null, 2, 2);
		// Position 2, the second joined post, opens the post screen with id "5".
		assertEquals("5", shadowOf(posts).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void theMembersOwnPageFromTheAvatar() throws Exception {
		MainActivity main = openMy();
		tab(main, "3").findViewById(R.id.iv_headportrait).performClick();
		Activity page = next(main);
		waitUntil(() -> text(root(page), R.id.tv_name).equals("张三"));
		// The follow and fan counts and the address come from the member's profile once the page
		// loads.
		assertEquals("关注2", text(root(page), R.id.tv_follow));
		assertEquals("粉丝1", text(root(page), R.id.tv_fans));
		assertEquals("地区：广东省-广州市", text(root(page), R.id.tv_address));

		page.findViewById(R.id.ll_tab2).performClick();
		// The member page's diary tab lists the two orders between header and footer, as on the My
		// diaries screen.
		waitUntil(() -> count(root(page), R.id.lv_main) == 4);
		((ListView) page.findViewById(R.id.lv_main)).performItemClick(null, 2, 2);
		Intent diaries = shadowOf(page).getNextStartedActivity();
		// Position 2 is the second order, so the diaries screen gets that order's id "1" and
		// project name as extras.
		assertEquals("1", diaries.getStringExtra("id"));
		assertEquals("全飞秒近视手术", diaries.getStringExtra("name"));

		page.findViewById(R.id.ll_tab3).performClick();
		waitUntil(() -> rows(root(page), R.id.lv_main).contains("分享一下我的复查经历"));
		((ListView) page.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
		// Position 1 is the member's first post, whose id is "8".
		assertEquals("8", shadowOf(page).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void myMessagesShowTheCommentsOnMyDiariesAndPosts() throws Exception {
		MainActivity main = openMy();
		tab(main, "3").findViewById(R.id.rl_mymessage).performClick();
		Activity messages = next(main);
		waitUntil(() -> count(root(messages), R.id.lv_main) == 4);
		// The diary tab shows, for each comment on the member's diaries, the commenter, time,
		// comment and the diary it was on.
		assertEquals("下拉刷新|李四|2024-09-20 22:00:00|太好了！|评论了你的日记：术后四个多月，夜里看灯光已经没有光晕。|"
				+ "李四|2024-05-09 12:00:00|恢复得真快！|评论了你的日记：今天做了全飞秒手术，过程十几分钟，几乎不疼。|加载更多|",
				rows(root(messages), R.id.lv_main));
		messages.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> rows(root(messages), R.id.lv_main).contains("帖子"));
		String posts = rows(root(messages), R.id.lv_main);
		assertTrue(posts, posts.startsWith("下拉刷新|王五|2024-09-26 09:10:00|复查要空腹吗？|评论了你的帖子：分享一下我的复查经历|李四|"));
		// "恭喜！" is the comment on another member's post seen in the post test above. Its absence
		// shows that this tab lists only comments on the member's own posts.
		assertFalse(posts, posts.contains("恭喜"));
	}
}
