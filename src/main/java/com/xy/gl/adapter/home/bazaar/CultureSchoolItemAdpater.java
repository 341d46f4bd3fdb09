/*
 * Lists the entries under a school or teacher (docking records, teachers under it or ledger
 * records) in a shared two-line row layout. Rows arrive through addAllItem and clearItem, which
 * follow the same empty-batch and reset rules as the other culture-market adapters. getView fills
 * the four corner texts from each CultureSchoolItemModel and hides the layout's contact name and
 * description.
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
import com.xy.gl.model.work.bazaar.CultureSchoolItemModel;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:
 * 文化市场-----学校或老师的对接情况、旗下老师、台账记录的item的适配器
 */

public class CultureSchoolItemAdpater extends BaseAdapter
{
    private List<CultureSchoolItemModel> m_lsit;
    private Typeface m_typeface ;// 字体控件
    private Context m_context;

    /**
     * Fixed at construction; it chooses whether the top-left text comes from getName or from
     * getTitle.
     */
    private boolean isDescrible;//true时左上显示名称，false时显示标题

    public CultureSchoolItemAdpater(Context context, Typeface mTypeface,boolean isDescrible)
    {
        this.m_context = context;
        this.m_typeface = mTypeface;
        this.isDescrible = isDescrible;
        m_lsit = new ArrayList<>();
    }

    public void addAllItem(List<CultureSchoolItemModel> lsit)
    {
        // Null or empty batches are dropped without a refresh.
        if (lsit == null || lsit.size()<=0)return;
        m_lsit.addAll(lsit);
        notifyDataSetChanged();
    }
    public void clearItem()
    {
        if (m_lsit != null)
        {
            m_lsit.clear();
            m_lsit = null;
        }
        // Always ends with a fresh empty list, so getCount never sees null.
        m_lsit = new ArrayList<CultureSchoolItemModel>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_lsit.size();
    }

    @Override
    public CultureSchoolItemModel getItem(int position) {
        return m_lsit.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CultureSchoolItemModel model = m_lsit.get(position);

        ViewCultureHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.culture_school_or_teacher_item2, parent, false);
            holder = new ViewCultureHolder(convertView);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewCultureHolder) convertView.getTag();
        }

        // Only the typeface of the bottom icon is set; this adapter assigns it no text.
        holder.m_BottomIcon.setTypeface(m_typeface);

        // The getter chosen by isDescrible is both tested and shown, and an empty or null value
        // shows "无". Example: with isDescrible true, name "X" shows "X", while an empty name shows
        // "无" even if a title exists.
        holder.m_LeftTopText.setText(TextUtils.isEmpty(isDescrible?model.getName():model.getTitle())?"无":isDescrible?model.getName():model.getTitle());
        holder.m_RightTopText.setText(TextUtils.isEmpty(model.getGradeName())?"":model.getGradeName());
        // The label prefix stays when the user name is empty, giving "录入人:无".
        holder.m_LeftBottomText.setText(TextUtils.isEmpty(model.getUserName())?"录入人:无":("录入人:"+model.getUserName()));

        // An empty date leaves only the label; otherwise DateTimeUtils.getYMDdate reformats the
        // stored date string.
        holder.m_RightBottomText.setText(TextUtils.isEmpty(model.getCreateDate())?"录入日期:":"录入日期:"+ DateTimeUtils.getYMDdate(model.getCreateDate()));

        //隐藏联系人
        holder.m_Name.setVisibility(View.GONE);
        // Set on every bind, so the contact pair stays hidden whatever state the inflated or
        // recycled view holds.
        holder.m_discript.setVisibility(View.GONE);
        return convertView;
    }


    /**
     * Caches the seven views of the shared row layout, including the contact pair this adapter
     * hides.
     */
    class ViewCultureHolder
    {
        private TextImageView m_BottomIcon;
        private TextView m_LeftTopText;
        private TextView m_RightTopText;
        private TextView m_LeftBottomText;
        private TextView m_RightBottomText;

        private TextView m_Name;
        private TextView m_discript;

        private ViewCultureHolder(View rootView)
        {
            m_BottomIcon = (TextImageView) rootView.findViewById(R.id.tiv_cultrue_item2_bottom);
            m_LeftTopText = (TextView) rootView.findViewById(R.id.tv_culture_item2_left_top);
            m_RightTopText = (TextView) rootView.findViewById(R.id.tv_culture_item2_right_top);
            m_LeftBottomText = (TextView) rootView.findViewById(R.id.tv_culture_item2_left_bottom);
            m_RightBottomText = (TextView) rootView.findViewById(R.id.tv_culture_item2_right_bottom);
            //联系人
            m_Name = (TextView) rootView.findViewById(R.id.tv_culture_item2_name);
            m_discript = (TextView) rootView.findViewById(R.id.tv_culture_item2_descript);

        }
    }
}
