/*
 * Lists the reminder categories with animated rows. Tapping a row opens ReminderList for that
 * category by passing the category name as the "Category" extra.
 */
package com.ralrotor.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrotor.R;

public class Alarm extends Activity implements AdapterView.OnItemClickListener {
	ListView lstReminderCatagories;
	/**
	 * The order must match CatagoryListAdapter's array, because a click position from that adapter
	 * indexes this one.
	 */
	String[] reminderCatagories = { "Birthday", "Anniversary", "Appointment",
			"Medicine", "Meeting", "Call Reminder", "Others" };

	Animation leftToRightAnimation;
	Animation rightToLeftAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm);

		// Both animations go to the adapter, which alternates them row by row.
		leftToRightAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.left_to_right);

		rightToLeftAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.right_to_left);


		lstReminderCatagories = (ListView) findViewById(R.id.lst_todo_catagories);
		CatagoryListAdapter catagoryAdapter = new CatagoryListAdapter(this,leftToRightAnimation,rightToLeftAnimation);
		lstReminderCatagories.setAdapter(catagoryAdapter);
		lstReminderCatagories.setOnItemClickListener(this);

	
	}

	public void onItemClick(AdapterView<?> Parent, View v, int pos, long id) {
		

		Intent i = new Intent(this, ReminderList.class);
		// pos indexes the names directly. For example, pos 3 sends "Medicine".
		i.putExtra("Category", reminderCatagories[pos]);

		startActivity(i);
		

	}

	protected void onPause() {
		// Sets the exit animation used when this screen is left.
		overridePendingTransition(0, R.anim.top_to_bottom);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sets the enter and exit animations each time the screen comes back to the front.
		overridePendingTransition(R.anim.bottom_to_top, R.anim.center_to_up);
	}

}
