/*
 * Drives the reminders screens the way a user would and checks what they leave in Robolectric's
 * alarm manager, notification manager and started-activity queue. addReminder fills in a Meeting
 * reminder through the Add button and the date, time and repeat dialogs. at() computes the trigger
 * time the saved alarm must carry. fire() hands the scheduled alarm's saved intent to
 * AlarmReceiver and waits for the matching notification. Several tests clear the started-activity
 * queue between steps, because each screen reads the next intent from that queue.
 */
package com.ralrotor;

import static com.ralrotor.BookmarksTest.rows;
import static com.ralrotor.BookmarksTest.tapRow;
import static com.ralrotor.BookmarksTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrotor.alarm.Alarm;
import com.ralrotor.alarm.AlarmReceiver;
import com.ralrotor.alarm.EditReminder;
import com.ralrotor.alarm.Reminder;
import com.ralrotor.alarm.ReminderDialogActivity;
import com.ralrotor.alarm.ReminderList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

public class RemindersTest extends BrowserTestCase {

	/**
	 * Shadow of the application's AlarmManager, where scheduled alarms can be read back with their
	 * trigger time, interval and PendingIntent.
	 */
	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The list screen takes its category from the "Category" extra, and setup() runs it through
	 * create, start and resume.
	 */
	static ReminderList reminderList(String category) {
		return Robolectric.buildActivity(ReminderList.class, new Intent().putExtra("Category", category)).setup().get();
	}

