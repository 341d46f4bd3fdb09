/*
 * Binds a list of culture-training schools or teachers to ListView rows, showing each entry's name
 * and three counts, and opens other screens when a part of a row is tapped. Callers fill the list
 * with addAllItem and empty it with clearItem, and both call notifyDataSetChanged so the list
 * redraws. getView reads the shared m_lsit by position and reuses row views through
 * ViewCultureHolder. The host Activity is kept because three of the four tap handlers start a
 * screen with startActivityForResult, so those results come back to that Activity.
 */
package com.xy.gl.adapter.home.bazaar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.gl.R;
import com.xy.gl.activity.home.bazaar.BazaarSchTeaDeatilesActivity;
import com.xy.gl.activity.home.bazaar.CultureSchoolTeacherItemActivity;
import com.xy.gl.model.work.bazaar.CultureTeacherModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学组织管理 --> > 课外培训中心 Tab1&2:学校和老师
 * 
 * @Name CultureTeacherAdpater
 * 
 */
public class CultureTeacherAdpater extends BaseAdapter
{
	/**
	 * Held as an Activity, not a plain Context, because the row handlers call
	 * startActivityForResult on it.
	 */
	private Activity		m_context;
	private List<CultureTeacherModel> m_lsit;
	/**
	 * Read only in getView, where it picks the text of the first label.
	 */
	private int type;
	private Typeface m_typeface;
	/**
	 * Text to highlight inside names; when it is null or empty, names are shown plain.
	 */
	private String m_searchName;
	
	
	
	/**
	 * @param context  上下文
	 * @param typeface 图标字体
	 * @param type     为1时显示个人台账，否则显示台账记录
	 * 
	 */
	public CultureTeacherAdpater(Activity context,Typeface typeface, int type) {
		this.m_context = context;
		this.m_typeface=typeface;
		this.type=type;
		// Starting with an empty list lets getCount return 0 before any data arrives.
		m_lsit=new ArrayList<CultureTeacherModel>();
	}
	
	
	/**
	 *  添加集合
	 *  
	 * @param lsit
	 */
    public void addAllItem(List<CultureTeacherModel> lsit) 
    {
       // Null or empty input returns early, so no redraw is requested; otherwise items are
       // appended after the existing ones, e.g. 10 rows plus 5 new items gives 15 rows.
       if (lsit==null||lsit.size()<=0 ) 
       {
		 return;
       }
       m_lsit.addAll(lsit);
       notifyDataSetChanged();
    }
    
    
    /**
         * 清除列表数据
     */
    public void clearItem() 
    {
    	if (m_lsit!=null) 
    	{
			m_lsit.clear();
			m_lsit=null;
		}
       // A fresh empty list replaces the old one, so getCount returns 0 and the redraw empties the
       // rows.
       m_lsit=new ArrayList<CultureTeacherModel>();
       notifyDataSetChanged();
    }

	@Override
	public int getCount() 
	{
		return m_lsit.size();
	}
   
