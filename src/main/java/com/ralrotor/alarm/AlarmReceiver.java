/*
 * Turns a reminder alarm broadcast into a notification. It copies the reminder fields from the
 * extras, finds the category's position to pick an icon, and then, on a new thread, posts a
 * notification whose tap opens EditReminder with the same fields. When MyApplication reports an
 * activity as visible, it also starts ReminderDialogActivity.
 */
package com.ralrotor.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrotor.MyApplication;
import com.ralrotor.R;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
	String category;
	String Date;

	String Time;

	String textSaved;
	String ID;
	String SpinnerValue;

	/**
	 * Same order as reminderCatagories, so the matched position selects the icon.
	 */
	int[] categoryIcons = {R.drawable.birthday, R.drawable.anniversay,
			R.drawable.appiontment, R.drawable.medicine, R.drawable.meeting_icon, R.drawable.call, R.drawable.other };
	String[] reminderCatagories = { "Birthday", "Anniversary", "Appointment",
			"Medicine", "Meeting", "Call Reminder", "Others" };
	/**
	 * Starts at 0, so a category that matches no name gets the first icon.
	 */
	int numberOfCategory;

	@Override
	public void onReceive(final Context context, Intent intent) {

		category = intent.getStringExtra("category");
		textSaved = intent.getStringExtra("textSaved");
		Time = intent.getStringExtra("Time");
		Date = intent.getStringExtra("Date");
		ID = intent.getStringExtra("ID");
		SpinnerValue = intent.getStringExtra("SpinnerValue");

		for (int j = 0; j < reminderCatagories.length; j++) {
			// Comparison ignores case; the names are distinct, so at most one position matches.
			if (category.equalsIgnoreCase(reminderCatagories[j])) {
				numberOfCategory = j;
			}
		}

		Runnable r = new Runnable() {
			public void run() {

				sendNotification(context);

			}
		};

		// onReceive returns right after starting the thread; the notification is built and posted
		// there.
		Thread t = new Thread(r);

		t.start();

	}

	private void sendNotification(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(context, EditReminder.class);
		i.putExtra("ID", ID);
		i.putExtra("SpinnerValue", SpinnerValue);
		i.putExtra("Time", Time);
		i.putExtra("Date", Date);
		i.putExtra("category", category);
		i.putExtra("textSaved", textSaved);

		// ID must parse as an int, because it becomes the PendingIntent request code.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The row id is the request code, so each reminder's notification keeps its own extras.
		PendingIntent pintent = PendingIntent.getActivity(context, Integer.parseInt(ID), i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context).setSmallIcon(categoryIcons[numberOfCategory]).setTicker("Reminder")
				.setContentTitle(category).setContentText(textSaved).setContentIntent(pintent).build();

		// Tapping dismisses the notification, and the device's default vibration and sound play.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_SOUND;
		// The notification id is random in 0 to 999, so separate reminders usually get separate
		// entries; two sharing an id replace each other.
		int code = new Random().nextInt(1000);
		mNotificationManager.notify(code, notification);
		// The dialog appears only while MyApplication reports an activity as visible; otherwise
		// only the notification shows.
		if (MyApplication.isActivityVisible()) {
			Intent showDialogIntent = new Intent(context,
					ReminderDialogActivity.class);
			showDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			showDialogIntent.putExtra("category", category);
			showDialogIntent.putExtra("textSaved", textSaved);

			context.startActivity(showDialogIntent);
		}

	}

}
