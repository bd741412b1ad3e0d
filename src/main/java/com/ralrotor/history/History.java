/*
 * Shows the visits recorded under one day and lets the user reopen one in a browser tab or delete
 * that whole day. onCreate takes the day key from the "Date" intent extra and asks
 * HistoryDatabaseAdapter for the rows whose time matches it. It hands a reversed copy of those
 * rows to HistoryListAdapter, and positions from list clicks are looked up in that same copy. Both
 * the Done button and a confirmed clear go back to HistoryDays. The activity finishes itself
 * whenever it is left, including in onPause, so it never stays on the back stack.
 */
package com.ralrotor.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrotor.R;
import com.ralrotor.TabHostActivity;
import com.ralrotor.lazyloading.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class History extends Activity implements OnClickListener,
		OnItemClickListener {

	Button btnClear, btnDone;
	ListView lstHistory;
	HistoryGetterSetter gs;
	HistoryDatabaseAdapter mDbHelper;
	TextView txtHistoryTableId, txtHeaderTitle;
	/**
	 * Rows in the order the cursor returns them; tempElements holds the reversed copy that the
	 * list actually displays.
	 */
	ArrayList<HistoryGetterSetter> al = new ArrayList<HistoryGetterSetter>();
	ArrayList<HistoryGetterSetter> tempElements;
	HistoryListAdapter adapter;
	/**
	 * date is the day key passed by the caller; the two formatted values are today and yesterday
	 * in the same pattern, so plain string comparison tells whether the key names one of them.
	 */
	String date, formattedCurrentDate, formattedYesterdayDate;
	Animation leftToRightAnimation, rightToLeftAnimation;
	ImageLoader imageLoader;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		imageLoader = new ImageLoader(this);
		leftToRightAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.left_to_right);
		rightToLeftAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.right_to_left);
		mDbHelper = new HistoryDatabaseAdapter(this);
		txtHeaderTitle = (TextView) findViewById(R.id.txt_history_header_title);
		date = getIntent().getStringExtra("Date");
		Calendar calendar = Calendar.getInstance();
		// HistoryDays uses the same pattern, so the strings compare equal exactly when they name
		// the same day.
		SimpleDateFormat df = new SimpleDateFormat("MMM dd, yy");
		formattedCurrentDate = df.format(calendar.getTime());
		Calendar yesterdayCalendar = Calendar.getInstance();
		yesterdayCalendar.add(Calendar.DATE, -1);
		formattedYesterdayDate = df.format(yesterdayCalendar.getTime());
		// The caller passes the raw day key, so the header turns today's and yesterday's keys into
		// words and shows any other day as given.
		if (formattedCurrentDate.equalsIgnoreCase(date)) {
			txtHeaderTitle.setText("Today");
		} else if (formattedYesterdayDate.equalsIgnoreCase(date)) {
			txtHeaderTitle.setText("Yesterday");
		} else {
			txtHeaderTitle.setText(date);
		}
		btnDone = (Button) findViewById(R.id.btn_history_done);
		btnDone.setOnClickListener(this);
		btnClear = (Button) findViewById(R.id.btn_history_clear);
		btnClear.setOnClickListener(this);
		lstHistory = (ListView) findViewById(R.id.lst_history);
		// The time column is matched against the key with LIKE, so every visit stored under that
		// day comes back.
		Cursor cursor = mDbHelper.getHistoryByDate(date);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
			} catch (Exception e) {
			}
			// Each row becomes one HistoryGetterSetter holding its title, _id and url; the time
			// column is not kept.
			do {

				gs = new HistoryGetterSetter();
				gs.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				gs.setId(cursor.getString(cursor.getColumnIndex("_id")));
				gs.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				al.add(gs);

			} while (cursor.moveToNext());
		}
		// Copy, then reverse, so al keeps cursor order: rows read as A, B, C are shown as C, B, A.
		tempElements = new ArrayList<HistoryGetterSetter>(al);
		Collections.reverse(tempElements);
		adapter = new HistoryListAdapter(tempElements, this, leftToRightAnimation, rightToLeftAnimation);
		lstHistory.setAdapter(adapter);
		lstHistory.setOnItemClickListener(this);
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_history_done:
			Intent i = new Intent(this, HistoryDays.class);
			startActivity(i);
			History.this.finish();
			break;
		case R.id.btn_history_clear:
			// Custom confirmation dialog; only its Yes button deletes anything.
			final Dialog alertDialog = new Dialog(this, R.style.DialogSlideAnim);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbox_background);
			alertDialog.setContentView(R.layout.alertdialog);
			Button btnYes = (Button) alertDialog.findViewById(R.id.btn_yes_alertdialog);
			Button btnNo = (Button) alertDialog.findViewById(R.id.btn_no_alertdialog);
			TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txt_alert_message);
			TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txt_alert_title);
			txtMessage.setText("Do you want to delete ?");
			txtTitle.setText("Clear History");
			btnYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes only this day's rows, then returns to the day list, which re-reads
					// the database in its onCreate.
					mDbHelper.clearHistoryByDate(date);
					Intent historyIntent = new Intent(History.this, HistoryDays.class);
					startActivity(historyIntent);
					History.this.finish();
					alertDialog.cancel();
				}
			});
			btnNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
			alertDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Because of this finish, leaving the screen by any route, such as opening a tab, discards
		// it; the exit animation is set before finish.
		overridePendingTransition(0, R.anim.top_to_bottom);
		finish();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.bottom_to_top,R.anim.center_to_up);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes tempElements, the list the adapter displays, not al.
		gs = tempElements.get(pos);
		txtHistoryTableId = (TextView) view.findViewById(R.id.txt_history_tableid);
		// New tabs are refused once TabHostActivity's tab widget holds 8 or more tabs; the
		// activity finishes in both cases.
		if (TabHostActivity.tabHost.getTabWidget().getChildCount() >= 8) {
			Toast.makeText(getApplicationContext(), "Too many tabs opened", Toast.LENGTH_SHORT).show();
		} else {
			Intent tabIntent = new Intent(this, TabHostActivity.class);
			// REORDER_TO_FRONT brings an existing TabHostActivity forward with the URL extra
			// rather than stacking a new instance.
			tabIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			tabIntent.putExtra("URL", gs.getUrl());
			startActivity(tabIntent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the image cache and the database helper this activity created.
		imageLoader.clearCache();
		mDbHelper.close();
		super.onDestroy();
	}

}
