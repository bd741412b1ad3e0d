/*
 * Edits an existing bookmark, using the same form layout as AddBookmark, prefilled from the
 * "Title", "Url" and "RowId" extras that Bookmarks sends. Saving updates that row in the database.
 * Both save and cancel start Bookmarks again and finish, because Bookmarks finished itself before
 * opening this screen and must be rebuilt to show the change.
 */
package com.ralrotor.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrotor.R;

public class EditBookmark extends Activity implements View.OnClickListener
{

	EditText edtBookmarkTitle,edtBookmarkUrl;
	Button btnSaveBookmark,btnCancelBookmark;
	/**
	 * Row id as a string, passed unchanged to updateBookmark.
	 */
	String rowId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.add_bookmarks);
        
        Intent intent=getIntent();
                
        String url=intent.getStringExtra("Url");
        String title=intent.getStringExtra("Title");
        rowId=intent.getStringExtra("RowId");
        
        edtBookmarkTitle=(EditText)findViewById(R.id.edt_bookmark_title);
        edtBookmarkUrl=(EditText)findViewById(R.id.edt_bookmark);
        
       edtBookmarkTitle.setText(title);
       edtBookmarkUrl.setText(url);
       
       
		btnSaveBookmark=(Button)findViewById(R.id.btn_save_bookmark);
		btnCancelBookmark=(Button)findViewById(R.id.btn_cancel_bookmark);
		
		btnSaveBookmark.setOnClickListener(this);
		btnCancelBookmark.setOnClickListener(this);

	}
	

	@Override
	public void onClick(View v) {
		// Built once for both buttons, since each of them returns to the list.
		Intent i = new Intent(this,Bookmarks.class);
		
		switch(v.getId())
		{
		case R.id.btn_save_bookmark:
			
			BookmarkDatabaseAdapter mDbHelper=new BookmarkDatabaseAdapter(this);
			mDbHelper.open();
			Boolean updated=mDbHelper.updateBookmark(rowId,edtBookmarkTitle.getText().toString(), edtBookmarkUrl.getText().toString());

			// The boolean result is appended straight to the text, so the toast reads
			// "Updatedtrue" or "Updatedfalse".
			Toast.makeText(EditBookmark.this,"Updated"+updated,Toast.LENGTH_SHORT).show();
			 
			mDbHelper.close();
						
			startActivity(i);
			finish();
			break;
			
		case R.id.btn_cancel_bookmark:
			startActivity(i);
			finish();
			
			break;
		}
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(0,R.anim.top_to_bottom);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.bottom_to_top,0);
	}
	
}
