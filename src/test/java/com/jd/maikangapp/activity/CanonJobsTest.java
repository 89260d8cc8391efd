/*
 * Exercises the canon screens. CanonActivity lists book types, each holding a grid of books. A tap
 * opens CanonsecondActivity with the book's detail, and tab ll_tab2 shows the member's bookshelf.
 * Helpers build rows straight from the adapters and tap through them, and yes answers the
 * confirmation dialogs raised by adding and removing shelf books. Checks cover the screens and the
 * bookcases rows in the StandInServer store; opening a book waits for its download before the
 * reader for its format starts.
 */
package com.jd.maikangapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bifan.txtreaderlib.ui.HwTxtPlayActivity;
import com.jd.maikangapp.HomeTestBase;
import com.jd.maikangapp.R;
import com.jd.maikangapp.server.StandInServer;
import com.koolearn.android.kooreader.KooReader;

import org.junit.Test;

import java.io.File;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The canon: its book types and books, the bookshelf, and reading a book. */
public class CanonJobsTest extends HomeTestBase {

	/** The canon, opened from the home tab's tile, with its book types loaded. */
	private static CanonActivity openCanon() throws Exception {
		// Waits for two rows in lv_main, one for each of the two book types served.
		MainActivity main = openApp("北京市").get();
		tab(main, "1").findViewById(R.id.ll_canon).performClick();
		CanonActivity canon = (CanonActivity) next(main);
		waitUntil(() -> count(canon.getWindow().getDecorView(), R.id.lv_main) == 2);
		return canon;
	}

	/** The row of a book type in the canon's list. */
	private static View type(CanonActivity canon, int type) {
		// Asks the adapter with a null convertView, so this works for rows that are off screen and
		// returns a fresh view rather than the one shown.
		ListView types = canon.findViewById(R.id.lv_main);
		return types.getAdapter().getView(type, null, types);
	}

	/** Taps a book of a type (CanonAdapter's inner grid) and shows its detail. */
	private static CanonsecondActivity tapBook(CanonActivity canon, int type, int book) throws Exception {
		((AdapterView<?>) type(canon, type).findViewById(R.id.gv_book)).performItemClick(null, book, book);
		// The detail fills tv_title asynchronously; while the title is empty it has not loaded.
		CanonsecondActivity detail = (CanonsecondActivity) next(canon);
		waitUntil(() -> !text(detail.getWindow().getDecorView(), R.id.tv_title).isEmpty());
		return detail;
	}

	/** Answers the latest yes/no dialog with yes after checking its question. */
	private static void yes(String question) {
		// The question is checked first, so yes is never tapped on a different dialog.
		assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
	}

	/** The screen from has started by now (a book opens once its file is downloaded), shown. */
	private static Activity opened(Activity from) throws Exception {
		// peek leaves the intent in place for next, and the reader starts only once the book file
		// has been downloaded.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	private static void showShelf(CanonActivity canon, int rows) throws InterruptedException {
		canon.findViewById(R.id.ll_tab2).performClick();
		// The count is the book rows plus two: row 0 is the pull-to-refresh header and one more
		// view follows. So two books give 4 and one book gives 3.
		waitUntil(() -> count(canon.getWindow().getDecorView(), R.id.lv_mybook) == rows + 2);
	}

	/** Taps a button (tv_read, tv_delete) of a bookshelf row. */
	private static void tapShelf(CanonActivity canon, int row, int button) {
		ListView shelf = canon.findViewById(R.id.lv_mybook);
		// row + 1 skips the header at adapter position 0.
		shelf.getAdapter().getView(row + 1, null, shelf).findViewById(button).performClick();
	}

	private static String shelf(CanonActivity canon) {
		// The rows' texts joined with |, with the header first, so asserts read header, title,
		// author and summary in order.
		return rows(canon.getWindow().getDecorView(), R.id.lv_mybook);
	}

