/*
 * Lists each distinct day found in the history table, in the reverse of the order the rows are
 * read, and opens History for the day the user taps. onCreate collects every row's time string
 * into al once per distinct value and reverses a copy for display. It passes today's and
 * yesterday's formatted keys to HistoryDaysListAdapter, which shows those two days as words.
 * onItemClick turns those words back into keys, because History needs the raw key to run its
 * query. After confirmation, the clear button wipes all history and all saved searches.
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
import com.ralrotor.searches.SearchesDatabaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class HistoryDays extends Activity implements OnItemClickListener,
		OnClickListener {

	public HistoryDatabaseAdapter mDbHelper;
	/**
	 * Distinct day keys, in the order each first appears in the cursor.
	 */
	public ArrayList<String> al = new ArrayList<String>();
	public HistoryDaysListAdapter adapter;
	ListView lstHistoryDays;
	TextView txtNoContent, txtHistoryTitle;
	Button btnDone, btnClearHistoryDays;
	/**
	 * Used only when clearing, to remove saved search rows together with the history.
	 */
	SearchesDatabaseAdapter searchDataBaseAdapter = new SearchesDatabaseAdapter(
			this);
	public Animation leftToRightAnimation, rightToLeftAnimation;
	String formattedCurrentDate, formattedYesterdayDate;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_days);
		leftToRightAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.left_to_right);
		rightToLeftAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.right_to_left);
		mDbHelper = new HistoryDatabaseAdapter(this);

		Calendar calendar = Calendar.getInstance();
		// Has to match History's pattern, because day keys and the Today/Yesterday mapping are
		// compared as strings.
		SimpleDateFormat df = new SimpleDateFormat("MMM dd, yy");
		formattedCurrentDate = df.format(calendar.getTime());
		Calendar yesterdayCalendar = Calendar.getInstance();
		yesterdayCalendar.add(Calendar.DATE, -1);
		formattedYesterdayDate = df.format(yesterdayCalendar.getTime());
		txtNoContent = (TextView) findViewById(R.id.txt_no_history_content);
		btnDone = (Button) findViewById(R.id.btn_history_days_done);
		btnDone.setOnClickListener(this);
		btnClearHistoryDays = (Button) findViewById(R.id.btn_history_days_clear);
		btnClearHistoryDays.setOnClickListener(this);
		lstHistoryDays = (ListView) findViewById(R.id.lst_history_days);
		// Starts by assuming there is content; the catch below swaps the two views when the table
		// is empty.
		txtNoContent.setVisibility(View.GONE);
		lstHistoryDays.setVisibility(View.VISIBLE);
		Cursor cursor = mDbHelper.getHistory();
		try {
			cursor.moveToFirst();
		} catch (Exception e) {
		}
		// With no rows, moveToFirst leaves the cursor before any row, so the first getString
		// throws and the catch shows the no-content text instead of the list.
		try {
			do {
				// The contains check keeps al distinct: times X, X, Y give [X, Y].
				if (!al.contains(cursor.getString(cursor.getColumnIndex("time")))) {
					al.add(cursor.getString(cursor.getColumnIndex("time")));
				}
			} while (cursor.moveToNext());
		} catch (Exception e) {
			lstHistoryDays.setVisibility(View.GONE);
			txtNoContent.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
		cursor.close();
		ArrayList<String> tempElements = new ArrayList<String>(al);
		// Reversed for display, so [X, Y] is shown as Y, X.
		Collections.reverse(tempElements);
		adapter = new HistoryDaysListAdapter(tempElements, this, leftToRightAnimation, rightToLeftAnimation,formattedCurrentDate,formattedYesterdayDate);
		lstHistoryDays.setAdapter(adapter);
		lstHistoryDays.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		txtHistoryTitle = (TextView) view.findViewById(R.id.txt_history_title);
		Intent historyIntent = new Intent(this, History.class);
		// The row shows Today or Yesterday in place of those keys, so they are mapped back; any
		// other text already is the stored key.
		if (txtHistoryTitle.getText().toString().equalsIgnoreCase("Today")) {		
        	historyIntent.putExtra("Date", formattedCurrentDate);
        }
        else if (txtHistoryTitle.getText().toString().equalsIgnoreCase("Yesterday")) {
        	historyIntent.putExtra("Date", formattedYesterdayDate);
		}
		else{
			historyIntent.putExtra("Date", txtHistoryTitle.getText().toString());
		}
		startActivity(historyIntent);
		// Because this screen finishes here, History's Done button starts a fresh HistoryDays that
		// re-reads the database.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_history_days_done:
			finish();
			break;
		case R.id.btn_history_days_clear:
			final Dialog alertDialog = new Dialog(this, R.style.DialogSlideAnim);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbox_background);
			alertDialog.setContentView(R.layout.alertdialog);
			Button btnYes = (Button) alertDialog.findViewById(R.id.btn_yes_alertdialog);
			Button btnNo = (Button) alertDialog.findViewById(R.id.btn_no_alertdialog);
			TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txt_alert_message);
			TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txt_alert_title);
			txtMessage.setText("Do you want to delete all history ?");
			txtTitle.setText("Clear History");
			btnYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes every history row, then empties al and sets a new adapter over it,
					// so the list goes blank at once without a new query.
					mDbHelper.clearHistory();
					al.clear();
					adapter = new HistoryDaysListAdapter(
							al, HistoryDays.this, leftToRightAnimation,
							rightToLeftAnimation,formattedCurrentDate,formattedYesterdayDate);
					lstHistoryDays.setAdapter(adapter);
					Toast.makeText(HistoryDays.this, "Cleared History", Toast.LENGTH_SHORT).show();
					// The search database is opened for this one delete and closed straight after.
					searchDataBaseAdapter.open();
					searchDataBaseAdapter.deleteAllSearchRows();
					searchDataBaseAdapter.close();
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
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.bottom_to_top,R.anim.center_to_up);
	}

	@Override
	protected void onPause() {
		// Unlike History, this screen stays alive on pause; only the exit animation is set.
		overridePendingTransition(0, R.anim.top_to_bottom);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}

}
