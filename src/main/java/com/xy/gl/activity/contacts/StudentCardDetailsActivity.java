/*
 * Shows a student card screen with a back button that closes it, header image and name views, and
 * a grid filled by an adapter. The grid holds seventeen fixed category labels built in getDate, in
 * list order.
 */
package com.xy.gl.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.adapter.contacts.StudentCardDetailsItemAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

public class StudentCardDetailsActivity extends BaseActivity {

	private GridView m_gvCard;
	private ImageView m_heardImg;
	private TextView m_name;
	private TextImageView m_back;

	private StudentCardDetailsItemAdpater m_Adpater;
	private List<String> m_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_card_details);
		initView();
	}

	private void initView() {
		m_back = (TextImageView) findViewById(R.id.tiv_student_card_details_back);
		// "<" is drawn in the shared fontFace as the back glyph.
		m_back.setText("<");
		m_back.setTypeface(fontFace);
		m_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_heardImg = (ImageView) findViewById(R.id.iv_student_card_details_headimg);
		m_name = (TextView) findViewById(R.id.tv_student_card_details_name);
		m_gvCard = (GridView) findViewById(R.id.gv_student_card_details);
		m_Adpater=new StudentCardDetailsItemAdpater(this);
		// The labels are added to the adapter before it is attached to the grid.
		m_Adpater.addAllItem(getDate());
		m_gvCard.setAdapter(m_Adpater);
	}

	/**
	 * Each call creates a new list and replaces m_list; the insertion order is the grid's display
	 * order.
	 */
	private List<String> getDate(){
		m_list=new ArrayList<String>();
		m_list.add("基本信息");
		m_list.add("在校信息");
		m_list.add("资料信息");
		m_list.add("账单信息");
		m_list.add("预充值");
		m_list.add("回访记录");
		m_list.add("成绩");
		m_list.add("请假");
		m_list.add("违纪");
		m_list.add("谈心");
		m_list.add("评语");
		m_list.add("毁坏公物");
		m_list.add("试听记录");
		m_list.add("学习日志");
		m_list.add("教案备注");
		m_list.add("曾再读");
		m_list.add("变动记录");
		return m_list;
	}
}
