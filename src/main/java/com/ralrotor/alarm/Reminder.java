/*
 * Collects a description, date, time and repeat option, stores them through
 * ReminderDatabaseAdapter and schedules an AlarmManager broadcast to AlarmReceiver. The date and
 * time fields are filled by picker dialogs in DATE_FORMAT and TIME_FORMAT, and setAlarm parses
 * them back with the same two patterns. A save opens the helper, calls saveReminder, closes it,
 * sets the alarm and returns to the list; subclasses such as EditReminder change only saveReminder
 * and the delete button's action.
 */
package com.ralrotor.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralrotor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adds a reminder to the category in the "Category" extra and sets its alarm.
 */
public class Reminder extends Activity implements View.OnClickListener {

	/**
	 * The one format of the date and time texts, as stored and as the alarm reads them.
	 */
	static final String DATE_FORMAT = "dd-MM-yyyy";
	/**
	 * 24-hour hours, matching the picker's 24-hour mode.
	 */
	static final String TIME_FORMAT = "HH:mm";
	/**
	 * Order matters: setAlarm compares the stored text with index 1 for daily and index 2 for
	 * weekly.
	 */
	String[] repeatOptions = { "Once", "Daily", "Weekly" };

	TextView txtReminderHeader, txtRepeatReminder;
	EditText edtDescription, edtDate, edtTime;
	Button btnRepeatReminder, btnSaveReminder, btnDeleteReminder;
	/**
	 * Opened only around each write.
	 */
	ReminderDatabaseAdapter mDbHelper;
	/**
	 * Set from the "Category" extra here; EditReminder overwrites it from "category".
	 */
	String category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reminders);
		mDbHelper = new ReminderDatabaseAdapter(this);
		category = getIntent().getStringExtra("Category");

		txtReminderHeader = (TextView) findViewById(R.id.txt_reminder_header);
		txtRepeatReminder = (TextView) findViewById(R.id.txt_repeat_reminder);
		edtDescription = (EditText) findViewById(R.id.edt_description);
		edtDate = (EditText) findViewById(R.id.edt_date);
		edtTime = (EditText) findViewById(R.id.edt_time);
		btnRepeatReminder = (Button) findViewById(R.id.btn_repeat_reminder);
		btnSaveReminder = (Button) findViewById(R.id.btn_savereminder);
		btnDeleteReminder = (Button) findViewById(R.id.btn_delete_reminder);

		txtReminderHeader.setText(category);
		txtRepeatReminder.setText(repeatOptions[0]);
		edtDate.setOnClickListener(this);
		edtTime.setOnClickListener(this);
		btnRepeatReminder.setOnClickListener(this);
		btnSaveReminder.setOnClickListener(this);
		btnDeleteReminder.setOnClickListener(this);
		// A new reminder has nothing to delete; EditReminder shows the button.
		btnDeleteReminder.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// One Calendar per click, set to now, so the pickers open on the current date and time.
		final Calendar calendar = Calendar.getInstance();
		switch (v.getId()) {
		case R.id.edt_date:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					calendar.set(year, month, day);
					// Calendar months count from 0, so month 2 is written as "03"; Locale.US keeps
					// the digits in the form setAlarm parses.
					edtDate.setText(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime()));
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.edt_time:
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);
					// For example, hour 9 and minute 5 are written as "09:05".
					edtTime.setText(new SimpleDateFormat(TIME_FORMAT, Locale.US).format(calendar.getTime()));
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			break;
		case R.id.btn_repeat_reminder:
			new AlertDialog.Builder(this).setTitle(R.string.repeat).setItems(repeatOptions, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index of the tapped option in repeatOptions.
					txtRepeatReminder.setText(repeatOptions[which]);
				}
			}).show();
			break;
		case R.id.btn_savereminder:
			String text = edtDescription.getText().toString();
			String date = edtDate.getText().toString();
			String time = edtTime.getText().toString();
			// The description is checked first; date and time are only checked once it is filled.
			if (text.equals("")) {
				Toast.makeText(this, "Description cannot be Empty", Toast.LENGTH_SHORT).show();
			} else if (date.equals("") || time.equals("")) {
				Toast.makeText(this, "Date and Time cannot be Empty", Toast.LENGTH_SHORT).show();
			} else {
				mDbHelper.open();
				// The subclass hook decides whether a row is created or updated; both return the
				// id used for the alarm.
				String rowId = saveReminder(text, date, time, txtRepeatReminder.getText().toString());
				mDbHelper.close();
				// The alarm is set after the helper is closed, keyed by the row id.
				setAlarm(rowId, text, date, time, txtRepeatReminder.getText().toString());
				showReminderList();
			}
			break;
		}
	}

	/**
	 * Stores a new row and returns its id.
	 */
	String saveReminder(String text, String date, String time, String repeat) {
		// The long row id is turned into text and must fit an int for alarmIntent's parse.
		return String.valueOf(mDbHelper.createReminderRow(category, text, date, time, repeat));
	}

	/**
	 * The PendingIntent that broadcasts this reminder to AlarmReceiver. The row id is its request
	 * code, so setting the alarm of a row again replaces the old one.
	 */
	PendingIntent alarmIntent(String rowId, String text, String date, String time, String repeat) {
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("category", category);
		intent.putExtra("textSaved", text);
		intent.putExtra("Date", date);
		intent.putExtra("Time", time);
		intent.putExtra("ID", rowId);
		intent.putExtra("SpinnerValue", repeat);
		// FLAG_UPDATE_CURRENT puts the new extras into an existing matching PendingIntent.
		return PendingIntent.getBroadcast(this, Integer.parseInt(rowId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	void setAlarm(String rowId, String text, String date, String time, String repeat) {
		long triggerAt;
		try {
			// Date and time text are joined by one space and read as local time in milliseconds
			// since the epoch.
			triggerAt = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, Locale.US).parse(date + " " + time).getTime();
		} catch (ParseException e) {
			Log.e("Reminder", "Unreadable date " + date + " " + time);
			return;
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = alarmIntent(rowId, text, date, time, repeat);
		if (repeat.equals(repeatOptions[1])) {
			// INTERVAL_DAY is one day in milliseconds; the weekly branch uses seven times that.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, pendingIntent);
		} else if (repeat.equals(repeatOptions[2])) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
		} else {
			// "Once" and any other text set a single alarm; a time already past fires at once.
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
		}
	}

	/**
	 * Returns to the category's list, which is made anew so that it shows the change.
	 */
	void showReminderList() {
		Intent i = new Intent(this, ReminderList.class);
		i.putExtra("Category", category);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Entry animation, applied each time the screen resumes.
		overridePendingTransition(R.anim.bottom_to_top, R.anim.center_to_up);
	}

	@Override
	protected void onPause() {
		// Exit animation, set before super.onPause.
		overridePendingTransition(0, R.anim.top_to_bottom);
		super.onPause();
	}
}
