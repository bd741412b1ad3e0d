/*
 * Feeds the day list in HistoryDays, one stored day key per row, with today's and yesterday's keys
 * shown as the words Today and Yesterday. A row is inflated once and then reused through a view
 * holder kept in the view's tag. Rows alternate between two slide-in animations according to their
 * position.
 */
package com.ralrotor.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralrotor.R;

import java.util.ArrayList;

public class HistoryDaysListAdapter extends BaseAdapter {
	Context context;
	String formattedCurrentDate, formattedYesterdayDate;
	Animation leftToRightAnimation, rightToLeftAnimation;
	ArrayList<String> al = new ArrayList<String>();

	public HistoryDaysListAdapter(ArrayList<String> al, Context context, Animation leftToRightAnimation, Animation rightToLeftAnimation,String formattedCurrentDate, String formattedYesterdayDate) {
		// Keeps a reference to the caller's list, not a copy, so getCount and getView read
		// whatever that list holds at the time.
		this.al = al;
		this.context = context;
		this.leftToRightAnimation = leftToRightAnimation;
		this.rightToLeftAnimation = rightToLeftAnimation;
		this.formattedCurrentDate = formattedCurrentDate;
		this.formattedYesterdayDate = formattedYesterdayDate;
	}

	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the day string; HistoryDays reads the day from the row's title
		// view instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		HistoryDaysViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only a new row is inflated and searched for its views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_days_list_items,
					null);
			holder = new HistoryDaysViewHolder();
			holder.txtHistoryTitle = (TextView) convertView
					.findViewById(R.id.txt_history_title);
			holder.btnHistoryFolder = (Button) convertView.findViewById(R.id.btn_history_folder);
			holder.btnHistoryForward = (Button) convertView.findViewById(R.id.btn_history_forward);
			convertView.setTag(holder);
		} else {
			holder = (HistoryDaysViewHolder) convertView.getTag();
		}
		// Compared with the keys computed by HistoryDays, so a stored day equal to today's key is
		// shown as Today.
		if(formattedCurrentDate.equalsIgnoreCase(al.get(pos))){
			holder.txtHistoryTitle.setText("Today");		
		}
		else if(formattedYesterdayDate.equalsIgnoreCase(al.get(pos))){
			holder.txtHistoryTitle.setText("Yesterday");
		}
		else{
			holder.txtHistoryTitle.setText(al.get(pos));	
		}
		
		// Even rows slide in left to right and odd rows right to left: rows 0 and 2 get the first
		// animation, rows 1 and 3 the second.
		if (pos % 2 == 0) {
			convertView.setAnimation(leftToRightAnimation);
		} else {
			convertView.setAnimation(rightToLeftAnimation);
		}
		return convertView;
	}

	static class HistoryDaysViewHolder {
		Button btnHistoryFolder, btnHistoryForward; 
		TextView txtHistoryTitle;
	}
}
