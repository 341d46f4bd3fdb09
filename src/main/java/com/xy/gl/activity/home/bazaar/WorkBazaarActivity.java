/*
 * Shows a grid of two fixed entries and opens CultureSchoolOrTeacherActivity for the tapped one,
 * passing PageActionType 1 for the first entry and 2 for the second. The adapter is filled once in
 * initView and does not change afterwards.
 */
package com.xy.gl.activity.home.bazaar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.consult.WorkConsultAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.consult.WorkConsultModel;
import com.xy.ui.LineGridView;

import java.util.ArrayList;

/**
 * 市场
 * 
 */
public class WorkBazaarActivity extends BaseActivity {
	
	
	/** 模块适配器 */
	private WorkConsultAdpater m_adpater;
	/** 列表模块 */
	private LineGridView m_gvConsult;
	/** 列表数据 */
	private ArrayList<WorkConsultModel> m_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_bazaar);
		setBackIcon();
		setTitle("市场");
		// initView must run after setContentView, because it looks up the grid in this layout.
		initView();
	}
	private void initView() {
		m_gvConsult = (LineGridView)findViewById(R.id.gv_work_bazaar);
		m_adpater = new WorkConsultAdpater(this, fontFace);
		m_list = new ArrayList<WorkConsultModel>();
		// List order matters: the click handler maps grid position 0 to this entry and position 1
		// to the next one.
		m_list.add(new WorkConsultModel(Color.parseColor("#6db943"), "w", "文化学校"));
		m_list.add(new WorkConsultModel(Color.parseColor("#35B87F"), "u", "文化老师"));
		m_adpater.addItem(m_list);
		m_gvConsult.setAdapter(m_adpater);
		m_gvConsult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions other than 0 and 1 fall through the switch and do nothing.
				switch (position) {
				case 0:
					Intent mIntent = new Intent(WorkBazaarActivity.this, CultureSchoolOrTeacherActivity.class);
					mIntent.putExtra("PageActionType", 1);
					startActivity(mIntent);
					break;
				case 1:
					Intent mIntent2 = new Intent(WorkBazaarActivity.this, CultureSchoolOrTeacherActivity.class);
					mIntent2.putExtra("PageActionType", 2);
					startActivity(mIntent2);
					break;
				}
				
			}
		});
	}

}
