/*
 * Shows a teaching-log list whose title and rows depend on the int extra "teaching_log_type" read
 * at creation. Value 1 titles the screen as all logs and fills the adapter from getDate's four
 * entries. Any other value fills it from getDate1's two entries, and only value 2 also sets a
 * title.
 */
package com.xy.gl.activity.home.school;

import android.os.Bundle;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.TeachingLogItemAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.school.TeachingLogItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学日志
 * 
 */
public class TeachingLogActivity extends BaseActivity
{
	private ListView m_lvLog;
	private TeachingLogItemAdpater m_Adpater;
	private List<TeachingLogItemModel> m_list;
	/**
	 * Defaults to 0 when the extra is absent, which leaves the title unset and selects getDate1.
	 */
	private int m_ActionType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teaching_log);
		initView();
	}

	private void initView()
	{
		m_ActionType = getIntent().getIntExtra("teaching_log_type", 0);
		setBackIcon();
		// 1：全部日志，2：我的日志
		switch(m_ActionType)
		{
		case 1:
			setTitle("全部日志");	
			break;
		case 2:
			setTitle("我的日志");	
			break;
		}
		m_lvLog = (ListView) findViewById(R.id.lv_teaching_log);
		m_Adpater = new TeachingLogItemAdpater(this);
		m_Adpater.addAllItem(m_ActionType==1?getDate():getDate1());
		m_lvLog.setAdapter(m_Adpater);
	}
	/**
	 * Replaces m_list with a new list of four identical entries on every call and returns it.
	 */
	private List<TeachingLogItemModel> getDate()
	{
		m_list = new ArrayList<TeachingLogItemModel>();
		m_list.add(new TeachingLogItemModel("2017-5-28/通知","CQ001美术班/学员","玩哈哈哈标题简介","发布人：小淘气"));
		m_list.add(new TeachingLogItemModel("2017-5-28/通知","CQ001美术班/学员","玩哈哈哈标题简介","发布人：小淘气"));
		m_list.add(new TeachingLogItemModel("2017-5-28/通知","CQ001美术班/学员","玩哈哈哈标题简介","发布人：小淘气"));
		m_list.add(new TeachingLogItemModel("2017-5-28/通知","CQ001美术班/学员","玩哈哈哈标题简介","发布人：小淘气"));
		return m_list;
		
	}
	/**
	 * Works the same way as getDate but builds two entries instead of four.
	 */
	private List<TeachingLogItemModel> getDate1()
	{
		m_list = new ArrayList<TeachingLogItemModel>();
		m_list.add(new TeachingLogItemModel("2017-5-28/通知","CQ001美术班/学员","玩哈哈哈标题简介","发布人：小淘气"));
		m_list.add(new TeachingLogItemModel("2017-5-28/通知","CQ001美术班/学员","玩哈哈哈标题简介","发布人：小淘气"));
		return m_list;
		
	}
}
