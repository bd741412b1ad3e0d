/*
 * Shows the saved bookmarks in a list and lets the user open one, or, after pressing Edit, delete
 * or edit one. onCreate reads every row from the database into BookmarksGetterSetter items and
 * hands a reversed copy to BookmarkListAdapter. The Edit button's label doubles as the mode flag.
 * While it reads "Edit", tapping a row opens that bookmark's URL in TabHostActivity; while it
 * reads "Back", tapping a row opens EditBookmark, and the adapter's delete and forward controls
 * are visible. Both tap paths finish this activity, so coming back to the list recreates it and
 * reloads it from the database.
 */
package com.ralrotor.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrotor.R;
import com.ralrotor.TabHostActivity;
import com.ralrotor.lazyloading.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class Bookmarks extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	BookmarkDatabaseAdapter mDbHelper;
	TextView txtNoContent;
	ListView lstBookmarks;
	Animation leftToRightAnimation;
	Animation rightToLeftAnimation;
	Button btnDone;
	Button btnEdit;
	BookmarksGetterSetter gs;
	/**
	 * Static total of loaded bookmarks, incremented for each row read here and decremented by
	 * BookmarkListAdapter on each delete.
	 */
	static int Count = 0;
	/**
	 * Kept in cursor order; the adapter gets a reversed copy, so deletes made there do not change
	 * this list.
	 */
	ArrayList<BookmarksGetterSetter> listOfTitles=new ArrayList<BookmarksGetterSetter>();
	ImageLoader imageLoader;



        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks);
		mDbHelper = new BookmarkDatabaseAdapter(this);
		imageLoader=new ImageLoader(Bookmarks.this);
		leftToRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
		rightToLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);

		txtNoContent=(TextView)findViewById(R.id.txt_nocontent);
		btnDone=(Button)findViewById(R.id.btn_done);
		btnDone.setOnClickListener(this);

		lstBookmarks=(ListView)findViewById(R.id.lst_bookmarks);
		lstBookmarks.setVisibility(View.VISIBLE);
		txtNoContent.setVisibility(View.GONE);
		
		mDbHelper.open();

		Cursor cursor=mDbHelper.fetchAllBookmarks();
		if (cursor == null) {
			//if no values found in database
			Log.e("Cursor", "has no values");

		}
		else
		{
			//if values found in database
			Log.e("Cursor", "has values");
			
				try {
					// A failure here is only logged, and the loop below still runs.
					cursor.moveToFirst();
				} catch (Exception e) {
					Log.e("Failed", "Couldn't moveToFirst");
				}

				try {
					// The do-while reads the current row before it advances, so it relies on
					// moveToFirst having positioned the cursor. With zero rows, the first read
					// throws, and the catch then shows the no-content text instead of the list.
					do {
                                    
						gs=new BookmarksGetterSetter();
			
							gs.setTitle(cursor.getString(cursor.getColumnIndex("title")));
							gs.setId(cursor.getString(cursor.getColumnIndex("_id")));
							gs.setUrl(cursor.getString(cursor.getColumnIndex("url")));
							listOfTitles.add(gs);
							Count++;
						} while (cursor.moveToNext());
					} catch (Exception exp) {
						lstBookmarks.setVisibility(View.GONE);
						txtNoContent.setVisibility(View.VISIBLE);
						exp.printStackTrace();
						}
				cursor.close();
				mDbHelper.close();

				// For example, rows read as A, B, C are displayed as C, B, A.
				ArrayList<BookmarksGetterSetter> tempElements = new ArrayList<BookmarksGetterSetter>(listOfTitles);
						Collections.reverse(tempElements);

				BookmarkListAdapter adapter=new BookmarkListAdapter(this,tempElements,leftToRightAnimation,rightToLeftAnimation);
				lstBookmarks.setAdapter(adapter);
				lstBookmarks.setFocusable(false);
				lstBookmarks.setClickable(false);
				lstBookmarks.setOnItemClickListener(this);

				}

		btnEdit=(Button)findViewById(R.id.btn_edit);
		btnEdit.setOnClickListener(this);
		
        
		}


	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int pos,
			long id) {
		
		
		// A fresh holder is used only to hold the looked-up text view; the row's own tagged holder
		// is not read.
		BookmarkListAdapter.ViewHolder holder = new BookmarkListAdapter.ViewHolder();

		holder.txtTableid=(TextView)view.findViewById(R.id.txt_tableid);
		Log.e("Table id",holder.txtTableid.getText().toString());


		mDbHelper.open();
		
		// The button label is the mode: "Edit" means normal browsing mode, and any other label
		// means edit mode.
		if(btnEdit.getText().toString().equalsIgnoreCase("Edit")){

			Cursor bookmarkCursor = mDbHelper.fetchBookmark(holder.txtTableid.getText().toString());
			String bookmarkUrl = bookmarkCursor.getString(bookmarkCursor.getColumnIndexOrThrow("url"));

			// Eight or more tab widget children block opening another tab, and the activity still
			// finishes.
			if(TabHostActivity.tabHost.getTabWidget().getChildCount()>=8)
			{
				Toast.makeText(getApplicationContext(),"Too many tabs opened",Toast.LENGTH_SHORT).show();
			}
			else
			{
			Intent tabIntent = new Intent(this,TabHostActivity.class);
			// REORDER_TO_FRONT brings an existing TabHostActivity instance forward instead of
			// stacking a new one.
			tabIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			     tabIntent.putExtra("URL",bookmarkUrl);
                                    
			startActivity(tabIntent);
			}
			bookmarkCursor.close();
			finish();

		}


		else
		{
			Cursor cursor = mDbHelper.fetchBookmark(holder.txtTableid.getText().toString());

			String Title=cursor.getString(cursor.getColumnIndex("title"));
			String Url=cursor.getString(cursor.getColumnIndex("url"));

			Intent editIntent=new Intent(this,EditBookmark.class);
			editIntent.putExtra("Title",Title);
			editIntent.putExtra("Url",Url);
			// The row id travels as the same string shown in the hidden text view, and
			// EditBookmark passes it to updateBookmark.
			editIntent.putExtra("RowId",holder.txtTableid.getText().toString());
			
			startActivity(editIntent);
			
			cursor.close();
			finish();
		}

	mDbHelper.close();
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.btn_done:
			finish();
			break;
		
		case R.id.btn_edit:
			if(btnEdit.getText().toString().equalsIgnoreCase("Edit"))
			{
				btnEdit.setText("Back");
			
				
				// Edit mode shows the delete and forward controls and hides the favicon on every
				// row view the adapter has recorded.
				for(int i=0;i<BookmarkListAdapter.ViewHolder.DeleteAl.size();i++)
				{
					BookmarkListAdapter.ViewHolder.DeleteAl.get(i).setVisibility(View.VISIBLE);
					BookmarkListAdapter.ViewHolder.ForwardAl.get(i).setVisibility(View.VISIBLE);
					BookmarkListAdapter.ViewHolder.BookmarkAl.get(i).setVisibility(View.GONE);
				}
				
			}
			else
			{
				btnEdit.setText("Edit");
				
				// Normal mode restores the favicon and hides the edit controls on every recorded
				// row view.
				for(int i=0;i<BookmarkListAdapter.ViewHolder.DeleteAl.size();i++)
				{
					BookmarkListAdapter.ViewHolder.DeleteAl.get(i).setVisibility(View.GONE);
					BookmarkListAdapter.ViewHolder.ForwardAl.get(i).setVisibility(View.GONE);
					BookmarkListAdapter.ViewHolder.BookmarkAl.get(i).setVisibility(View.VISIBLE);
				}
				
				
			}
			break;
		
		}
		
	}
	@Override
	protected void onPause() {
		overridePendingTransition(0,R.anim.top_to_bottom);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the cache of the loader created in onCreate.
		imageLoader.clearCache();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.bottom_to_top,R.anim.center_to_up);
	}


}
