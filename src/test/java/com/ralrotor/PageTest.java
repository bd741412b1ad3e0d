/*
 * Exercises the page screen of a running browser under Robolectric: typed addresses and searches,
 * progress, navigation buttons, suggestions, buttons to other screens, downloads and saving
 * images. Web views are shadows, so loads are read back and page callbacks are called by hand.
 * Downloads and image saves hit the local test server off the main thread, so their tests poll
 * with waitFor before checking dialogs, toasts, notifications, files and broadcasts.
 */
package com.ralrotor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrotor.alarm.Alarm;
import com.ralrotor.bookmarks.AddBookmark;
import com.ralrotor.bookmarks.Bookmarks;
import com.ralrotor.history.HistoryDatabaseAdapter;
import com.ralrotor.history.HistoryDays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PageTest extends BrowserTestCase {

	static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	static void type(FrontPage page, int id, String text) {
		EditText edit = (EditText) page.findViewById(id);
		edit.setText(text);
		// Firing the Go editor action stands in for the keyboard's Go key, which submits the box.
		edit.onEditorAction(EditorInfo.IME_ACTION_GO);
		idle();
	}

	@Test
	public void typedAddressLoadsAndTheFinishedPageIsSavedAndInTodaysHistory() {
		startBrowser(null);
		FrontPage page = currentPage();
		type(page, R.id.edt_urltext, "example.com/news");
		ShadowWebView web = shadowWeb(page);
		assertEquals("http://example.com/news", web.getLastLoadedUrl());
		android.widget.ProgressBar progress = (android.widget.ProgressBar) page.findViewById(R.id.progress_bar);
		// At 40 the bar shows that value; at 100 it is hidden.
		web.getWebChromeClient().onProgressChanged(page.webView, 40);
		assertEquals(40, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());
		web.getWebChromeClient().onProgressChanged(page.webView, 100);
		assertEquals(View.GONE, progress.getVisibility());
		// The simulated finish is what is expected to fill the address box, store the address
		// under tab_0 and add it to today's history.
		finishLoad(page);

		assertEquals("http://example.com/news", ((EditText) page.findViewById(R.id.edt_urltext)).getText().toString());
		assertEquals("http://example.com/news", TabsTest.tabPreferences().getString("tab_0", null));
		String today = new SimpleDateFormat("MMM dd, yy").format(new Date());
		HistoryDatabaseAdapter history = new HistoryDatabaseAdapter(page);
		android.database.Cursor cursor = history.getHistoryByDate(today);
		assertTrue(cursor.moveToFirst());
		assertEquals("http://example.com/news", cursor.getString(cursor.getColumnIndex("url")));
		cursor.close();

		// Two pushed entries give the shadow a history to move through; the test only counts the
		// back, forward and reload calls.
		web.pushEntryToHistory("http://example.com/");
		web.pushEntryToHistory("http://example.com/news");
		click(page, R.id.btn_back);
		click(page, R.id.btn_forward);
		click(page, R.id.btn_refresh);
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		assertEquals(1, web.getReloadInvocations());
		click(page, R.id.btn_cancel_url);
		assertEquals("", ((EditText) page.findViewById(R.id.edt_urltext)).getText().toString());
	}

	@Test
	public void searchWithTheChosenEngineAndPickItAgainFromEarlierSearches() {
		startBrowser(null);
		FrontPage page = currentPage();
		click(page, R.id.img_spinner_favicon);
		ListView engines = (ListView) page.findViewById(R.id.lst_spinner);
		assertEquals(View.VISIBLE, engines.getVisibility());
		// Position 1 picks the second engine in the list, which also hides the list.
		engines.performItemClick(null, 1, 0);
		assertEquals(View.GONE, engines.getVisibility());

		type(page, R.id.edt_google, "red kites");
		String yahoo = "http://search.yahoo.com/search?p=red%20kites";
		assertEquals(yahoo, shadowWeb(page).getLastLoadedUrl());

		// Loading a blank page first proves the later match comes from picking the suggestion.
		page.webView.loadUrl("about:blank");
		((EditText) page.findViewById(R.id.edt_google)).setText("kite");
		ListView searches = (ListView) page.findViewById(R.id.lst_search);
		assertEquals(View.VISIBLE, searches.getVisibility());
		// kite is contained in the stored text red kites, so that search is the only suggestion.
		assertEquals(1, searches.getAdapter().getCount());
		searches.performItemClick(null, 0, 0);
		assertEquals(yahoo, shadowWeb(page).getLastLoadedUrl());
	}

	@Test
	public void starBookmarksMenuAndReminderButtonsOpenTheirScreens() {
		startBrowser("http://example.com/");
		FrontPage page = currentPage();
		click(page, R.id.img_star);
		Intent bookmark = app().getNextStartedActivity();
		assertEquals(AddBookmark.class.getName(), bookmark.getComponent().getClassName());
		assertEquals("http://example.com/", bookmark.getStringExtra("URL"));
		assertTrue(bookmark.hasExtra("Title"));

		click(page, R.id.btn_show_bookmarks);
		assertEquals(Bookmarks.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
		click(page, R.id.btn_reminder);
		assertEquals(Alarm.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
		// The menu opens a dialog whose grid's first item leads to HistoryDays.
		click(page, R.id.btn_menu);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		assertEquals(HistoryDays.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
	}

	/** The media scanner is asked for the new file; the mount broadcast is the system's own and refused to apps. */
	static void assertScanned(File file) {
		// scan keeps the last scan request; if none was sent it stays null and the final line
		// fails the test.
		Intent scan = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(Intent.ACTION_MEDIA_MOUNTED.equals(sent.getAction()));
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()))
				scan = sent;
		}
		assertEquals(Uri.fromFile(file), scan.getData());
	}

	String download(String url) throws Exception {
		startBrowser(null);
		FrontPage page = currentPage();
		// Calls the web view's download listener as a tapped download link would, with an unknown
		// length of -1; the dialog screen is started asynchronously, so the test polls for it.
		shadowWeb(page).getDownloadListener().onDownloadStart(url, "test", null, "application/octet-stream", -1);
		waitFor(() -> app().peekNextStartedActivity() != null);
		Intent result = app().getNextStartedActivity();
		assertEquals(DownloadDialogActivity.class.getName(), result.getComponent().getClassName());
		// Robolectric only records the started intent, so the dialog screen is built from it; its
		// title tells success from failure.
		Robolectric.buildActivity(DownloadDialogActivity.class, result).setup();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_simplealert_title)).getText().toString();
	}

	@Test
	public void downloadSavesTheServedFileAndShowsProgress() throws Exception {
		// Each byte is its index cut to 8 bits, so the content repeats every 256 bytes and any
		// lost or shifted chunk changes it.
		byte[] body = new byte[20000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) i;
		}
		String url = serve("/files/report.bin", 200, body);
		assertEquals("Download Complete", download(url));
		// The file is expected under the public Downloads folder, named after the last segment of
		// the address.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.bin");
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		assertScanned(file);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals("File Downloaded", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void missingFileGivesADownloadError() throws Exception {
		// A 404 with an empty body, for which serve() passes -1, meaning no response body.
		assertEquals("File Download Error", download(serve("/files/gone.bin", 404, new byte[0])));
	}

	Dialog saveImage(String url) throws Exception {
		startBrowser(null);
		FrontPage page = currentPage();
		// An image hit test result makes the long-press menu offer Save Image as its first item.
		shadowWeb(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
		page.webView.showContextMenu();
		idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = ((android.app.AlertDialog) menu).getListView();
		assertEquals("Save Image", ((android.view.MenuItem) items.getAdapter().getItem(0)).getTitle().toString());
		items.performItemClick(null, 0, 0);
		// Done once a new dialog with a simple alert title appears, for success, or any toast, for
		// failure.
		waitFor(() -> ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().findViewById(R.id.txt_simplealert_title) != null
				|| ShadowToast.getLatestToast() != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void savedImageLandsInThePicturesFolder() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/birthday.png"));
		Dialog done = saveImage(serve("/img/cake.png", 200, png));
		assertEquals("Save Image", ((TextView) done.findViewById(R.id.txt_simplealert_title)).getText().toString());
		// Saved under the public Pictures folder by the file name in the address.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cake.png");
		assertTrue(saved.length() > 0);
		assertScanned(saved);
	}

	@Test
	public void notAnImageGivesAnError() throws Exception {
		// The base class makes undecodable bytes decode to null, so decoding this HTML body as an
		// image gives null.
		saveImage(serve("/img/page.html", 200, "<html></html>".getBytes()));
		assertEquals("Error saving image", ShadowToast.getTextOfLatestToast());
		// The latest dialog is no longer showing, so no success dialog remains open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
