/*
 * Shows one non-cancelable dialog about a finished download, then closes the activity once the
 * user dismisses it. onCreate chooses the branch from the "Result" extra. Both branches build the
 * same simple_alert layout and the same OK handler. They differ only in the title text and in the
 * media-scan broadcast.
 */
package com.ralrotor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

/**
 * Shows one alert for a finished download. The "Result" extra holds the literal "null" on success,
 * with the saved path in "File", and otherwise an error text or "Cancelled".
 */
public class DownloadDialogActivity extends Activity 
{
	Dialog  simpleAlertDialog;
	Dialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// getStringExtra returns null for a missing extra, so this call needs "Result" to be
		// present. The comparison ignores case, so "NULL" also takes the success branch.
		if(getIntent().getStringExtra("Result").equalsIgnoreCase("null"))
		{
			simpleAlertDialog = new Dialog(this,R.style.DialogSlideAnim);
			simpleAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			simpleAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbox_background);
			simpleAlertDialog.setContentView(R.layout.simple_alert);
			// Back presses can't close the dialog, so the OK button is how it gets dismissed.
			simpleAlertDialog.setCancelable(false);
			Button btnOk =(Button)simpleAlertDialog.findViewById(R.id.btn_ok_simplealertdialog);
			TextView txtTitleSimple=(TextView)simpleAlertDialog.findViewById(R.id.txt_simplealert_title);
			txtTitleSimple.setText("Download Complete");

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// The 400 ms delay gives the dialog time to leave the screen before finish()
					// closes the activity.
					simpleAlertDialog.cancel();
					Handler handler =new Handler();
					handler.postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							finish();
						}
					},400);
				}
			});
			
			// Only the success path asks the media scanner to scan the downloaded file, so it shows
			// up in media apps.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(getIntent().getStringExtra("File"))));
			sendBroadcast(intent);
			simpleAlertDialog.show();
		}
		else
		{
			// Both error texts and "Cancelled" reach this branch. The text itself is never
			// displayed; the user sees only the fixed title below.
			simpleAlertDialog = new Dialog(this,R.style.DialogSlideAnim);
			simpleAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			simpleAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbox_background);
			simpleAlertDialog.setCancelable(false);
			simpleAlertDialog.setContentView(R.layout.simple_alert);	
			Button btnOk =(Button)simpleAlertDialog.findViewById(R.id.btn_ok_simplealertdialog);
			TextView txtTitleSimple=(TextView)simpleAlertDialog.findViewById(R.id.txt_simplealert_title);
			txtTitleSimple.setText("File Download Error");

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					simpleAlertDialog.cancel();
					Handler handler =new Handler();
					handler.postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							finish();
						}
					},400);
				}
			});
			simpleAlertDialog.show();
		}
	}

}
