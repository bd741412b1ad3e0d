/*
 * Fills a grid with one cell per entry of menuItems. Each cell shows that label and the drawable
 * at the same index of menuImages. getView inflates grid_items only when no recycled view is
 * passed. It keeps the two child views in a holder stored as the view's tag, so recycled cells
 * skip the findViewById lookups.
 */
package com.ralrotor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter 
{
	public final Context context;
	private final String[] menuItems;
	private final int[] menuImages;

	public ImageAdapter(Context mContext, String[] menuItems,
			int[] menuImages) 
	{
		this.context = mContext;
		this.menuItems=menuItems;
		this.menuImages=menuImages;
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
	public int getCount() {
		// The count comes from menuItems alone, so menuImages must have at least as many entries.
		return  menuItems.length;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		GridViewHolder holder=null;
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.grid_items, null);
			holder=new GridViewHolder();
			holder.txtItem=(TextView)convertView.findViewById(R.id.txt_item);
			holder.imgGridImage=(ImageView)convertView.findViewById(R.id.img_image);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GridViewHolder) convertView.getTag();
		}
		
		holder.txtItem.setText(menuItems[position]);
		holder.imgGridImage.setImageResource(menuImages[position]);

		return convertView;
	}
	class GridViewHolder
	{
		TextView txtItem;
		ImageView imgGridImage;
	}
}
