/*
 * Lists a contact's other phone numbers and lets the user call one by tapping its icon. addAllItem
 * appends OtherPhoneModel entries, and getView shows each number through StringUtils.jiaMIPhone
 * while wiring the icon to requestPermission with the raw number. requestPermission starts a call
 * intent when the CALL_PHONE permission is held, and otherwise starts PermissionsActivity for a
 * result so the permission can be asked for first.
 */
package com.xy.gl.adapter.contacts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.model.contacts.OtherPhoneModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.StringUtils;
import com.xy.utils.SysAlertDialog;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息其他电话适配器
 * 
 */
public class ContactsInfoOtherPhoneAdpater extends BaseAdapter
{
	/**
	 * Kept as an Activity rather than a plain Context because requestPermission calls
	 * startActivityForResult on it.
	 */
	private Activity m_context;
	private List<OtherPhoneModel> m_list;
	private Typeface typeface;
	public ContactsInfoOtherPhoneAdpater(Activity context)
	{
		this.m_context = context;
		m_list = new ArrayList<OtherPhoneModel>();
		// Fetched once here; ViewHolder reads this field from the enclosing adapter and applies it
		// to every icon it finds.
		typeface = CRMUtils.getFontFace();
	}
	
	public void addAllItem(List<OtherPhoneModel> list)
	{
		// A null or empty list is ignored with no refresh; otherwise entries are appended to those
		// already shown.
		if(list!=null&&list.size()>0)
		{
			m_list.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() 
	{
		return m_list.size();
	}

	@Override
	public OtherPhoneModel getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View view = null;
		ViewHolder holder = null;
		// Read before binding and made final so the click listener below dials this row's number.
		final String phone = m_list.get(position).getPhone();
		if(convertView==null)
		{
			view = LayoutInflater.from(m_context).inflate(R.layout.contacts_detail_info_phone_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		else 
		{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// An empty number hides both the text and the icon, so the row shows nothing that can be
		// tapped.
		if(TextUtils.isEmpty(phone))
		{
			holder.m_otherPhone.setVisibility(View.GONE);
			holder.m_otherPhoneIcon.setVisibility(View.GONE);
		}
		else 
		{
			holder.m_otherPhone.setVisibility(View.VISIBLE);
			holder.m_otherPhoneIcon.setVisibility(View.VISIBLE);
			holder.m_otherPhone.setText(StringUtils.jiaMIPhone(phone));
			// A new listener is set on every bind, replacing the one a recycled view carried from
			// another position.
			holder.m_otherPhoneIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					requestPermission(android.Manifest.permission.CALL_PHONE, phone);
				}
			});
		}
		return view;
	}

	/**
	 * dialogHint carries the phone number: it becomes the tel: URI when calling and the
	 * "dialogHint" extra when the permission has to be requested.
	 */
	private void requestPermission(String permission, String dialogHint){

		if (TextUtils.isEmpty(dialogHint)) {
			SysAlertDialog.showAutoHideDialog(m_context, "", "当前电话不存在", 0);
			return;
		}
		if ( AndPermission.hasPermission(m_context, permission))
		{
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + dialogHint);
			intent.setData(data);
			// This second check returns without dialing if the platform reports CALL_PHONE as not
			// granted.
			if (ActivityCompat.checkSelfPermission(m_context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
			{
				return;
			}
			m_context.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(m_context, PermissionsActivity.class);
			intent.putExtra("permissionsArray", new String[]{permission});
			intent.putExtra("dialogHint", dialogHint);
			// The host Activity receives request code 102 in onActivityResult when
			// PermissionsActivity finishes.
			m_context.startActivityForResult(intent, 102);
		}
	}

	class ViewHolder
	{
		TextView m_otherPhone;
		TextImageView m_otherPhoneIcon;
		public ViewHolder(View view)
		{
			m_otherPhone = (TextView)view.findViewById(R.id.tv_contacts_detail_other_phone);
			m_otherPhoneIcon = (TextImageView)view.findViewById(R.id.tiv_contacts_details_other_phone_icon);
			m_otherPhoneIcon.setTypeface(typeface);
		}
	}
}
