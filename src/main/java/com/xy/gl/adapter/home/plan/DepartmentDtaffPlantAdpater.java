/*
 * Lists UserInfoModel people in one of two row layouts, chosen by mType at construction. Type 1
 * inflates user_subordinate_staff_item and shows head image, name, phone and job position. Type 2
 * inflates manager_student_item and shows head image, a name that can be marked by the search
 * term, department and school, and a gender badge. ViewStruHolder has one constructor per layout
 * and binds only that layout's views, so the binding switch in getView must follow the same mType
 * as inflation. Head images load through the supplied ImageResizer, or fall back to default_head
 * when the path is empty.
 */
package com.xy.gl.adapter.home.plan;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;

public class DepartmentDtaffPlantAdpater extends BaseAdapter {

	private Context m_context;
	private ArrayList<UserInfoModel> m_struList = new ArrayList<UserInfoModel>();
	private ImageResizer m_headThumbnail;
	/**
	 * Read only by type 2 rows, at bind time, so a new term shows once rows are redrawn.
	 */
	private String m_searchName;
	/**
	 * Selects both the layout inflated and the fields bound; the code handles 1 and 2.
	 */
	private int mType;
	/**
	 * Left null by the three-argument constructor; only the type 2 holder applies it.
	 */
	private Typeface mTypeface;

	public void setSearchName(String searchName) {
		this.m_searchName = searchName;
	}

	public DepartmentDtaffPlantAdpater(Context context,ImageResizer headThumbnail,int type) {
		super();
		this.m_context = context;
		this.m_headThumbnail = headThumbnail;
		this.mType = type;
	}

	/**
	 * Used for type 2 lists, whose gender badge is drawn in the given typeface.
	 */
	public DepartmentDtaffPlantAdpater(Context context,ImageResizer headThumbnail,int type,Typeface typeface) {
		super();
		this.m_context = context;
		this.m_headThumbnail = headThumbnail;
		this.mType = type;
		this.mTypeface = typeface;
	}
	
	public void addAllItems(ArrayList<UserInfoModel> list){
		if(list!=null && list.size()>0){
			m_struList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the list with an empty one and always notifies.
	 */
	public void clearAllItems(){
		if(m_struList!=null){
			m_struList.clear();
			m_struList = null;
		}
		m_struList = new ArrayList<UserInfoModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_struList == null ? 0 : m_struList.size();
	}

	@Override
	public UserInfoModel getItem(int position) {
		return m_struList == null ? null : m_struList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewStruHolder holder;
		UserInfoModel model = m_struList.get(position);
		if (convertView == null) {
			switch (mType) {
			case 1:
				convertView = LayoutInflater.from(m_context).inflate(R.layout.user_subordinate_staff_item, parent, false);
				holder = new ViewStruHolder(convertView);
				break;
			case 2:
				convertView = LayoutInflater.from(m_context).inflate(R.layout.manager_student_item, parent, false);
				holder = new ViewStruHolder(convertView, mTypeface);
				break;
			default:
				holder = null;
			    break;
			}
		    convertView.setTag(holder);
		} else {
			holder = (ViewStruHolder) convertView.getTag();
		}
		// Branches on the same mType as inflation, so each case touches only views its holder
		// constructor looked up.
		switch (mType) {
		case 1:
			if(!TextUtils.isEmpty(model.getHeadImagePath())){
				m_headThumbnail.loadImage(model.getHeadImagePath(), holder.m_Head);
			}else{
				holder.m_Head.setImageResource(R.mipmap.default_head);
			}
			// Missing names, phones and positions fall back to fixed text or an empty string, so a
			// recycled row never keeps the previous person's value.
			holder.m_Name.setText(TextUtils.isEmpty(model.getUserName()) ? "暂无" : model.getUserName());
			// The phone is wrapped in parentheses only when present.
			holder.m_Phone.setText(TextUtils.isEmpty(model.getPhone()) ? "" : "("+model.getPhone()+")");
			holder.m_Stru.setText(TextUtils.isEmpty(model.getJobPositionName()) ? "暂无描述" : model.getJobPositionName());
			break;
		case 2:
			if(!TextUtils.isEmpty(model.getHeadImagePath())){
				m_headThumbnail.loadImage(model.getHeadImagePath(), holder.m_Head);
			}else{
				holder.m_Head.setImageResource(R.mipmap.default_head);
			}
			
			String name = model.getUserName();
			// Only a non-null name containing a non-empty term goes through
			// CRMUtils.getSpannableStringBuilder with the term and the xy_pink colour. Every other
			// name, null included, is set as is.
			if (!TextUtils.isEmpty(m_searchName) && name != null && name.contains(m_searchName)) {
				holder.m_Name.setText(CRMUtils.getSpannableStringBuilder(name, m_searchName, m_context.getResources().getColor(R.color.xy_pink)));
			}else{
				holder.m_Name.setText(name);
			}
			// The slash is added only after a present department. For example, department "Sales"
			// with school "North" gives "Sales/North", department alone gives "Sales/", and school
			// alone gives "North".
			String department=TextUtils.isEmpty(model.getDeptName())?"":model.getDeptName()+"/";
			String school=TextUtils.isEmpty(model.getSchoolName())?"":model.getSchoolName();
			holder.m_Stru.setText(department+school);
			// Each shown branch sets VISIBLE again, because a recycled row may have been hidden
			// for a person with another sex value.
			if(model.getSex()==1){ //男
				holder.mGender.setVisibility( View.VISIBLE);
				holder.mGender.setBackgroundResource(R.color.xy_blue);
				holder.mGender.setText(m_context.getResources().getText(R.string.man_icon));
			}else if(model.getSex()==2){
				holder.mGender.setVisibility(View.VISIBLE);
				holder.mGender.setBackgroundResource(R.color.xy_pink);
				holder.mGender.setText(m_context.getResources().getText(R.string.woman_icon));
			}else{
				holder.mGender.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		
		return convertView;
	}

	class ViewStruHolder {
		ImageView m_Head;
		TextView m_Name;
		TextView m_Stru;
		TextView m_Phone;
		TextImageView mGender;

		public ViewStruHolder(View view) {
			m_Head = (ImageView) view.findViewById(R.id.iv_user_headimage);
			m_Name = (TextView) view.findViewById(R.id.tv_user_name);
			m_Stru = (TextView) view.findViewById(R.id.tv_user_post_intro);
			m_Phone = (TextView) view.findViewById(R.id.tv_user_phone);
		}
		
		/**
		 * The typeface is applied once, when the row is created, not on every bind.
		 */
		public ViewStruHolder(View view, Typeface typeface) {
			m_Head = (ImageView) view.findViewById(R.id.iv_sign_manager_student_head_img);
			m_Name = (TextView) view.findViewById(R.id.tv_sign_manager_student_name);
			m_Stru = (TextView) view.findViewById(R.id.tv_sign_manager_student_phone);
			mGender = (TextImageView) view.findViewById(R.id.tiv_sign_manager_student_gender);
			mGender.setTypeface(typeface);
		}
	}

}
