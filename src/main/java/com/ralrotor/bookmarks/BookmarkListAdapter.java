/*
 * Binds each bookmark in the given list to a row that shows its title, its hidden row id and the
 * favicon of its host. Deletion goes through a confirmation dialog that removes the bookmark from
 * both the database and this list. Every row view inflated here is also recorded in static lists
 * on ViewHolder, and Bookmarks walks those lists to switch all rows between normal and edit mode.
 * Rows alternate their entry animation by whether their position is even or odd.
 */
package com.ralrotor.bookmarks;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrotor.R;
import com.ralrotor.lazyloading.ImageLoader;

import java.util.ArrayList;

public class BookmarkListAdapter extends BaseAdapter {

	ArrayList<BookmarksGetterSetter> al = new ArrayList<BookmarksGetterSetter>();
	/**
	 * Scratch reference, overwritten with the current row's item at the start of each getView
	 * call.
	 */
	BookmarksGetterSetter gs = new BookmarksGetterSetter();
	ImageLoader imageLoader;
	final Context context;

	Animation leftToRightAnimation;
	Animation rightToLeftAnimation;

	public BookmarkListAdapter(Context context,ArrayList<BookmarksGetterSetter> al,Animation leftToRightAnimation,Animation rightToLeftAnimation) {
		this.al=al;
		this.context = context;
		this.leftToRightAnimation=leftToRightAnimation;
		this.rightToLeftAnimation=rightToLeftAnimation;
		imageLoader = new ImageLoader(this.context);
		}

	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bookmark object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		
		gs=al.get(pos);
		final ViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled row keeps its holder in the view tag, so the lookups and the static
		// registration happen once per inflated view, not once per bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bookmark_list_item,null);

			holder=new ViewHolder();
			
			holder.txtList=(TextView)convertView.findViewById(R.id.txt_lst);
			holder.btnBookmark=(ImageView)convertView.findViewById(R.id.btn_lsted_bookmark);
			holder.layDelete=(RelativeLayout)convertView.findViewById(R.id.lay_lst_delete);
			holder.btnFroward=(ImageView)convertView.findViewById(R.id.btn_lsted_forward);
			holder.txtTableid=(TextView)convertView.findViewById(R.id.txt_tableid);
			
			convertView.setTag(holder);
			
	        // Index i in these three lists refers to the same row, and Bookmarks relies on that
	        // when it toggles visibility by index.
	        ViewHolder.DeleteAl.add(holder.layDelete);
			ViewHolder.ForwardAl.add(holder.btnFroward);
			ViewHolder.BookmarkAl.add(holder.btnBookmark);
			
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}

		holder.txtList.setText(gs.getTitle());
		holder.txtTableid.setText(gs.getId());
		// The delete area carries the row id, so its click handler deletes the bookmark this view
		// is currently bound to.
		holder.layDelete.setTag(gs.getId());

		Uri uri=Uri.parse(gs.getUrl());
		// Only the host is kept, so the favicon is always requested over http at /favicon.ico,
		// whatever the bookmark's own scheme or path.
		String url="http://"+uri.getHost()+"/favicon.ico";
		imageLoader.DisplayImage(url, holder.btnBookmark);

		holder.layDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final Dialog alertDialog;
				alertDialog = new Dialog(context, R.style.DialogSlideAnim);
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbox_background);
				alertDialog.setContentView(R.layout.alertdialog);

				Button btnYes=(Button)alertDialog.findViewById(R.id.btn_yes_alertdialog);
				Button btnNo=(Button)alertDialog.findViewById(R.id.btn_no_alertdialog);
				TextView txtMessage=(TextView)alertDialog.findViewById(R.id.txt_alert_message);
				TextView txtTitle=(TextView)alertDialog.findViewById(R.id.txt_alert_title);

				final String getRowId=(String)v.getTag();

				txtMessage.setText("Do you want to delete bookmark ?");
				txtTitle.setText("Delete Bookmark");

				btnYes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A separate helper is opened just for this delete and closed before the
						// dialog is dismissed.
						BookmarkDatabaseAdapter mDbHelper=new BookmarkDatabaseAdapter(context);
						mDbHelper.open();
						mDbHelper.deleteBookmark(getRowId);
						// pos is the position captured when this listener was set, during the
						// latest bind of this view.
						al.remove(pos);
						notifyDataSetChanged();
						// Keeps the bookmark total counted by Bookmarks in step with the removal.
						Bookmarks.Count--;
						Toast.makeText(context,"Bookmark Deleted",Toast.LENGTH_SHORT).show();
						mDbHelper.close();
						alertDialog.cancel();
					}
				});

				btnNo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						alertDialog.cancel();
					}
				});

				alertDialog.show();
			}});

		// Even positions slide in from the left and odd ones from the right; for example, position
		// 3 gets rightToLeftAnimation.
		if(pos%2==0)
		{
			convertView.setAnimation(leftToRightAnimation);
		}
		else
		{
			convertView.setAnimation(rightToLeftAnimation);
		}
		return convertView;

	}
	
	static class ViewHolder
	{
		TextView txtList;
		RelativeLayout layDelete;
		ImageView btnBookmark;
		ImageView btnFroward;
		TextView txtTableid;
		
		/**
		 * These lists are static, so every adapter instance shares them and they live as long as
		 * the class stays loaded.
		 */
		static ArrayList<RelativeLayout> DeleteAl=new ArrayList<RelativeLayout>();
		static ArrayList<ImageView> ForwardAl=new ArrayList<ImageView>();
		static ArrayList<ImageView> BookmarkAl=new ArrayList<ImageView>();
	}

}
