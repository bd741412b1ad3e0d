/*
 * Checks the history screens under Robolectric: HistoryDays lists one row per stored date, History
 * lists one date's pages newest first, and each screen's clear button empties its part of the
 * store. Entries are written straight into HistoryDatabaseAdapter with date strings from day(),
 * and tapped rows hand their intents to the running browser or to screens built from them.
 */
package com.ralrotor;

import static com.ralrotor.BookmarksTest.rows;
import static com.ralrotor.BookmarksTest.tapRow;
import static com.ralrotor.BookmarksTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ralrotor.history.History;
import com.ralrotor.history.HistoryDatabaseAdapter;
import com.ralrotor.history.HistoryDays;
import com.ralrotor.searches.SearchesDatabaseAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HistoryTest extends BrowserTestCase {

	/**
	 * Formats the date daysAgo before today in the pattern the day rows and the Date extra are
	 * compared against; 0 gives today, 1 yesterday.
	 */
	static String day(int daysAgo) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -daysAgo);
		return new SimpleDateFormat("MMM dd, yy").format(calendar.getTime());
	}

	static HistoryDatabaseAdapter history() {
		return new HistoryDatabaseAdapter(RuntimeEnvironment.getApplication());
	}

	@Test
	public void daysAreListedOnceAndADayListsItsPagesNewestFirst() {
		// Started so the page tapped at the end can open as a tab in it.
		startBrowser(null);
		HistoryDatabaseAdapter db = history();
		db.insertHistory("Old", "http://old.example/", day(5));
		db.insertHistory("Morning", "http://morning.example/", day(1));
		db.insertHistory("First", "http://first.example/", day(0));
		db.insertHistory("Second", "http://second.example/", day(0));
		HistoryDays days = Robolectric.buildActivity(HistoryDays.class).setup().get();
		ListView dayList = rows(days, R.id.lst_history_days);
		// Four entries on three dates give three rows; today and yesterday show as words, older
		// dates as the formatted string.
		assertEquals(3, dayList.getAdapter().getCount());
		assertEquals("Today", text(dayList.getChildAt(0), R.id.txt_history_title));
		assertEquals("Yesterday", text(dayList.getChildAt(1), R.id.txt_history_title));
		assertEquals(day(5), text(dayList.getChildAt(2), R.id.txt_history_title));

		tapRow(dayList, 0);
		Intent dayIntent = PageTest.app().getNextStartedActivity();
		// The tapped day passes its date string under the Date extra.
		assertEquals(day(0), dayIntent.getStringExtra("Date"));
		History today = Robolectric.buildActivity(History.class, dayIntent).setup().get();
		ListView pages = rows(today, R.id.lst_history);
		// Second was inserted after First, so it is listed first.
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals("Second", text(pages.getChildAt(0), R.id.txt_history_lst));
		assertEquals("First", text(pages.getChildAt(1), R.id.txt_history_lst));

		tapRow(pages, 1);
		assertEquals("http://first.example/", openRequestedTab());
	}

	@Test
	public void clearInHistoryRemovesThatDayAndReturnsToTheDays() {
		HistoryDatabaseAdapter db = history();
		db.insertHistory("Today", "http://today.example/", day(0));
		db.insertHistory("Before", "http://before.example/", day(3));
		// Built directly with the Date extra, as a tapped day row would start it.
		History today = Robolectric.buildActivity(History.class, new Intent().putExtra("Date", day(0))).setup().get();
		click(today, R.id.btn_history_clear);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_alertdialog).performClick();
		// Yes returns to HistoryDays and removes only that day's entries.
		assertEquals(HistoryDays.class.getName(), PageTest.app().getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, db.getHistoryByDate(day(0)).getCount());
		assertEquals(1, db.getHistoryByDate(day(3)).getCount());
	}

	@Test
	public void clearInHistoryDaysRemovesAllHistoryAndSearches() {
		HistoryDatabaseAdapter db = history();
		db.insertHistory("Today", "http://today.example/", day(0));
		SearchesDatabaseAdapter searches = new SearchesDatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		searches.createSearchRow("kites", "http://www.google.com/search?q=kites");
		HistoryDays days = Robolectric.buildActivity(HistoryDays.class).setup().get();
		// Clearing from the days screen empties both the history and the searches table, as the
		// last assertion checks with a text that was stored.
		click(days, R.id.btn_history_days_clear);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_alertdialog).performClick();
		assertEquals(0, rows(days, R.id.lst_history_days).getAdapter().getCount());
		assertEquals(0, db.getHistory().getCount());
		assertTrue(searches.open().fetchSearchRows("kites").getCount() == 0);
	}
}
