/*
 * Shows one row per entry in al. Each row puts al's string into one text view and the alTitle
 * string at the same position into the other. search_list_item is inflated only when no recycled
 * view is passed, and its two TextViews are kept in a holder set as the view's tag.
 */
package com.ralrotor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter 
{
	/**
	 * The constructor replaces these initial empty lists with the caller's lists and holds those
	 * references. Changes the caller makes to them show up the next time rows are drawn.
	 */
	ArrayList<String> al=new ArrayList<String>();
	ArrayList<String> alTitle=new ArrayList<String>();
	Context context;
	
	public SearchListAdapter(Context context,ArrayList<String> al,ArrayList<String> alTitle) 
	{
		this.context=context;
		this.al=al;
		this.alTitle=alTitle;
	}

	@Override
	public int getCount() {
		// The row count comes from al, so alTitle must be at least as long as al.
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		SearchViewHolder holder=null;
		if(convertView == null)
		{
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.search_list_item, null);
			holder=new SearchViewHolder();
			holder.txtSearchUrl =(TextView)convertView.findViewById(R.id.txt_search_url);
			holder.txtSearchTitle =(TextView)convertView.findViewById(R.id.txt_search_title);
			convertView.setTag(holder);
		}
		else
		{
			holder=(SearchViewHolder)convertView.getTag();
		}
		holder.txtSearchUrl.setText(al.get(position));
		holder.txtSearchTitle.setText(alTitle.get(position));
		return convertView;

	}
	class SearchViewHolder
	{
		TextView txtSearchUrl,txtSearchTitle;
	}
}
