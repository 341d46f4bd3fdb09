/*
 * Fills a grid of operation buttons. Each cell shows a name over an icon glyph drawn with the
 * given Typeface, on a background from the model's color resource. New cells are sized as squares
 * a third of the screen width wide, from CRMUtils.aspectRatio, so three fit in a row. The context
 * must be an Activity, because it is cast for that call.
 */
package com.xy.gl.adapter.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.other.OperatedItemBtnModel;
import com.xy.gl.util.CRMUtils;

import java.util.List;

public class MainOperatedGridAdpater extends BaseAdapter {
	
	
	private Context m_context;
	private List<OperatedItemBtnModel> list;
	private Typeface m_typeface;

	public MainOperatedGridAdpater(Context context,List<OperatedItemBtnModel> rsInfos,Typeface typeface){
		// Kept by reference. A null list gives a count of 0, but getView would still fail on it.
		this.list = rsInfos;
		this.m_context = context;
		this.m_typeface = typeface;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public OperatedItemBtnModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(m_context).inflate(R.layout.main_operated_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.m_operatedName = (TextView)convertView.findViewById(R.id.tv_main_operated_grid_item_name);
			viewHolder.m_operatedTextIcon = (TextView)convertView.findViewById(R.id.tiv_main_operated_grid_item_text);
			// Set only when the cell is inflated, because the holder and its views are reused.
			viewHolder.m_operatedTextIcon.setTypeface(m_typeface);
			LinearLayout ll_item = (LinearLayout)convertView.findViewById(R.id.ll_main_operated_grid_item);
			// Only screen[0] is used, for both width and height. At 1080 it gives a 360 by 360
			// cell.
			float[] screen = CRMUtils.aspectRatio((Activity)m_context);
			ll_item.getLayoutParams().width = (int)(screen[0]/3);
			ll_item.getLayoutParams().height = (int)(screen[0]/3);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		OperatedItemBtnModel model = list.get(position);
		viewHolder.m_operatedName.setText(model.getName());
		// The icon text only shows as a glyph through the typeface set above.
		viewHolder.m_operatedTextIcon.setText(model.getTypefaceIcon());
		// getColorId must be a drawable or color resource id, since it is passed to
		// setBackgroundResource.
		viewHolder.m_operatedTextIcon.setBackgroundResource(model.getColorId());
		return convertView;
	}

	class ViewHolder{
		TextView m_operatedName;
		TextView m_operatedTextIcon;
	}
}
