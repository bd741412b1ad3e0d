/*
 * Shows a dialog for one reminder whose category and text come from the launching Intent. Its icon
 * is chosen by matching the category name against reminderCatagories, and the activity finishes
 * after the user presses OK.
 */
package com.ralrotor.alarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotor.R;

public class ReminderDialogActivity extends Activity {
	
	String category;
	int numberOfCategory;
	String textSaved;
	
	/**
	 * Index-aligned with reminderCatagories: the icon at position j belongs to the category name
	 * at position j.
	 */
	int[] categoryIcons = new int[]{R.drawable.birthday,R.drawable.anniversay,R.drawable.appiontment,R.drawable.medicine,R.drawable.meeting_icon,R.drawable.call,R.drawable.other};
	String[] reminderCatagories = new String[]{"Birthday","Anniversary","Appointment","Medicine","Meeting","Call Reminder","Others"};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		category = i.getStringExtra("category");
		textSaved = i.getStringExtra("textSaved");
		
		// The match ignores case. An unknown category leaves numberOfCategory at 0, so the
		// Birthday icon is shown.
		for(int j=0;j<reminderCatagories.length;j++)
		{
			if(category.equalsIgnoreCase(reminderCatagories[j]))
			{
				numberOfCategory = j;
			}
		}
		
		final Dialog simpleAlertDialog = new Dialog(ReminderDialogActivity.this,R.style.DialogSlideAnim);
		simpleAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		simpleAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbox_background);
		simpleAlertDialog.setContentView(R.layout.reminder_dialog);
		// The OK button is the only way out, since back presses and outside touches do not close
		// the dialog.
		simpleAlertDialog.setCancelable(false);
		Button btnOk = (Button)simpleAlertDialog.findViewById(R.id.btn_ok_reminderdialog);
		ImageView imgSimpleAlert = (ImageView)simpleAlertDialog.findViewById(R.id.img_reminderdialog);
		TextView txtTitleSimple = (TextView)simpleAlertDialog.findViewById(R.id.txt_reminderdialog_title);
		TextView txtMessageSimple = (TextView)simpleAlertDialog.findViewById(R.id.txt_reminderdialog_message);
		imgSimpleAlert.setBackgroundResource(categoryIcons[numberOfCategory]);
		txtTitleSimple.setText(category);
		txtMessageSimple.setText(textSaved);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				simpleAlertDialog.cancel();
				Handler handler = new Handler();
				// finish runs 400 ms after the dialog is cancelled, so the activity closes only
				// after the dialog has gone.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 400);
			}
		});
		simpleAlertDialog.show();
	}

}
