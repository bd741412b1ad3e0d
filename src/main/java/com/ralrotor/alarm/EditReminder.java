/*
 * Reuses Reminder's screen and save flow for an existing row. onCreate fills the fields from the
 * intent extras and shows the delete button; saveReminder updates the row in place and returns the
 * same id, so setAlarm replaces that row's alarm. Delete removes the row and cancels its alarm
 * before returning to the list.
 */
package com.ralrotor.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrotor.R;

/**
 * Edits or deletes the reminder whose row the extras textSaved, Date, Time, ID, SpinnerValue and
 * category carry.
 */
public class EditReminder extends Reminder {

	String rowId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		category = intent.getStringExtra("category");
		// The row id as text; alarmIntent parses it as an int for the request code.
		rowId = intent.getStringExtra("ID");
		txtReminderHeader.setText(category);
		edtDescription.setText(intent.getStringExtra("textSaved"));
		edtDate.setText(intent.getStringExtra("Date"));
		edtTime.setText(intent.getStringExtra("Time"));
		txtRepeatReminder.setText(intent.getStringExtra("SpinnerValue"));
		btnDeleteReminder.setVisibility(View.VISIBLE);
	}

	@Override
	String saveReminder(String text, String date, String time, String repeat) {
		mDbHelper.updateReminderRow(rowId, category, text, date, time, repeat);
		return rowId;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_delete_reminder) {
			super.onClick(v);
			return;
		}
		mDbHelper.open();
		mDbHelper.deleteReminderRow(rowId);
		mDbHelper.close();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Matching a PendingIntent ignores extras, so empty strings still find the alarm set with
		// the real values under this request code.
		alarmManager.cancel(alarmIntent(rowId, "", "", "", ""));
		showReminderList();
	}
}
