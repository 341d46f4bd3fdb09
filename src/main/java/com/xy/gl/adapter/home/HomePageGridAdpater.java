/*
 * Supplies the cells of a grid of operation buttons from a list of OperatedItemBtnModel. Each cell
 * shows a name, an icon glyph drawn with the given typeface in the model's color, and a marker
 * that appears only when the model reports an update. getView inflates a cell only when no
 * recycled view is passed in, sizes it from the screen measure, and stores its views in a
 * ViewHolder tag. Later calls reuse that holder and only rebind the data.
 */
package com.xy.gl.adapter.home;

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

/**
 * 工作页面GridView显示的适配器
 */
public class HomePageGridAdpater extends BaseAdapter {

	private List<OperatedItemBtnModel> list;
	private Context context;
	private Typeface m_typeface ;// 字体控件

	public HomePageGridAdpater(Context context, List<OperatedItemBtnModel> list,
			Typeface m_typeface) {
		super();
		this.list = list;
		this.context = context;
		this.m_typeface = m_typeface;
	}

	@Override
	public int getCount() {
		// A null list gives a count of zero instead of failing, so the grid shows no cells.
		int count = 0;
		if (list != null) {
			count = this.list.size();
		}
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// On inflation the holder is built and sized once; a recycled view already carries its
		// holder as its tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.work_page_grid_item, null);
			holder = new ViewHolder();
			holder.m_WorkName = (TextView) convertView.findViewById(R.id.tv_work_page_grid_item_name);
			holder.m_WorkTextIcon = (TextView) convertView.findViewById(R.id.tiv_work_page_grid_item_text);
			// The typeface is applied only when the cell is inflated, because recycled cells keep
			// it.
			holder.m_WorkTextIcon.setTypeface(m_typeface);
			holder.m_tvShowIsNew = (TextView) convertView.findViewById(R.id.tv_show_grid_item_is_new);

			LinearLayout tv_name = (LinearLayout) convertView.findViewById(R.id.ll_work_page_grid_item);
			// Casting context to Activity means this adapter must be built with an Activity. Cell
			// width is a third, and height a 4.5th, of the first value from aspectRatio: for 1080
			// that gives 360 by 240. This runs only on inflation, so recycled cells keep their
			// size.
			float[] WidthHeight = CRMUtils.aspectRatio((Activity)context);
			tv_name.getLayoutParams().width=(int)((float)(WidthHeight[0])/3);
			tv_name.getLayoutParams().height=(int)((float)(WidthHeight[0])/4.5);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OperatedItemBtnModel model = list.get(position);
		holder.m_WorkName.setText(model.getName());
		holder.m_WorkTextIcon.setText(model.getTypefaceIcon());
		holder.m_WorkTextIcon.setTextColor(model.getColorId());
		// GONE rather than INVISIBLE, so cells without an update reserve no space for the marker.
		holder.m_tvShowIsNew.setVisibility(model.isExistUpdate() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView m_WorkName;
		TextView m_WorkTextIcon;
		TextView m_tvShowIsNew;
	}
}
