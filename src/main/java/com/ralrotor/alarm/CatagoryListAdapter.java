/*
 * Supplies the seven category rows, each pairing a name with the icon at the same index. Row views
 * are recycled through a tag-stored holder, and rows alternate between the two supplied slide
 * animations. getItem and getItemId carry no data, so callers rely on the row position alone.
 */
package com.ralrotor.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotor.R;

public class CatagoryListAdapter extends BaseAdapter {
	Context context;
	Animation leftToRightAnimation;
	Animation rightToLeftAnimation;
	String[] reminderCatagories = { "Birthday", "Anniversary", "Appointment",
			"Medicine", "Meeting", "Call Reminder", "Others" };
	/**
	 * Must stay in the same order and length as reminderCatagories, because getView indexes both
	 * arrays with one position.
	 */
	int[] categoryIcons = {R.drawable.birthday, R.drawable.anniversay,
			R.drawable.appiontment, R.drawable.medicine, R.drawable.meeting_icon, R.drawable.call, R.drawable.other };
	
	public CatagoryListAdapter(Context context, Animation leftToRightAnimation, Animation rightToLeftAnimation){
		this.context = context;
		this.leftToRightAnimation = leftToRightAnimation;
		this.rightToLeftAnimation = rightToLeftAnimation;
	}
	@Override
	public int getCount() {
		// Always 7, the length of the names array.
		return reminderCatagories.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns no item object; click handlers work from the position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		LayoutInflater mInflater;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ReminderCategoryViewHolder reminderCategoryViewHolder;
		// Inflates only when no recycled row is offered; the holder is stored as the tag so reused
		// rows skip the view lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cat_list_items, null);

			reminderCategoryViewHolder = new ReminderCategoryViewHolder();
			reminderCategoryViewHolder.imgCatagoryList = (ImageView) convertView
					.findViewById(R.id.img_catagory_lst);

			reminderCategoryViewHolder.txtCatagoryList = (TextView) convertView
					.findViewById(R.id.txt_catagory_lst);

			convertView.setTag(reminderCategoryViewHolder);
		} else {
			reminderCategoryViewHolder = (ReminderCategoryViewHolder) convertView
					.getTag();
		}

		reminderCategoryViewHolder.txtCatagoryList
		.setText(reminderCatagories[pos]);
		
		reminderCategoryViewHolder.imgCatagoryList.setImageResource(categoryIcons[pos]);
		
		// Even rows use left-to-right and odd rows right-to-left. For example, rows 0, 2 and 4
		// slide one way and 1, 3 and 5 the other. All rows share the same two Animation objects.
		if(pos%2==0){
			convertView.setAnimation(leftToRightAnimation);
		}
		else {
			convertView.setAnimation(rightToLeftAnimation);
		}
		return convertView;
	}
	 /**
	  * Caches a row's text and icon views so a recycled row can be refilled directly.
	  */
	 class ReminderCategoryViewHolder {
		TextView txtCatagoryList;
		ImageView imgCatagoryList;
	}
}