	@Test
	public void canonListsTypesAndABookOpensWithItsType() throws Exception {
		CanonActivity canon = openCanon();
		assertEquals("中医经典", text(type(canon, 0), R.id.tv_name));
		assertEquals("黄帝内经|伤寒论|金匮要略|", rows(type(canon, 0), R.id.gv_book));
		CanonsecondActivity detail = tapBook(canon, 0, 1);
		View root = detail.getWindow().getDecorView();
		assertEquals("伤寒论", text(root, R.id.tv_title));
		assertEquals("张仲景", text(root, R.id.tv_author));
		assertEquals("中医经典", text(root, R.id.tv_typename));
		waitUntil(() -> count(root, R.id.gv_main) == 3);

		((AdapterView<?>) detail.findViewById(R.id.gv_main)).performItemClick(null, 2, 2);
		// Tapping a grid item reloads the same detail screen with another book; no new activity is
		// started.
		waitUntil(() -> text(root, R.id.tv_title).equals("金匮要略"));
		assertEquals("论述内伤杂病的辨证与方药。", text(root, R.id.tv_content));
	}

	@Test
	public void aBookIsAddedToTheShelfAndRemoved() throws Exception {
		logIn("zhangsan", "123456");
		CanonActivity canon = openCanon();
		CanonsecondActivity detail = tapBook(canon, 0, 0);
		detail.findViewById(R.id.tv_yc).performClick();
		yes("您是否需要先加入书架");
		waitToast("加入书架成功");

		showShelf(canon, 2);
		assertTrue(shelf(canon), shelf(canon).startsWith("下拉刷新|黄帝内经|佚名|中医理论奠基之作。|"));
		// Removing the first book leaves one, so the count falls to 3 and 本草纲目 moves to the top.
		tapShelf(canon, 0, R.id.tv_delete);
		yes("您要从书架中移除此书？");
		waitToast("移除成功");
		waitUntil(() -> count(canon.getWindow().getDecorView(), R.id.lv_mybook) == 3);
		assertTrue(shelf(canon), shelf(canon).startsWith("下拉刷新|本草纲目|"));
	}

	@Test
	public void booksOpenInTheReaderOfTheirFormat() throws Exception {
		logIn("zhangsan", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		CanonActivity canon = openCanon();
		CanonsecondActivity pdf = tapBook(canon, 0, 2);
		pdf.findViewById(R.id.tv_yd).performClick();
		Activity reader = opened(pdf);
		assertEquals(PdfreadActivity.class, reader.getClass());
		String path = reader.getIntent().getStringExtra("bookpath");
		// bookpath must name a file that exists and that ends in /mk/books/4.pdf for the third
		// book of the first type.
		assertTrue(path, path.endsWith("/mk/books/4.pdf") && new File(path).isFile());

		CanonsecondActivity epub = tapBook(canon, 1, 1);
		epub.findViewById(R.id.tv_yd).performClick();
		assertEquals(KooReader.class, opened(epub).getClass());

		showShelf(canon, 1);
		// The only shelf book here is a text file. It opens in HwTxtPlayActivity, whose content
		// view is a ScrollView around one TextView.
		tapShelf(canon, 0, R.id.tv_read);
		reader = opened(canon);
		assertEquals(HwTxtPlayActivity.class, reader.getClass());
		ScrollView page = (ScrollView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
		TextView text = (TextView) page.getChildAt(0);
		assertTrue(text.getText().toString().startsWith("本草纲目（节选）"));
	}

	@Test
	public void theShelfRefusesADoubleAddAndEmptiesForAVisitorOrTheLastRemoval() throws Exception {
		// Without a login, the shelf tab shows img_nokook and asks the visitor to log in.
		CanonActivity canon = openCanon();
		canon.findViewById(R.id.ll_tab2).performClick();
		waitUntil(() -> canon.findViewById(R.id.img_nokook).getVisibility() == View.VISIBLE);
		waitToast("请先登录");

		logIn("zhangsan", "123456");
		// Book 0 of type 1 is already on member 1's shelf, so adding it again is refused with a
		// toast.
		CanonsecondActivity detail = tapBook(canon, 1, 0);
		detail.findViewById(R.id.tv_yc).performClick();
		yes("您是否需要先加入书架");
		waitToast("该书已在书架中");

		showShelf(canon, 1);
		tapShelf(canon, 0, R.id.tv_delete);
		yes("您要从书架中移除此书？");
		waitToast("移除成功");
		// Removing the last book brings back the empty image and leaves no bookcases row for
		// member 1.
		waitUntil(() -> canon.findViewById(R.id.img_nokook).getVisibility() == View.VISIBLE);
		assertEquals(0, StandInServer.store().where("bookcases", "memberid", "1").size());
	}
}
