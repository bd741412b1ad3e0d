/*
 * Turns a list of history rows into list items, reusing each item's views through the
 * HistoryViewHolder tag. Each item shows the title, keeps the row id in a hidden text view and
 * asks ImageLoader for the favicon at the root of the page's host. Items alternate between two
 * slide-in animations by position.
 */
package com.ralrotor.history;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.lazyloading.ImageLoader;

import java.util.ArrayList;

/**
 * Binds the history rows of one day: title, hidden row id and the site's favicon.
 */
public class HistoryListAdapter extends BaseAdapter {
	Context context;
	Animation leftToRightAnimation, rightToLeftAnimation;
	/**
	 * Replaced by the caller's list in the constructor, so changes to that list show after
	 * notifyDataSetChanged.
	 */
	ArrayList<HistoryGetterSetter> al = new ArrayList<HistoryGetterSetter>();
	ImageLoader imageLoader;

	public HistoryListAdapter(ArrayList<HistoryGetterSetter> al, Context context, Animation leftToRightAnimation, Animation rightToLeftAnimation) {
		this.al = al;
		this.context = context;
		this.leftToRightAnimation = leftToRightAnimation;
		this.rightToLeftAnimation = rightToLeftAnimation;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row, so callers read al or the hidden id view instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_list_items, null);
			holder = new HistoryViewHolder();
			holder.txtHistoryList = (TextView) convertView.findViewById(R.id.txt_history_lst);
			holder.txtHistoryTableId = (TextView) convertView.findViewById(R.id.txt_history_tableid);
			holder.btnHistoryBookmarkIcon = (ImageView) convertView.findViewById(R.id.btn_history_bookmarkicon);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		HistoryGetterSetter gs = al.get(pos);
		holder.txtHistoryList.setText(gs.getTitle());
		holder.txtHistoryTableId.setText(gs.getId());

		Uri uri = Uri.parse(gs.getUrl());
		imageLoader.DisplayImage("http://" + uri.getHost() + "/favicon.ico", holder.btnHistoryBookmarkIcon);

		// Even rows slide in from the left, odd rows from the right.
		if (pos % 2 == 0) {
			convertView.setAnimation(leftToRightAnimation);
		} else {
			convertView.setAnimation(rightToLeftAnimation);
		}
		return convertView;
	}

	static class HistoryViewHolder {
		TextView txtHistoryList, txtHistoryTableId;
		ImageView btnHistoryBookmarkIcon;
	}
}
