/*
 * Shows a list of UserInfoModel entries, one row per user with a head image, a name and a gender
 * mark. Callers append data with addAllItems and reset it with clearAllItems, and each ends with
 * notifyDataSetChanged so the list view re-reads getCount and re-binds rows through getView. Row
 * views are recycled by keeping a ViewStruHolder in each view's tag, so child views are looked up
 * only when a row is first inflated.
 */
package com.xy.gl.adapter.contacts;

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

import java.util.ArrayList;

/**
 * 通讯录
 * 
 */
public class AddressBookStruAdpater extends BaseAdapter
{

	private Context m_context;
	private Typeface m_type;
	/**
	 * Loads head images by path into a row's ImageView; it is used only when a user has a
	 * non-empty head image path.
	 */
	private ImageResizer m_headThumbnail;
	private ArrayList<UserInfoModel>  m_struList = new ArrayList<UserInfoModel>();

    /**
     * 通讯录构造函数
     **/
	public AddressBookStruAdpater(Context context,Typeface type,ImageResizer headThumbnail)
	{
		m_context = context;
		m_type = type;
		m_headThumbnail = headThumbnail;
	}

	/**
	 * 添加数据
	 * @param messageList 数据源
	 **/
	public void addAllItems(ArrayList<UserInfoModel> messageList)
	{
		// A null or empty list is ignored and causes no refresh; otherwise the items are appended
		// after any already held, not put in their place.
		if (messageList!= null && messageList.size() > 0)
		{
			m_struList.addAll(messageList);
			notifyDataSetChanged();
		}
	}


	/**
	 * 清空数据源
	 **/
	public void clearAllItems()
	{
		if (m_struList!= null)
		{
			m_struList.clear();
			m_struList = null;
		}
		// The field ends as a fresh empty list, so getCount returns 0 and later appends need no
		// null check.
		m_struList = new ArrayList<UserInfoModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return m_struList == null ? 0 : m_struList.size();
	}

	@Override
	public UserInfoModel getItem(int index)
	{
		return  m_struList == null ? null : m_struList.get(index);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent)
	{
		View view;
		ViewStruHolder holder;
		// position must be below getCount, since get throws for an index out of range.
		UserInfoModel userInfo = m_struList.get(position);

		if (null == convertView)
		{
			view = LayoutInflater.from(m_context).inflate(R.layout.contacts_address_book_child_item, parent,false);
			holder = new ViewStruHolder(view);

			// Storing the holder in the tag lets the else branch below reuse the child views
			// without calling findViewById again.
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (ViewStruHolder) view.getTag();
		}

		// Each bind sets the head image in both branches, so a recycled row never keeps the
		// previous user's picture.
		if (!TextUtils.isEmpty(userInfo.getHeadImagePath()))
		{
			m_headThumbnail.loadImage(userInfo.getHeadImagePath(),
					holder.m_Head);
		}
		else
		{
			holder.m_Head.setImageResource(R.mipmap.default_head);
		}

		holder.m_tvNickAndRemarkName.setText(TextUtils.isEmpty(userInfo.getUserName()) ? "无昵称"
				: userInfo.getUserName());


		//性别
		holder.m_Gender.setVisibility(View.GONE);
		holder.m_Gender.setTypeface(m_type);
		// The mark was hidden just above, so any sex value other than 1 or 2 leaves it hidden,
		// even on a recycled row that showed a mark before.
		if(userInfo.getSex() == 1)
		{
			holder.m_Gender.setVisibility(View.VISIBLE);
			holder.m_Gender.setBackgroundResource(R.color.xy_blue);
			holder.m_Gender.setText(m_context.getResources().getText(R.string.man_icon));
		}
		else if(userInfo.getSex() == 2)
		{
			holder.m_Gender.setVisibility(View.VISIBLE);
			holder.m_Gender.setBackgroundResource(R.color.xy_pink);
			holder.m_Gender.setText(m_context.getResources().getText(R.string.woman_icon));
		}

		return view;
	}

	class ViewStruHolder
	{
		ImageView m_Head;
		TextView m_tvNickAndRemarkName;
		TextView m_Gender;;
		TextView m_Stru;
		TextView m_State;

		public ViewStruHolder(View view)
		{
			m_Head = (ImageView)view.findViewById(R.id.message_item_left_head_img);
			m_tvNickAndRemarkName = (TextView) view.findViewById(R.id.message_tv_nick_and_remark_name);
			m_Gender = (TextView) view.findViewById(R.id.message_tv_gender);
			m_Stru = (TextView) view.findViewById(R.id.message_tv_content);
			// Hidden once when the row view is created; getView never changes it, so it stays
			// invisible on recycled rows too.
			m_Stru.setVisibility(View.INVISIBLE);
			m_State = (TextView) view.findViewById(R.id.message_tv_time);
		}
	}

}
