/*
 * Binds the students recorded under one school or teacher to ListView rows, in one of two modes
 * fixed at construction. With isSginUpStudent true, a row shows the sign-up school, the sign-up
 * subject and the sign date; otherwise it shows the school, the state and the subject. Data enters
 * through addAllItem and leaves through clearItem, and both call notifyDataSetChanged. getView
 * reads the shared list by position and reuses rows through ViewCultureHolder.
 */
package com.xy.gl.adapter.home.bazaar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.bazaar.CultureTeacherItemModel;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学组织管理 --> > 课外培训中心 Tab1&2:学校和老师   -->教师台账   推荐学员和报名学员
 * 
 * @Name CultureTeacherItemAdpater
 * 
 */
public class CultureTeacherItemAdpater extends BaseAdapter
{
	private Context	m_context;
	private List<CultureTeacherItemModel> m_lsit;
	private boolean isSginUpStudent;//为 true 时显示报名学员信息
	private Typeface m_typeface;//字体


	
	 public CultureTeacherItemAdpater(Context context, Typeface typeface,boolean isSginUpStudent) 
	 {
		 this.m_context=context;
		 this.m_typeface= typeface;
		 this.isSginUpStudent=isSginUpStudent;
		 m_lsit =new ArrayList<CultureTeacherItemModel>();

	 }
	 
	 
	
	 /**
	  *   添加集合
	  *   
	  * @param lsit
	  */
	 public void addAllItem(List<CultureTeacherItemModel> lsit) 
	 {
         // Null or empty input is ignored; otherwise items are appended at the end and the list
         // redraws.
         if (lsit==null||lsit.size()<=0 ) 
         {
			return;
         }
         
        this.m_lsit.addAll(lsit);
        notifyDataSetChanged();
	 }
     
    /**
      *   清除所有列表数据
      */
     public void clearItem() 
     {
    	if (m_lsit!=null) 
    	{
			m_lsit.clear();
			m_lsit=null;
		}
    	// Replacing the list with a new empty one makes getCount return 0 before the redraw.
    	m_lsit=new ArrayList<CultureTeacherItemModel>();
		notifyDataSetChanged();
     }
	 
    
	@Override
	public int getCount() 
	{
		return m_lsit.size();
	}
    
	@Override
	public CultureTeacherItemModel getItem(int position) 
	{
		return m_lsit.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewCultureHolder hodler;
		CultureTeacherItemModel model=m_lsit.get(position);
		// A row is inflated only when no recycled view is passed in; after that, the holder in its
		// tag is reused.
		if (convertView==null) 
		{
			convertView=LayoutInflater.from(m_context).inflate(R.layout.culture_school_or_teacher_item2, parent, false);
			hodler=new ViewCultureHolder(convertView);
			convertView.setTag(hodler);
		}
		else 
		{
			hodler=(ViewCultureHolder) convertView.getTag();
		}

		hodler.m_BottomIcon.setTypeface(m_typeface);
		// A null or empty name falls back to a fixed placeholder text.
		hodler.m_LeftTopText.setText(TextUtils.isEmpty(model.getName())?"无姓名":model.getName());
		if (isSginUpStudent) 
		{
			// Two values are joined with a slash, e.g. school "A" and subject "Math" show as
			// "A/Math".
			hodler.m_RightTopText.setText(model.getSignSchoolName()+"/"+model.getSignSubjectName());
		}
		else 
		{
			hodler.m_RightTopText.setText(model.getSchoolName()+"/"+model.getStateName());
		}

		hodler.m_LeftBottomText.setText("负责人:"+model.getUserName());
		// Sign-up rows show the sign date formatted by DateTimeUtils.getYMDdate; other rows show
		// the subject name.
		hodler.m_RightBottomText.setText(isSginUpStudent?DateTimeUtils.getYMDdate(model.getSignDate()):model.getSubjectName());
		// The layout's name and description views are hidden on every bind, so these rows show
		// only the four corner texts.
		hodler.m_Name.setVisibility(View.GONE);
		hodler.m_discript.setVisibility(View.GONE);
	
    	return convertView;
	}
	
	 /**
	  * Holds one row's views, looked up once when that row is inflated.
	  */
	 class ViewCultureHolder
		{
			private TextImageView m_BottomIcon;
			private TextView m_LeftTopText,m_RightTopText,m_LeftBottomText,m_RightBottomText;
			private TextView m_Name,m_discript;
			
			private ViewCultureHolder(View convertView) 
			{
				m_BottomIcon=((TextImageView) convertView.findViewById(R.id.tiv_cultrue_item2_bottom));
				m_LeftTopText=((TextView) convertView.findViewById(R.id.tv_culture_item2_left_top));
				m_RightTopText=((TextView) convertView.findViewById(R.id.tv_culture_item2_right_top));

				m_LeftBottomText=((TextView) convertView.findViewById(R.id.tv_culture_item2_left_bottom));
				m_RightBottomText=((TextView) convertView.findViewById(R.id.tv_culture_item2_right_bottom));
				m_Name=((TextView) convertView.findViewById(R.id.tv_culture_item2_name));
				m_discript=((TextView) convertView.findViewById(R.id.tv_culture_item2_descript));
			}
		}

}