	@Override
	public CultureTeacherModel getItem(int position)
	{
		return m_lsit.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The row index serves as the id, so ids are positions rather than model IDs.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewCultureHolder hodler;
		CultureTeacherModel culTeaModel=m_lsit.get(position);
		// A row is inflated only when the ListView has no recycled view to pass in; the holder
		// stored as its tag spares repeated findViewById calls on reuse.
		if (convertView==null) 
		{
			convertView=LayoutInflater.from(m_context).inflate(R.layout.culture_school_or_teacher_item, parent, false);
			hodler=new ViewCultureHolder(convertView);
			convertView.setTag(hodler);
		}
		else 
		{
			hodler=(ViewCultureHolder) convertView.getTag();
		}
		
		
		// Every field is set on each call, the icon included, because a recycled row still shows
		// the values of the entry it last held.
		hodler.m_RightIcon.setText("H");
		hodler.m_RightIcon.setTypeface(m_typeface);
		String  name=culTeaModel.getName();
		// Highlighting applies only when a search term is set and occurs in the name, e.g. the
		// term "Li" in "Li Ming" gets that match coloured xy_pink through CRMUtils; otherwise the
		// plain name replaces any earlier highlight.
		if (!TextUtils.isEmpty(m_searchName)&&name.contains(m_searchName)) 
		{
			hodler.m_CultureName.setText(CRMUtils.getSpannableStringBuilder(name,m_searchName,m_context.getResources().getColor(R.color.xy_pink)));
		}
		else 
		{
			hodler.m_CultureName.setText(name);
		}
		hodler.m_CultureText1.setText(type==1?"个人台账":"台账记录");
        hodler.m_CultureText2.setText("推荐学员");
		hodler.m_CultureText3.setText("报名学员");
	
		// Each count is concatenated with an empty string so setText receives text.
		hodler.m_CultureNumber1.setText(culTeaModel.getLedgerCount()+"");
		hodler.m_CultureNumber2.setText(culTeaModel.getRecoStuCount()+"");
		hodler.m_CultureNumber3.setText(culTeaModel.getSignStuCount()+"");
		
		
		//台账记录
		hodler.m_LeftLayout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					if (getItem(position)!=null&&!TextUtils.isEmpty(getItem(position).getID())) 
					{
						// Opens the item screen with PageActionType 5 and the entry's ID; the
						// request code 135 lets the Activity tell this result apart in
						// onActivityResult.
						Intent intent =new Intent(m_context, CultureSchoolTeacherItemActivity.class);
						intent.putExtra("PageActionType", 5);
						intent.putExtra("SchOrTeaID", getItem(position).getID());
						m_context.startActivityForResult(intent, 135);
					}
					else
					{
						Toast.makeText(m_context, "无教师信息", Toast.LENGTH_SHORT).show();
					}
				}
			});
		//推荐学员
		hodler.m_CenterLayout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					if (getItem(position)!=null&&!TextUtils.isEmpty(getItem(position).getID())) 
					{
						Intent intent =new Intent(m_context, CultureSchoolTeacherItemActivity.class);
						// Same screen and request code as the left handler, with PageActionType 3
						// instead.
						intent.putExtra("PageActionType", 3);
						intent.putExtra("SchOrTeaID", getItem(position).getID());
						m_context.startActivityForResult(intent, 135);
					}
					else
					{
						Toast.makeText(m_context, "无教师信息", Toast.LENGTH_SHORT).show();
					}
				}
			});
		
		//报名学员
		hodler.m_RightLayout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					if (getItem(position)!=null&&!TextUtils.isEmpty(getItem(position).getID())) 
					{
						Intent intent =new Intent(m_context, CultureSchoolTeacherItemActivity.class);
						// Same screen again, with PageActionType 4.
						intent.putExtra("PageActionType", 4);
						intent.putExtra("SchOrTeaID", getItem(position).getID());
						m_context.startActivityForResult(intent, 135);
					}
					else
					{
						Toast.makeText(m_context, "无教师信息", Toast.LENGTH_SHORT).show();
					}
				}
			});
		//学校名字或者老师名字
		hodler.m_TopLayout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					if (getItem(position)!=null&&!TextUtils.isEmpty(getItem(position).getID())) 
					{
						// The name area opens the detail screen with startActivity, so unlike the
						// three count areas it returns no result; it also passes addordetails as
						// 2.
						Intent intent =new Intent(m_context, BazaarSchTeaDeatilesActivity.class);
						intent.putExtra("PageActionType", 3);
						intent.putExtra("addordetails", 2);
						intent.putExtra("SchOrTeaID", getItem(position).getID());
						m_context.startActivity(intent);
					}
					else
					{
						Toast.makeText(m_context, "无教师信息", Toast.LENGTH_SHORT).show();
					}
				}
			});
		
	    	return convertView;
	}
	
	/**
	 * Caches one row's views; it is built once per inflated row and kept in that row's tag.
	 */
	class  ViewCultureHolder
	{
		private  LinearLayout m_TopLayout;
		private  LinearLayout m_LeftLayout;
		private  LinearLayout m_CenterLayout;
		private  LinearLayout m_RightLayout;
		private  TextImageView m_RightIcon;
		private  TextView m_CultureName;
		private  TextView m_CultureText1;
		private  TextView m_CultureText2;
		private  TextView m_CultureText3;
		private TextView m_CultureNumber1,m_CultureNumber2,m_CultureNumber3;

		 public ViewCultureHolder(View convertView)
		{
			m_RightIcon=((TextImageView) convertView.findViewById(R.id.tiv_culture_text_right_icon));
			m_CultureName=((TextView) convertView.findViewById(R.id.tv_culture_name));
			m_CultureText1=((TextView) convertView.findViewById(R.id.tv_culture_text1));
			m_CultureText2=((TextView) convertView.findViewById(R.id.tv_culture_text2));
			m_CultureText3=((TextView) convertView.findViewById(R.id.tv_culture_text3));
			m_CultureNumber1=((TextView) convertView.findViewById(R.id.tv_culture_number1));
			m_CultureNumber2=((TextView) convertView.findViewById(R.id.tv_culture_number2));
			m_CultureNumber3=((TextView) convertView.findViewById(R.id.tv_culture_number3));
			
			m_LeftLayout=((LinearLayout) convertView.findViewById(R.id.ll_culture_left_layout));
			m_CenterLayout=((LinearLayout) convertView.findViewById(R.id.ll_culture_center_layout));
			m_RightLayout=((LinearLayout) convertView.findViewById(R.id.ll_culture_right_layout));
			m_TopLayout=((LinearLayout) convertView.findViewById(R.id.ll_culture_name_layout));
		}
      
	}
}
