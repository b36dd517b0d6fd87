/*
 * Binds a list of DrawerItem entries to rows of a navigation list, each row showing an icon and a
 * title. The list passed in is held by reference and read on every getCount and getView call, so
 * changes to it show on the next redraw. Rows are inflated once and then reused through a Holder
 * kept in the row's tag, so views are looked up only when a fresh row is created.
 */
package com.galdario.businessmoney.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.businessmoney.R;
import com.galdario.businessmoney.model.DrawerItem;
import com.galdario.businessmoney.util.TextUtil;

import java.util.List;

public class DrawerListAdapter extends BaseAdapter{
	
	Context mContext;
	List<DrawerItem> mListDrawerItem;
	private LayoutInflater inflater;
	
	public DrawerListAdapter(Context context, List<DrawerItem> listNavItems){
		mContext = context;
		mListDrawerItem = listNavItems;	
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
	
		return mListDrawerItem.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mListDrawerItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
			
			holder = new Holder();
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.textView = (TextView) convertView.findViewById(R.id.tvTitle);
						
			convertView.setTag(holder);
		
		} else {
			
			holder = (Holder) convertView.getTag();
		
		}
		
		DrawerItem item = mListDrawerItem.get(position);
	    
		holder.imageView.setImageResource(item.mImageId);
	
	    TextUtil.setText(mContext, holder.textView, item.mTitle,false);
	    
	    // The drawer item's own id is stored as the title view's tag, so code that holds the title
	    // view can read the id without the adapter.
	    holder.textView.setTag(item.mItemId);

        return convertView;
	
	}
    private class Holder{
		
		ImageView imageView;
		TextView textView;
	
	}
}
