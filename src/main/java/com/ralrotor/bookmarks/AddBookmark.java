/*
 * Lets the user save a new bookmark from a form that may arrive prefilled from the starting
 * intent's "URL" and "Title" extras. The save button refuses an empty title and any title already
 * stored before it inserts the row. The database helper is opened in onResume and closed in
 * onPause, so button clicks, which are handled while the activity is resumed, run against an open
 * helper.
 */
package com.ralrotor.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrotor.R;

public class AddBookmark extends Activity implements android.view.View.OnClickListener  {

	EditText edtBookmarkTitle,edtBookmarkUrl;
	Button btnAddToBookmark,btncancelBookmark;
	/**
	 * Created once in onCreate, but opened and closed again on every resume and pause.
	 */
	BookmarkDatabaseAdapter mDbHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bookmarks);
		mDbHelper=new BookmarkDatabaseAdapter(this);
		edtBookmarkTitle=(EditText)findViewById(R.id.edt_bookmark_title);
		edtBookmarkUrl=(EditText)findViewById(R.id.edt_bookmark);

		Intent intent=getIntent();
		String url = intent.getStringExtra("URL");
		String title = intent.getStringExtra("Title");
                        
		// The title is copied only when a URL was supplied, so a caller that passes only a title
		// gets an empty form.
		if(url!=null)
		{
			edtBookmarkUrl.setText(url);                    
			edtBookmarkTitle.setText(title);                   
		}


		btnAddToBookmark=(Button)findViewById(R.id.btn_save_bookmark);
		btnAddToBookmark.setOnClickListener(this);
		btncancelBookmark=(Button)findViewById(R.id.btn_cancel_bookmark);
		btncancelBookmark.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		String bookmarkTitle;
		String bookmarkUrl;

		switch(v.getId())
		{
		case R.id.btn_save_bookmark:
                          
			bookmarkTitle=edtBookmarkTitle.getText().toString();
			bookmarkUrl=edtBookmarkUrl.getText().toString();
			
			// Only an exactly empty title is refused, and a title made of spaces passes; the
			// activity stays open so the user can correct it.
			if(bookmarkTitle.equalsIgnoreCase("")){
			Toast.makeText(AddBookmark.this,"Title cannot be Empty",Toast.LENGTH_SHORT).show();
			
		}
			
			else
			{
				 
				// Duplicates are judged by title alone, so two bookmarks with the same URL and
				// different titles are both allowed.
				Cursor c=mDbHelper.getRowsWithTitle(edtBookmarkTitle.getText().toString());
				
				if(c!=null  && c.getCount()!=0)
				{
					Toast.makeText(AddBookmark.this,"Already saved",Toast.LENGTH_SHORT).show();
				}
				else
				{                         
					if(mDbHelper.createBookmark(bookmarkTitle, bookmarkUrl)>0)
					Toast.makeText(AddBookmark.this,"Saved to bookmarks",Toast.LENGTH_SHORT).show();
						
					
				}
				if(c!=null)
					c.close();
				// Finishes whether the row was saved or already present, and also when the insert
				// returns a non-positive id, which shows no message.
				finish();
			}
			break;
		

		case R.id.btn_cancel_bookmark:
			
			finish();
			
			break;

		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		mDbHelper.open();
	overridePendingTransition(R.anim.bottom_to_top,R.anim.center_to_up);
}
	@Override
	protected void onPause() {
		mDbHelper.close();
		overridePendingTransition(0,R.anim.top_to_bottom);
		super.onPause();
	}
}
