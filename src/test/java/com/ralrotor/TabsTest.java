/*
 * Checks how TabHostActivity keeps its tabs. Each tab's URL is saved in the "pref_name"
 * preferences under tab_0, tab_1 and so on. On start, saved tabs are restored, "about:blank"
 * entries are skipped, and a launch URL becomes the last tab. The tests also check closing a tab
 * with renumbering, the eight-tab limit, and the exit menu item, which clears the saved tabs. The
 * tests seed preferences before startBrowser, and page() switches tabs and then idles before
 * reading currentPage.
 */
package com.ralrotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TabsTest extends BrowserTestCase {

	static SharedPreferences tabPreferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref_name", Context.MODE_PRIVATE);
	}

	static int tabCount() {
		return TabHostActivity.tabHost.getTabWidget().getChildCount();
	}

	/**
	 * Switching tabs runs through the main looper, so idle() comes before the current page is
	 * read.
	 */
	FrontPage page(int tab) {
		TabHostActivity.tabHost.setCurrentTab(tab);
		idle();
		return currentPage();
	}

	@Test
	public void firstStartOpensOneEmptyTab() {
		startBrowser(null);
		assertEquals(1, tabCount());
		// The single tab hides its close cross, so the last tab can't be closed.
		assertEquals("about:blank", shadowWeb(currentPage()).getLastLoadedUrl());
		// The only tab can't be closed.
		assertEquals(View.GONE, TabHostActivity.tabHost.getCurrentTabView().findViewById(R.id.layoutwith_btn_cross).getVisibility());
	}

	@Test
	public void savedTabsAreRestoredWithoutBlankOnesAndTheLaunchUrlComesLast() {
		// Three saved entries, with the middle one blank.
		tabPreferences().edit().putString("tab_0", "http://a.example/").putString("tab_1", "about:blank")
				.putString("tab_2", "http://b.example/").commit();
		startBrowser("http://c.example/");
		// The blank tab_1 is dropped and the launch URL is added: a, b, then c gives three tabs.
		assertEquals(3, tabCount());
		assertEquals("http://a.example/", shadowWeb(page(0)).getLastLoadedUrl());
		assertEquals("http://b.example/", shadowWeb(page(1)).getLastLoadedUrl());
		assertEquals("http://c.example/", shadowWeb(page(2)).getLastLoadedUrl());

		// A new intent with a URL extra opens one more tab, which becomes current.
		browser.newIntent(new Intent().putExtra("URL", "http://d.example/"));
		idle();
		assertEquals(4, tabCount());
		assertEquals("http://d.example/", shadowWeb(currentPage()).getLastLoadedUrl());
	}

	@Test
	public void onlyBlankSavedTabsGiveOneEmptyTab() {
		tabPreferences().edit().putString("tab_0", "about:blank").commit();
		startBrowser(null);
		assertEquals(1, tabCount());
		assertEquals("about:blank", shadowWeb(currentPage()).getLastLoadedUrl());
	}

	@Test
	public void closingTheCurrentTabDropsItsPageAndRenumbersTheSavedUrls() {
		tabPreferences().edit().putString("tab_0", "http://a.example/").putString("tab_1", "http://b.example/")
				.putString("tab_2", "http://c.example/").commit();
		startBrowser(null);
		// With three tabs open, the current tab's cross is visible.
		FrontPage closed = page(1);
		View cross = TabHostActivity.tabHost.getCurrentTabView().findViewById(R.id.layoutwith_btn_cross);
		assertEquals(View.VISIBLE, cross.getVisibility());
		cross.performClick();
		idle();

		assertEquals(2, tabCount());
		// The closed page's WebView is also removed from TabHostActivity.webviews.
		assertEquals(2, TabHostActivity.webviews.size());
		assertFalse(TabHostActivity.webviews.contains(closed.webView));
		// The saved URLs close up the gap: c moves from tab_2 to tab_1, and tab_2 is removed.
		assertEquals("http://a.example/", tabPreferences().getString("tab_0", null));
		assertEquals("http://c.example/", tabPreferences().getString("tab_1", null));
		assertNull(tabPreferences().getString("tab_2", null));
		assertEquals("http://c.example/", shadowWeb(page(1)).getLastLoadedUrl());
	}

	@Test
	public void addTabOpensAnEmptyTabUntilEightAreOpen() {
		startBrowser(null);
		// Each new tab becomes the current one, so after one add the current index is 1.
		click(currentPage(), R.id.btn_add_tab);
		assertEquals(2, tabCount());
		assertEquals(1, TabHostActivity.tabHost.getCurrentTab());
		// Six more clicks, for i = 2 to 7, bring the count from two to eight.
		for (int i = 2; i < 8; i++) {
			click(currentPage(), R.id.btn_add_tab);
		}
		assertEquals(8, tabCount());
		// A ninth add is refused with a toast, and the count stays at eight.
		click(currentPage(), R.id.btn_add_tab);
		assertEquals(8, tabCount());
		assertEquals("Too many tabs opened", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitForgetsTheTabsAndClosesTheBrowser() {
		TabHostActivity host = startBrowser("http://a.example/");
		// The URL under tab_0 is checked after the load finishes.
		finishLoad(currentPage());
		assertEquals("http://a.example/", tabPreferences().getString("tab_0", null));

		click(currentPage(), R.id.btn_menu);
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
		// Position 1 in the menu dialog's grid is the exit item.
		grid.performItemClick(null, 1, 1);
		idle();
		assertTrue(tabPreferences().getAll().isEmpty());
		assertTrue(host.isFinishing());
	}
}