	/**
	 * Next year's 15 March is later than any run date, so the reminder's time is always in the
	 * future.
	 */
	static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	/** Adds a reminder to Meeting through the list's Add button and the pickers: 15 Mar next year, 09:30, daily. */
	static Reminder addReminder(String text) {
		// The Add button starts the Reminder screen, and its intent is taken from the
		// application's started-activity queue just below.
		click(reminderList("Meeting"), R.id.add_reminder);
		Reminder reminder = Robolectric.buildActivity(Reminder.class, PageTest.app().getNextStartedActivity()).setup().get();
		((EditText) reminder.findViewById(R.id.edt_description)).setText(text);
		click(reminder, R.id.edt_date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(YEAR, Calendar.MARCH, 15);
		// updateDate only moves the picker; the positive button runs the dialog's date-set
		// callback, which fills in the field.
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(reminder, R.id.edt_time);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(reminder, R.id.btn_repeat_reminder);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// Lets the main looper run what the item click queued, so the repeat choice is in place
		// before saving.
		idle();
		click(reminder, R.id.btn_savereminder);
		return reminder;
	}

	/**
	 * Parsed in the default time zone, as the reminder is. For example, at(9, 30) parses
	 * "15-03-<YEAR> 9:30", and at(11, 5) parses "…11:5", which SimpleDateFormat reads as 11:05.
	 */
	static long at(int hour, int minute) throws Exception {
		return new SimpleDateFormat("dd-MM-yyyy HH:mm").parse("15-03-" + YEAR + " " + hour + ":" + minute).getTime();
	}

	@Test
	public void alarmListsTheSevenCategoriesAndOpensOne() {
		Alarm alarm = Robolectric.buildActivity(Alarm.class).setup().get();
		ListView list = rows(alarm, R.id.lst_todo_catagories);
		// The category list has seven rows, and row 0 is Birthday with its drawable; tapping row 4
		// opens the Meeting list.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Birthday", text(list.getChildAt(0), R.id.txt_catagory_lst));
		assertEquals(R.drawable.birthday, shadowOf(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.img_catagory_lst)).getDrawable()).getCreatedFromResId());
		tapRow(list, 4);
		assertEquals("Meeting", PageTest.app().getNextStartedActivity().getStringExtra("Category"));
	}

	@Test
	public void addedReminderIsListedInItsCategoryWithItsAlarm() throws Exception {
		Reminder reminder = addReminder("Team call");
		// After a successful save, the Reminder screen finishes itself.
		assertTrue(reminder.isFinishing());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(at(9, 30), alarm.getTriggerAtMs());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The PendingIntent keeps the intent it was made from, so the receiver's class and every
		// extra can be checked without firing the alarm.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("Meeting", fired.getStringExtra("category"));
		assertEquals("Team call", fired.getStringExtra("textSaved"));
		assertEquals("15-03-" + YEAR, fired.getStringExtra("Date"));
		assertEquals("09:30", fired.getStringExtra("Time"));
		assertEquals("Daily", fired.getStringExtra("SpinnerValue"));
		// The reminder's ID extra is also the PendingIntent's request code. Reminders with
		// different codes get separate PendingIntents, so one does not replace another.
		assertEquals(fired.getStringExtra("ID"), String.valueOf(shadowOf(alarm.operation).getRequestCode()));

		// Saving also starts the list screen again; building it from that intent shows what the
		// user would see next.
		Intent back = PageTest.app().getNextStartedActivity();
		ReminderList meeting = Robolectric.buildActivity(ReminderList.class, back).setup().get();
		ListView list = rows(meeting, R.id.lst_reminderlist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Team call", text(list.getChildAt(0), R.id.txt_reminder_lst_value));
		// Reminders are kept per category, so the Birthday list stays empty.
		assertEquals(0, rows(reminderList("Birthday"), R.id.lst_reminderlist).getAdapter().getCount());
	}

	@Test
	public void emptyDescriptionIsRefused() {
		// Opened straight with a category and no description, without going through the list.
		Reminder reminder = Robolectric.buildActivity(Reminder.class, new Intent().putExtra("Category", "Others")).setup().get();
		click(reminder, R.id.btn_savereminder);
		assertEquals("Description cannot be Empty", ShadowToast.getTextOfLatestToast());
		// A refused save schedules nothing and leaves the screen open.
		assertNull(alarms().getNextScheduledAlarm());
		assertTrue(!reminder.isFinishing());
	}

	/**
	 * Taps the first Meeting row and builds the EditReminder screen from the intent that the tap
	 * starts. The queue must hold no older intents for this to pick the right one.
	 */
	EditReminder editFirstMeeting() {
		ListView list = rows(reminderList("Meeting"), R.id.lst_reminderlist);
		tapRow(list, 0);
		return Robolectric.buildActivity(EditReminder.class, PageTest.app().getNextStartedActivity()).setup().get();
	}

	@Test
	public void editSavesTheChangeAndReplacesTheAlarmAndDeleteRemovesBoth() throws Exception {
		addReminder("Team call");
		// Drops the intents that addReminder left behind, so editFirstMeeting reads the intent
		// from its own tap.
		PageTest.app().clearNextStartedActivities();
		EditReminder edit = editFirstMeeting();
		assertEquals("Team call", ((EditText) edit.findViewById(R.id.edt_description)).getText().toString());
		assertEquals("Daily", ((TextView) edit.findViewById(R.id.txt_repeat_reminder)).getText().toString());
		((EditText) edit.findViewById(R.id.edt_description)).setText("Board call");
		((EditText) edit.findViewById(R.id.edt_time)).setText("11:45");
		click(edit, R.id.btn_savereminder);

		// Exactly one alarm remains, so saving the edit replaced the old alarm instead of adding a
		// second one.
		assertEquals(1, alarms().getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(at(11, 45), alarm.getTriggerAtMs());
		assertEquals("Board call", shadowOf(alarm.operation).getSavedIntent().getStringExtra("textSaved"));
		// Clears what the edit's save started, so the next editFirstMeeting again picks up its own
		// tap.
		PageTest.app().clearNextStartedActivities();
		ListView list = rows(reminderList("Meeting"), R.id.lst_reminderlist);
		assertEquals("Board call", text(list.getChildAt(0), R.id.txt_reminder_lst_value));
		assertEquals("11:45", text(list.getChildAt(0), R.id.txt_reminder_lst_time));

		// Delete removes both the alarm and the list row.
		click(editFirstMeeting(), R.id.btn_delete_reminder);
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertEquals(0, rows(reminderList("Meeting"), R.id.lst_reminderlist).getAdapter().getCount());
	}

	/**
	 * Runs the receiver directly with the intent the alarm would deliver, then waits for and
	 * returns the notification whose text matches. Matching by text is needed because earlier
	 * notifications may still be posted.
	 */
	static Notification fire(String text) throws Exception {
		Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
		new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
		java.util.function.Predicate<Notification> shown = n -> text.equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		waitFor(() -> shadowOf(notifications()).getAllNotifications().stream().anyMatch(shown));
		return shadowOf(notifications()).getAllNotifications().stream().filter(shown).findFirst().get();
	}

	@Test
	public void anOlderNotificationStillOpensItsOwnReminder() throws Exception {
		addReminder("Team call");
		Notification first = fire("Team call");
		addReminder("Budget review");
		fire("Budget review");
		assertEquals("Team call", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("textSaved"));
	}

	@Test
	public void firedAlarmNotifiesAndShowsTheDialogWhileTheAppIsVisible() throws Exception {
		// The browser is started so that the app is on screen; the receiver then also starts the
		// reminder dialog activity.
		startBrowser(null);
		addReminder("Team call");
		Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
		// Empties the queue, so the only started activity below is the one the receiver starts.
		PageTest.app().clearNextStartedActivities();
		new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
		// The notification and the dialog activity may appear at different moments, so the wait is
		// for both.
		waitFor(() -> !shadowOf(notifications()).getAllNotifications().isEmpty() && PageTest.app().peekNextStartedActivity() != null);

		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(R.drawable.meeting_icon, notification.getSmallIcon().getResId());
		assertEquals("Meeting", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Team call", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Tapping the notification opens EditReminder for the same reminder, matched by the ID
		// extra.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(EditReminder.class.getName(), open.getComponent().getClassName());
		assertEquals(fired.getStringExtra("ID"), open.getStringExtra("ID"));

		Intent dialogIntent = PageTest.app().getNextStartedActivity();
		ReminderDialogActivity shown = Robolectric.buildActivity(ReminderDialogActivity.class, dialogIntent).setup().get();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Meeting", ((TextView) dialog.findViewById(R.id.txt_reminderdialog_title)).getText().toString());
		assertEquals("Team call", ((TextView) dialog.findViewById(R.id.txt_reminderdialog_message)).getText().toString());
		dialog.findViewById(R.id.btn_ok_reminderdialog).performClick();
		// Moves the main looper's clock on by 500 ms, so work the OK button posted with a delay
		// runs before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(shown.isFinishing());

		// Opening the Meeting list clears the reminder's notification.
		reminderList("Meeting");
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}
}
