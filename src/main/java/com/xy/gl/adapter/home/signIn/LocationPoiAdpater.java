/*
 * Lists map points of interest as MyPoiInfo rows, showing the city joined to the name plus the
 * address, and marks at most one row as selected. The selection is held in state as a position:
 * setSelect stores it and redraws, and getView compares each row's position against it. addAllItem
 * appends entries and clearItem swaps in an empty list, but neither changes state, so a stored
 * position applies to whatever row then sits there.
 */
package com.xy.gl.adapter.home.signIn;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.xy.gl.R;
import com.xy.gl.model.work.signIn.MyPoiInfo;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到-地址点适配器
 */
public class LocationPoiAdpater extends BaseAdapter {

	private Context m_context;
	private List<MyPoiInfo> m_lsit;
	/**
	 * Position of the selected row; -1 matches no row, so no mark shows until setSelect is called.
	 */
	private int state = -1;// -1表示初始状态

	private Typeface mTypeface;

	public LocationPoiAdpater(Context context, Typeface tf) {
		m_context = context;
		mTypeface = tf;
		m_lsit = new ArrayList<MyPoiInfo>();
	}

	public void addAllItem(List<MyPoiInfo> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		m_lsit.addAll(list);
		notifyDataSetChanged();
	}

	public void clearItem() {
		if (m_lsit != null) {
			m_lsit.clear();
			m_lsit = null;
		}
		m_lsit = new ArrayList<MyPoiInfo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_lsit.size();
	}

	@Override
	public MyPoiInfo getItem(int position) {
		return m_lsit.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// MyPoiInfo is read through its PoiInfo type, using the public city, name and address
		// fields.
		PoiInfo activityModel = m_lsit.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(R.layout.loaction_pio_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// City and name are concatenated with no separator.
		holder.mName.setText(activityModel.city + activityModel.name);
		holder.mDetails.setText(activityModel.address);

		holder.mSignIcon.setTypeface(mTypeface);
		holder.mIsSelectedLoac.setTypeface(mTypeface);

		// INVISIBLE keeps the mark's space so rows stay aligned; after setSelect(2), row 2 shows
		// the mark and rows 0, 1 and 3 hide it.
		holder.mIsSelectedLoac.setVisibility(state == position ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		private TextView mName;
		private TextView mDetails;
		private TextImageView mSignIcon;
		private TextImageView mIsSelectedLoac;

		public ViewHolder(View view) {
			mName = (TextView) view.findViewById(R.id.tv_loaction_name);
			mDetails = (TextView) view.findViewById(R.id.tv_loaction_details);
			mSignIcon = (TextImageView) view.findViewById(R.id.tiv_sign_location_img);
			mIsSelectedLoac = (TextImageView) view.findViewById(R.id.tiv_is_selected_loaction);
		}
	}

	/**
	 * 设置被选择的位置
	 * 
	 * @param position 选中项的位置
	 */
	public void setSelect(int position) {
		state = position;
		this.notifyDataSetChanged();
	}

}
