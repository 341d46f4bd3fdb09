/*
 * Lists CrmCodeTableModel entries by name, each row paired with the same glyph drawn in the
 * typeface passed to the constructor. addAllItem appends and redraws; there is no clear method, so
 * repeated calls keep adding rows. Row views are inflated once and recycled through a holder
 * stored in the view's tag.
 */
package com.xy.gl.adapter.home.signIn;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.consult.CrmCodeTableModel;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

public class CallOnPersonAdpater extends BaseAdapter {

	private Context context;
	private Typeface typeface;
	private List<CrmCodeTableModel> list;
	
	public CallOnPersonAdpater(Typeface typeface, Context context) {
		this.typeface = typeface;
		this.context = context;
		list = new ArrayList<CrmCodeTableModel>();
	}

	public void addAllItem(List<CrmCodeTableModel> list) {
		// Null or empty input returns before any notification.
		if (null == list || list.size() <= 0) {
			return;
		}
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CrmCodeTableModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CrmCodeTableModel crmCodeTableModel = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.change_student_state_item,
					parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv.setText(crmCodeTableModel.getName());
		// The glyph letter, typeface, visibility and colour are reapplied on every bind, so the
		// icon looks the same on every row whatever a recycled view showed before.
		viewHolder.tiv.setText("H");
		viewHolder.tiv.setTypeface(typeface);
		viewHolder.tiv.setVisibility(View.VISIBLE);
		viewHolder.tiv.setTextColor(context.getResources().getColor(R.color.text_sign_blue_to_little_gray));
		return convertView;
	}

	class ViewHolder {
		private TextImageView tiv;
		private TextView tv;

		public ViewHolder(View perent) {
			tiv = (TextImageView) perent.findViewById(R.id.tiv_student_state_select);
			tv = (TextView) perent.findViewById(R.id.tv_student_state_text);
		}
	}
}
