/*
 * Downloads one URL into a given file on a background thread and mirrors the progress in a
 * status-bar notification. onPreExecute posts the notification and doInBackground streams the
 * response to disk, publishing coarse percentages. onProgressUpdate passes those to
 * updateNotification, and onPostExecute or onCancelled then opens DownloadDialogActivity with the
 * outcome. The notification objects made in downloadNotification are kept in fields and reposted
 * under one id, so each update replaces the same entry. The string result is null on success and
 * an error text otherwise.
 */
package com.ralrotor;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadFileFromURL extends AsyncTask<String, String, String> 
{
	File fileToDownload;
	String urlforFileDownload;
	String name;
	Context context;
	public static Dialog simpleAlertDialog;
	public static Dialog alertDialog;
	NotificationManager notificationManager;
	Notification notification;
	RemoteViews contentView;
	int notificationId;
	int previousProgress=0;
	int currentProgress;
	PendingIntent pendingIntent;
	NotificationCompat.Builder notificationBuilder;

	public DownloadFileFromURL(Context context,File file,String name,String urlforFileDownload) 
	{
		this.context=context;
		this.fileToDownload=file;
		this.name=name;
		this.urlforFileDownload=urlforFileDownload;
		// The start time cut to an int is the notification id, so downloads started in different
		// milliseconds get separate entries.
		notificationId=(int) System.currentTimeMillis();
		// The PendingIntent wraps an empty Intent; it is only used as the contentIntent of the
		// older custom-layout notification.
		pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
	}


	@Override
	protected void onPreExecute() 
	{
		downloadNotification();
		super.onPreExecute();
	}

	/**
	 * The execute arguments are ignored; the URL comes from the constructor. A cancelled task
	 * returns null here, but AsyncTask then calls onCancelled instead of onPostExecute, so null in
	 * onPostExecute means success.
	 */
	@Override
	protected String doInBackground(String... sUrl) 
	{
		InputStream input = null;
		OutputStream output = null;

		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlforFileDownload);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// A non-200 status ends the task with a text such as "Server returned HTTP 404 Not
			// Found", which becomes the Result extra.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();
			}

			// getContentLength gives -1 when the server sends no length. That turns off progress
			// reporting below but not the copy itself.
			int fileLength = connection.getContentLength();

			input = connection.getInputStream();
			output = new FileOutputStream(fileToDownload);

			byte data[] = new byte[4096];
			long total = 0;

			int count;
			while ((count = input.read(data)) != -1) {

				if (isCancelled()) 
				{
					return null;
				}
				total += count;

				if (fileLength > 0) // only if total length is known
				{
					// Multiplying before dividing in long arithmetic keeps the percentage exact.
					// For example, 41,000 of 100,000 bytes gives 4,100,000 / 100,000 = 41.
					currentProgress = (int) (100*total / fileLength);
					// 100 is always published so the final state shows. Other values are published
					// only when they exceed the last published one by more than 4: starting from 0
					// the first update is at 5, then at 10 or more.
					if(currentProgress == 100)
					{
						publishProgress("" + currentProgress); 

					}
					else if(previousProgress+4 < currentProgress)
					{
						publishProgress("" + currentProgress); 
						previousProgress=currentProgress;
					}
				}

				output.write(data, 0, count);
			}
		} catch (Exception e) {
			// Any exception, including a malformed URL or a failed write, returns its toString as
			// the error Result.
			return e.toString();
		} finally {
			// The finally block runs on every exit, including the HTTP-error and cancellation
			// returns. Close failures are dropped so they can't replace the returned result.
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) 
	{
		// At 100 the text changes to "File Downloaded"; any other value is shown as the number
		// followed by a percent sign.
		if(Integer.parseInt(progress[0]) == 100)
		{
			updateNotification(Integer.parseInt(progress[0]), name, "File Downloaded");
		}
		else
		{
			updateNotification(Integer.parseInt(progress[0]), name, progress[0]+"%");
		}


	}

	@Override
	protected void onPostExecute(String result) 
	{
		if (result != null)
		{
			// On error the bar is reset to 0 and the error title is set before the dialog opens.
			// On success the notification keeps its last progress update.
			updateNotification(0, name, "File Download Error");
			Intent i=new Intent(context,DownloadDialogActivity.class);
			i.putExtra("Result", result);
			context.startActivity(i);
		}
		else
		{
			Intent i=new Intent(context,DownloadDialogActivity.class);
			i.putExtra("Result", "null");
			i.putExtra("File", fileToDownload.getAbsolutePath());
			context.startActivity(i);
		}
	}
	@Override
	protected void onCancelled() 
	{
		// The notification isn't touched here, so it stays at the last published percentage.
		Intent i=new Intent(context,DownloadDialogActivity.class);
		i.putExtra("Result", "Cancelled");
		context.startActivity(i);
	}


	public void downloadNotification()
	{
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Up to Honeycomb the notification uses the custom download_dialog RemoteViews with its
		// own progress bar. Later versions use the builder's built-in progress. updateNotification
		// makes the same version split, so it writes to whichever object this method created.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
		{
			int icon = R.drawable.appicon72;
			CharSequence tickerText = "Downloading...";
			long when =  System.currentTimeMillis();
			notification = new Notification(icon, tickerText, when);
			contentView = new RemoteViews(context.getPackageName(), R.layout.download_dialog);
			contentView.setProgressBar(R.id.progressbar_for_downloadfile, 100, 0, false);
			contentView.setTextViewText(R.id.txt_downloadfile_dialog_title, name);
			contentView.setTextViewText(R.id.txt_progress,"0%");
			notification.contentView = contentView;
			notification.contentIntent =pendingIntent;
		}
		else
		{
			notificationBuilder = new NotificationCompat.Builder(context);
			notificationBuilder.setSmallIcon(R.drawable.appicon72);
			notificationBuilder.setContentTitle(name);
			notificationBuilder.setProgress(100, 0, false);
			notificationBuilder.setContentText("0%");
			notification = notificationBuilder.build();
		}

		// On newer versions updateNotification rebuilds the notification without these defaults.
		// On older versions it reuses this object, so sound and vibration stay set on each repost.
		notification.defaults |=Notification.DEFAULT_VIBRATE;
		notification.defaults |=Notification.DEFAULT_SOUND;

		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Updates the download notification with the given progress and status text
	 */
	void updateNotification(int updatedProgress, String filename, String progress) 
	{
		// This needs downloadNotification to have run first. Reusing notificationId replaces the
		// notification instead of adding one.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
		{
			contentView.setProgressBar(R.id.progressbar_for_downloadfile, 100, updatedProgress, false);
			contentView.setTextViewText(R.id.txt_downloadfile_dialog_title, filename);
			contentView.setTextViewText(R.id.txt_progress, progress);	
			notification.contentView = contentView;
			notification.contentIntent =pendingIntent;
		}
		else
		{
			notificationBuilder.setSmallIcon(R.drawable.appicon72);
			notificationBuilder.setContentTitle(filename);
			notificationBuilder.setProgress(100, updatedProgress, false);
			notificationBuilder.setContentText(progress);
			notification = notificationBuilder.build();
		}
		notificationManager.notify(notificationId, notification);
	}
}
