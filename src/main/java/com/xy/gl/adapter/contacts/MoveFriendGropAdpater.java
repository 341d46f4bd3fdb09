/*
 * Lists friend groups with a selector image and lets the user check at most one group. Tapping a
 * selector toggles that group's checked flag, unchecks the others when it becomes checked, records
 * the choice in gropID and redraws the list. Each row shows the group name with its member count.
 */
package com.xy.gl.adapter.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.contacts.UserGropInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MoveFriendGropAdpater extends BaseAdapter{
	/**
	 * Holds the group ID of the last group checked. Unchecking a group clears it.
	 */
	public  String gropID;
	private Context context;
	private List<UserGropInfoModel> list;
	public MoveFriendGropAdpater(Context context)
	{
		this.context = context;
		list = new ArrayList<UserGropInfoModel>();
	}
	public void addAllItems(ArrayList<UserGropInfoModel> list)
	{
		if(list!=null&&list.size()>0)
		{
			// Null or empty input is ignored without a refresh; otherwise groups are appended to
			// those already listed.
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}
	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if(position >= 0 && position < list.size())
		{
			return list.get(position);
		}
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if(convertView==null)
		{
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.move_friend_grop_item, parent,false);
			holder.leftSelect = (ImageView) view.findViewById(R.id.iv_move_friend_grop_left);
			holder.gropName = (TextView) view.findViewById(R.id.tv_move_friend_grop_name);
			
			view.setTag(holder);
		}
		else 
		{
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// getView reads the list directly, so position must be in range here.
		UserGropInfoModel model = list.get(position);
		// The selected state comes from the model on every bind, so recycled rows show the right
		// state after notifyDataSetChanged.
		holder.leftSelect.setSelected(model.isChecked());
		holder.leftSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Single selection: checking a row unchecks all others. The list is redrawn after
				// every toggle.
				list.get(position).toggle();
				// For example, with three groups and group 0 checked, tapping group 2 checks it,
				// sets gropID to its ID and unchecks group 0; tapping group 2 again unchecks it
				// and sets gropID to null.
				if(list.get(position).isChecked())
				{
					gropID = list.get(position).getGropID();
					for (int i = 0; i < list.size(); i++) 
					{
						if(i != position)
							list.get(i).setChecked(false);
					}
				}
				else
				{
					gropID = null;
				}
				notifyDataSetChanged();
				
			}
		});
		// A null user list is shown as a count of 0, while a list of 3 users shows "(3人)" after
		// the group name.
		if(model.getUserList()!=null)
			holder.gropName.setText(model.getGropName()+"("+model.getUserList().size()+"人)");
		else 
			holder.gropName.setText(model.getGropName()+"(0人)");
		return view;
	}
	class ViewHolder
	{
		ImageView leftSelect;
		TextView gropName;
	}
}
