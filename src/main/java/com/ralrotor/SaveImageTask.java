/*
 * Downloads an image URL, decodes it, and writes it as a PNG into the given folder while a
 * progress dialog is shown. onPreExecute creates the folder, opens the dialog and picks the file
 * name. doInBackground reads the whole response into memory and decodes it. onPostExecute writes
 * the file, replaces the progress dialog with a confirmation and asks the media scanner to index
 * the file. A null bitmap, from a network error or data that can't be decoded, ends in a toast
 * instead.
 */
package com.ralrotor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Convert the url to bitmap and save the bitmap as image in the media storage
 */
class SaveImageTask extends AsyncTask<String, Void, Bitmap>
{
	String imageUrl;
	File downloadFolder,file;
	Context context;
	String name;
	Dialog saveImageProgressDialog;
	Dialog simpleAlertDialog;
	Button btnOk;
	TextView txtTitleSimple;

	public SaveImageTask(String url,File downloadFolder,Context context)
	{
		this.imageUrl=url;this.downloadFolder=downloadFolder;this.context=context;
	}
	@Override
	protected void onPreExecute()
	{
		// mkdir creates only the last folder level, so the parent must already exist.
		if(!downloadFolder.exists())
			downloadFolder.mkdir();

		saveImageProgressDialog=new Dialog(context,R.style.DialogSlideAnim);
		saveImageProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		saveImageProgressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbox_background);
		saveImageProgressDialog.setContentView(R.layout.progress_dialog);	
		saveImageProgressDialog.show();

		String fileExtenstion = MimeTypeMap.getFileExtensionFromUrl(imageUrl);

		// Get file name
		if(fileExtenstion.equalsIgnoreCase(""))
		{
			name="Nanoimages"+ System.currentTimeMillis()+".png";
		}
		else
		{
			name=URLUtil.guessFileName(imageUrl, null,fileExtenstion);
		}

		// The name may keep a non-PNG extension from the URL, but onPostExecute writes PNG data
		// into it in every case.
		String filePath=downloadFolder.getAbsolutePath()+"/"+name;
		file=new File(filePath);

		super.onPreExecute();
	}
	@Override
	protected Bitmap doInBackground(String... params) 
	{
		Bitmap bitmap = null;

		try 
		{
			URL url = new URL(imageUrl);
			InputStream is =(InputStream)url.getContent();
			int read = 0;
			int bufferSize = 8192;
			byte[] buffer = new byte[bufferSize];
			ByteArrayOutputStream output = new ByteArrayOutputStream();

			while (true)
			{
				if ((read = is.read(buffer)) == -1) 
				{
					break;
				}
				output.write(buffer, 0, read);
			}
			is.close();
			// Buffering the whole response lets BitmapFactory decode from memory. decodeByteArray
			// returns null for data it can't decode, which leads to the error toast.
			bitmap = BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.toByteArray().length);
		}
		catch(MalformedURLException e)
		{
			// Errors are only logged, and bitmap stays null, so onPostExecute shows the same toast
			// as for undecodable data.
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) 
	{
		super.onPostExecute(result);
		if(result != null)
		{
			try 
			{	
				// The progress dialog is closed before the write, so a failure after this point
				// leaves only the toast.
				saveImageProgressDialog.cancel();saveImageProgressDialog=null;
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 90 has no effect.
				result.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();

				simpleAlertDialog = new Dialog(context,R.style.DialogSlideAnim);
				simpleAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				simpleAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbox_background);
				simpleAlertDialog.setContentView(R.layout.simple_alert);
				btnOk =(Button)simpleAlertDialog.findViewById(R.id.btn_ok_simplealertdialog);
				txtTitleSimple=(TextView)simpleAlertDialog.findViewById(R.id.txt_simplealert_title);
				txtTitleSimple.setText("Save Image");
	
				btnOk.setOnClickListener(new View.OnClickListener()
				{			
					@Override
					public void onClick(View v) 
					{
						simpleAlertDialog.cancel();
					}
				});
				simpleAlertDialog.show();

				// Refresh the media store 
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
				context.sendBroadcast(intent);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(context,"Error saving image",Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			saveImageProgressDialog.cancel();
			Toast.makeText(context,"Error saving image",Toast.LENGTH_SHORT).show();
		}
	}
}
