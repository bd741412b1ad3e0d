/*
 * Renders the reminder lists handed over by ReminderList as rows showing date, time, text and a
 * hidden database id, all with the same category icon. The four lists are shared by reference and
 * read by position, so they must stay the same length; getCount uses alValue only. Views are
 * recycled through a holder stored in the view tag, and rows alternate between two slide
 * animations.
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

import java.util.ArrayList;

public class ReminderListListAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * These initial lists are replaced by the constructor's arguments.
	 */
	ArrayList<String> alValue = new ArrayList<String>();
	ArrayList<String> alDate = new ArrayList<String>();
	ArrayList<String> alTime = new ArrayList<String>();
	ArrayList<String> alRowId = new ArrayList<String>();
	/**
	 * Index into categoryIcons, chosen once by the caller, so every row shows the same icon.
	 */
	int imageNumber;
	Animation leftToRightAnimation;
	Animation rightToLeftAnimation;
	
	int[] categoryIcons = new int[]{R.drawable.birthday,R.drawable.anniversay,R.drawable.appiontment,R.drawable.medicine,R.drawable.meeting_icon,R.drawable.call,R.drawable.other};
	
	public ReminderListListAdapter(Context context,ArrayList<String> alValue,ArrayList<String> alDate,ArrayList<String> alTime,ArrayList<String> alRowId,int imageNumber,Animation leftToRightAnimation,Animation rightToLeftAnimation)
	{
		this.context = context;
		this.alValue = alValue;
		this.alDate = alDate;
		this.alTime = alTime;
		this.alRowId = alRowId;
		this.imageNumber = imageNumber;
		this.leftToRightAnimation = leftToRightAnimation;
		this.rightToLeftAnimation = rightToLeftAnimation;
	}

	@Override
	public int getCount() 
	{
		return alValue.size();
	}

	@Override
	public Object getItem(int position)
	{
		// No item object or id is exposed, so callers read row data from the row views instead.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ReminderListViewholder holder;
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once and kept in the tag.
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.reminder_listitem,null);
			holder = new ReminderListViewholder();
			
			holder.imgReminderList = (ImageView)convertView.findViewById(R.id.img_reminder_lst);
			holder.txtDate = (TextView)convertView.findViewById(R.id.txt_reminder_lst_date);
			holder.txtTime = (TextView)convertView.findViewById(R.id.txt_reminder_lst_time);
			holder.txtValue = (TextView)convertView.findViewById(R.id.txt_reminder_lst_value);
			holder.txtReminderListRowId = (TextView)convertView.findViewById(R.id.txt_reminderlistrowid);
			convertView.setTag(holder);
		}
		else
		{
			holder =(ReminderListViewholder)convertView.getTag();
		}
		
		holder.txtDate.setText(alDate.get(position));
		holder.txtTime.setText(alTime.get(position));
		holder.txtValue.setText(alValue.get(position));
		holder.txtReminderListRowId.setText(alRowId.get(position));
		holder.imgReminderList.setImageResource(categoryIcons[imageNumber]);
		
		// Even positions slide in from the left and odd ones from the right; for example, position
		// 3 gets rightToLeftAnimation.
		if(position%2 == 0)
			convertView.setAnimation(leftToRightAnimation);
		else
			convertView.setAnimation(rightToLeftAnimation);
		return convertView;
		
	}
	
	class ReminderListViewholder
	{
		ImageView imgReminderList;
		TextView txtDate;
		TextView txtTime;
		TextView txtValue;
		TextView txtReminderListRowId;
	}

}
