/*
 * Shows a flat list of strings, one per row, in the single TextView of student_card_details_item.
 * addAllItem appends and notifies, and getView recycles rows through a ViewCardHolder built from
 * the row view.
 */
package com.xy.gl.adapter.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;

import java.util.ArrayList;
import java.util.List;

public class StudentCardDetailsItemAdpater extends BaseAdapter {

	private Context m_context;
	private List<String> m_list;

	public StudentCardDetailsItemAdpater(Context context) {
		this.m_context = context;
		m_list = new ArrayList<String>();
	}

	/**
	 * Appends rather than replaces, so repeated calls add up rows; null or empty input is ignored
	 * and no refresh happens.
	 */
	public void addAllItem(List<String> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		m_list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = m_list.get(position);
		ViewCardHolder CardHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(R.layout.student_card_details_item, parent, false);
			// The holder finds its TextView once in its constructor, and recycled rows take that
			// holder from their tag.
			CardHolder = new ViewCardHolder(convertView);
			convertView.setTag(CardHolder);
		} else{
			CardHolder = (ViewCardHolder) convertView.getTag();
		}
		CardHolder.m_text.setText(item);
		return convertView;
	}

	class ViewCardHolder {
		private TextView m_text;

		public ViewCardHolder(View view) {
			m_text = (TextView) view.findViewById(R.id.tv_student_card_details_text);
		}
	}

}
