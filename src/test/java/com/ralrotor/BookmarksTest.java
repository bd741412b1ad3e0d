/*
 * Drives the bookmark screens under Robolectric against the real bookmark store: saving from
 * AddBookmark, listing newest first, opening a row as a tab, editing, deleting behind a yes/no
 * dialog and loading favicons. Helpers write rows straight into the store, build the screens, lay
 * lists out so their rows exist and tap rows, draining the main looper after each step. Every test
 * expects to start with no saved bookmarks.
 */
package com.ralrotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrotor.bookmarks.AddBookmark;
import com.ralrotor.bookmarks.BookmarkDatabaseAdapter;
import com.ralrotor.bookmarks.Bookmarks;
import com.ralrotor.bookmarks.EditBookmark;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class BookmarksTest extends BrowserTestCase {

	static BookmarkDatabaseAdapter database() {
		return new BookmarkDatabaseAdapter(RuntimeEnvironment.getApplication()).open();
	}

	/**
	 * Writes the row directly, skipping the add screen; the list tests expect the row saved last
	 * to appear on top.
	 */
	static void saveBookmark(String title, String url) {
		BookmarkDatabaseAdapter db = database();
		db.createBookmark(title, url);
		db.close();
	}

	/**
	 * Launches the add screen the way the star button does, with the address and title under the
	 * URL and Title extras.
	 */
	static AddBookmark addBookmark(String url, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBookmark.class);
		intent.putExtra("URL", url).putExtra("Title", title);
		return Robolectric.buildActivity(AddBookmark.class, intent).setup().get();
	}

	static Bookmarks bookmarks() {
		return Robolectric.buildActivity(Bookmarks.class).setup().get();
	}

	/** Lays the list out, as the screen would, and returns its rows. */
	static ListView rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// A ListView creates its child rows only during layout, so without this measure and layout
		// getChildAt would return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * getChildAt(position) matches the adapter position only while the list is unscrolled; idle()
	 * then runs what the click posted.
	 */
	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		idle();
	}

	@Test
	public void addBookmarkSavesOnceAndRefusesAnEmptyTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBookmark.class).putExtra("URL", "http://example.com/").putExtra("Title", "Example");
		// The user leaves the screen for a moment and comes back before saving.
		AddBookmark add = Robolectric.buildActivity(AddBookmark.class, intent).setup().pause().resume().get();
		assertEquals("http://example.com/", ((EditText) add.findViewById(R.id.edt_bookmark)).getText().toString());
		assertEquals("Example", ((EditText) add.findViewById(R.id.edt_bookmark_title)).getText().toString());
		click(add, R.id.btn_save_bookmark);
		// A successful save shows this toast and closes the screen, and the store then holds
		// exactly one row.
		assertEquals("Saved to bookmarks", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		BookmarkDatabaseAdapter db = database();
		assertEquals(1, db.fetchAllBookmarks().getCount());
		db.close();

		// The same title with a different address is refused, so the test expects the duplicate
		// check to go by title.
		click(addBookmark("http://example.org/", "Example"), R.id.btn_save_bookmark);
		assertEquals("Already saved", ShadowToast.getTextOfLatestToast());

		AddBookmark empty = addBookmark("http://example.net/", "");
		click(empty, R.id.btn_save_bookmark);
		assertEquals("Title cannot be Empty", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());
	}

	@Test
	public void bookmarksListNewestFirstAndOpenAsANewTab() {
		// The browser must be running because a tapped row opens its address as a new tab in it.
		startBrowser(null);
		saveBookmark("First", "http://first.example/");
		saveBookmark("Second", "http://second.example/");
		Bookmarks screen = bookmarks();
		ListView list = rows(screen, R.id.lst_bookmarks);
		assertEquals("Second", text(list.getChildAt(0), R.id.txt_lst));
		assertEquals("First", text(list.getChildAt(1), R.id.txt_lst));

		// Row 1 is First; the launch tab plus the new one makes two tabs.
		tapRow(list, 1);
		assertEquals("http://first.example/", openRequestedTab());
		assertEquals(2, TabsTest.tabCount());

		// Six more tabs, for i from 2 to 7, bring the count to eight, so the next open is refused.
		for (int i = 2; i < 8; i++) {
			TabHostActivity.addCustomTab(browser.get());
		}
		tapRow(rows(bookmarks(), R.id.lst_bookmarks), 0);
		assertEquals("Too many tabs opened", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noBookmarksShowsTheNoContentText() {
		Bookmarks screen = bookmarks();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_nocontent).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.lst_bookmarks).getVisibility());
	}

	@Test
	public void editModeOpensTheRowForEditingAndSaveUpdatesIt() {
		saveBookmark("Old", "http://old.example/");
		Bookmarks screen = bookmarks();
		ListView list = rows(screen, R.id.lst_bookmarks);
		// Edit mode shows a delete area and a forward arrow on the row.
		click(screen, R.id.btn_edit);
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.lay_lst_delete).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_lsted_forward).getVisibility());

		// In edit mode a tap starts EditBookmark instead of opening a tab; the test builds that
		// screen from the recorded intent.
		tapRow(list, 0);
		Intent editIntent = PageTest.app().getNextStartedActivity();
		EditBookmark edit = Robolectric.buildActivity(EditBookmark.class, editIntent).setup().get();
		assertEquals("Old", ((EditText) edit.findViewById(R.id.edt_bookmark_title)).getText().toString());
		assertEquals("http://old.example/", ((EditText) edit.findViewById(R.id.edt_bookmark)).getText().toString());
		((EditText) edit.findViewById(R.id.edt_bookmark_title)).setText("New");
		click(edit, R.id.btn_save_bookmark);
		assertEquals("Updatedtrue", ShadowToast.getTextOfLatestToast());

		Intent again = PageTest.app().getNextStartedActivity();
		Bookmarks updated = Robolectric.buildActivity(Bookmarks.class, again).setup().get();
		assertEquals("New", text(rows(updated, R.id.lst_bookmarks).getChildAt(0), R.id.txt_lst));
	}

	@Test
	public void deleteAsksAndYesRemovesTheRowWhileNoKeepsIt() {
		saveBookmark("Gone", "http://gone.example/");
		saveBookmark("Kept", "http://kept.example/");
		Bookmarks screen = bookmarks();
		ListView list = rows(screen, R.id.lst_bookmarks);
		click(screen, R.id.btn_edit);

		// Newest first, so row 0 is Kept and row 1 is Gone; answering No for Kept leaves both rows
		// in the list.
		list.getChildAt(0).findViewById(R.id.lay_lst_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_alertdialog).performClick();
		assertEquals(2, list.getAdapter().getCount());

		list.getChildAt(1).findViewById(R.id.lay_lst_delete).performClick();
		// The dialog's message sits in a custom layout, so it is read through the window's decor
		// view.
		assertEquals("Do you want to delete bookmark ?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_alert_message));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_alertdialog).performClick();
		assertEquals(1, list.getAdapter().getCount());
		BookmarkDatabaseAdapter db = database();
		assertEquals(0, db.getRowsWithTitle("Gone").getCount());
		assertEquals(1, db.getRowsWithTitle("Kept").getCount());
		db.close();
	}

	@Test
	public void aServedFaviconShowsInTheRowAndWithoutAServerTheDefaultStays() throws Exception {
		saveBookmark("Offline", "http://127.0.0.1/page");
		ImageView offline = (ImageView) rows(bookmarks(), R.id.lst_bookmarks).getChildAt(0).findViewById(R.id.btn_lsted_bookmark);
		Thread.sleep(500);
		idle();
		assertFalse(offline.getDrawable() instanceof BitmapDrawable);

		// The row asks the site's host on the default port, as a browser asks a web site.
		server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 80), 0);
		server.start();
		serve("/favicon.ico", 200, Files.readAllBytes(Paths.get("src/main/res/drawable/google_favicon.png")));
		ImageView icon = (ImageView) rows(bookmarks(), R.id.lst_bookmarks).getChildAt(0).findViewById(R.id.btn_lsted_bookmark);
		// Polls for up to 10 s while the background fetch finishes and posts its result.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
	}
}
