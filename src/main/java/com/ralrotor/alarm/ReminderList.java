/*
 * Lists the stored reminders of one category, named by the "Category" extra, and opens the add or
 * edit screens from there. onCreate reads every row through ReminderDatabaseAdapter and keeps
 * those whose category equals the header text, ignoring case. The kept rows fill four parallel
 * lists that ReminderListListAdapter renders, where one index refers to the same reminder in each
 * list. A tap reads the row id from the row view, fetches that row again and passes its fields to
 * EditReminder. The database is opened and closed around each of these two reads.
 */
package com.ralrotor.alarm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrotor.R;

import java.util.ArrayList;

public class ReminderList extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	
	TextView txtreminderListHeader;
	ListView lstReminderList;
	Button addReminder;
	ReminderDatabaseAdapter mDbHelper;
	Cursor cursor;
	
	/**
	 * Same order as the icon array in ReminderListListAdapter, so the index found here selects the
	 * icon shown on every row.
	 */
	String[] reminderCatagories = new String[]{"Birthday","Anniversary","Appointment","Medicine","Meeting","Call Reminder","Others"};
	
	ArrayList<String> alValue = new ArrayList<String>();
	ArrayList<String> alTime = new ArrayList<String>();
	ArrayList<String> alDate = new ArrayList<String>();
	ArrayList<String> alRowId = new ArrayList<String>();
	
	Animation leftToRightAnimation;
	Animation rightToLeftAnimation;
	
	String headerValue;
	int imageNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.reminderlist);
		
		leftToRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
		rightToLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);
		
		mDbHelper = new ReminderDatabaseAdapter(this);

		headerValue = getIntent().getStringExtra("Category");
		
		
		// A header not found in this array leaves imageNumber at 0.
		for(int i=0;i<reminderCatagories.length;i++)
		{
			if(reminderCatagories[i].equalsIgnoreCase(headerValue))
			{
				imageNumber = i;
			}
		}
		
		
		addReminder = (Button)findViewById(R.id.add_reminder);
		addReminder.setOnClickListener(this);
		txtreminderListHeader = (TextView)findViewById(R.id.txt_reminderlist_header);
		txtreminderListHeader.setText(headerValue);
		lstReminderList = (ListView)findViewById(R.id.lst_reminderlist);
		
		mDbHelper.open();
		try 
		{
			cursor = mDbHelper.fetchAllReminderRows();
			cursor.moveToFirst();
			// Filtering happens here in Java rather than in the query, so every row of the table
			// is read. On an empty table the first getString throws, and the catch leaves all four
			// lists empty.
			do
			{
				if(txtreminderListHeader.getText().toString().equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("category"))))
				{
					alValue.add(cursor.getString(cursor.getColumnIndex("value")));
					alDate.add(cursor.getString(cursor.getColumnIndex("date")));
					alTime.add(cursor.getString(cursor.getColumnIndex("time")));
					alRowId.add(cursor.getString(cursor.getColumnIndex("_id")));
				}
			}while (cursor.moveToNext());
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on success and on failure, releasing both the cursor and the database before
			// the list is built from whatever values were collected.
			cursor.close();
			mDbHelper.close();
		}
		
		ReminderListListAdapter adapter =new ReminderListListAdapter(this,alValue,alDate,alTime,alRowId,imageNumber,leftToRightAnimation,rightToLeftAnimation);
		lstReminderList.setAdapter(adapter);
		lstReminderList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		Intent i = new Intent(this, Reminder.class);
		i.putExtra("Category", headerValue);
		startActivity(i);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.bottom_to_top, R.anim.center_to_up);
		// Cancels every notification this app has posted, each time the list returns to the
		// foreground.
		clearNotification();
	}
	
	private void clearNotification()
	{
		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) 
	{
		// The adapter reports 0 as every item id, so the database id is taken from the hidden
		// row-id text view that getView filled in.
		TextView txtReminderListRowId = (TextView)v.findViewById(R.id.txt_reminderlistrowid);
		mDbHelper.open();
		Cursor cursor = mDbHelper.fetchReminderRow(txtReminderListRowId.getText().toString());
		String reminderValue = cursor.getString(cursor.getColumnIndex("value"));
		String reminderDate = cursor.getString(cursor.getColumnIndex("date"));
		String reminderTime = cursor.getString(cursor.getColumnIndex("time"));
		String reminderId = cursor.getString(cursor.getColumnIndex("_id"));
		String spinnerValue = cursor.getString(cursor.getColumnIndex("repeat"));
		cursor.close();
		mDbHelper.close();
		
		Intent editReminderIntent = new Intent(this,EditReminder.class);
		editReminderIntent.putExtra("textSaved", reminderValue);
		editReminderIntent.putExtra("Date", reminderDate);
		editReminderIntent.putExtra("Time", reminderTime);
		editReminderIntent.putExtra("ID", reminderId);
		editReminderIntent.putExtra("SpinnerValue", spinnerValue);
		// The header category is passed rather than the row's category column. The two agree
		// ignoring case, because the list holds only rows of that category.
		editReminderIntent.putExtra("category", headerValue);
		startActivity(editReminderIntent);
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.top_to_bottom);
		super.onPause();
	}

}
