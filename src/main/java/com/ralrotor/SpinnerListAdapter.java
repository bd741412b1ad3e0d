/*
 * Supplies a fixed four-row list. Each row pairs a label from titles with the drawable at the same
 * index of images. getView reuses a passed view and its tagged holder, inflating spinner_listitems
 * only when no view is given.
 */
package com.ralrotor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinnerListAdapter extends BaseAdapter
{
	/**
	 * The two arrays are parallel: index 0 is the plain "Search" entry, followed by Yahoo, Google
	 * and Bing. getCount uses titles, so both arrays must stay the same length.
	 */
	int[] images = {R.drawable.search,R.drawable.yahoo_favicon,R.drawable.google_favicon,R.drawable.bing_favicon};
	String[] titles = { "Search","Yahoo","Google","Bing" };
	Context context;
	
	
	public SpinnerListAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return titles.length;
	}

	@Override
	public Object getItem(int position)
	{	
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
		
		SearchViewHolder holder = null;
		if(convertView == null)
		{
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.spinner_listitems, null);
			holder=new SearchViewHolder();
			holder.txtSpinner =(TextView)convertView.findViewById(R.id.txt_spinner);
			holder.imgSpinner = (ImageView)convertView.findViewById(R.id.img_spinner);
			convertView.setTag(holder);
		}
		else
		{
			holder=(SearchViewHolder)convertView.getTag();
		}
		holder.txtSpinner.setText(titles[position]);
		// The icon is set as the view's background, not its image source, so it stretches to the
		// view's bounds.
		holder.imgSpinner.setBackgroundResource(images[position]);
		return convertView;
	}
	class SearchViewHolder
	{
		TextView txtSpinner;
		ImageView imgSpinner;
	}
}
