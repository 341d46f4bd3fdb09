/*
 * Lists a teacher's ledger records in the same two-line row layout that CultureSchoolItemAdpater
 * uses, but with the contact name and post shown. Data arrives through addAllItem and clearItem.
 * getView maps each CultureTeacherLedgerModel to a cooperating grade in the top-left and a
 * grade/class/subject path in the top-right, with the creator and creation date at the bottom. On
 * each bind it also restyles the top-left text to gray at the 14 text-size dimension.
 */
package com.xy.gl.adapter.home.bazaar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.bazaar.CultureTeacherLedgerModel;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:
 * 文化市场-----老师台账记录的item的适配器
 */

public class CultureSchoolTeacherLedgerAdpater extends BaseAdapter
{
    private List<CultureTeacherLedgerModel> m_lsit;
    private Typeface m_typeface ;// 字体控件
    private Context m_context;


    /**
     * Read only in getView. As a Java int field it starts at 0, a value that keeps the top-right
     * class text visible.
     */
    private int isHideText;//为0或2时显示右上的班级信息，否则隐藏

    public CultureSchoolTeacherLedgerAdpater(Context context, Typeface mTypeface)
    {
        this.m_context = context;
        this.m_typeface = mTypeface;
        m_lsit = new ArrayList<>();
    }


    public void addAllItem(List<CultureTeacherLedgerModel> lsit)
    {
        // Null or empty batches are ignored and trigger no refresh.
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
        // Always leaves a fresh, non-null empty list behind.
        m_lsit = new ArrayList<CultureTeacherLedgerModel>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_lsit.size();
    }

    @Override
    public CultureTeacherLedgerModel getItem(int position) {
        return m_lsit.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CultureTeacherLedgerModel model = m_lsit.get(position);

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

        holder.m_BottomIcon.setTypeface(m_typeface);
        // An empty join user or post falls back to "暂无", so the contact lines are never blank.
        holder.m_Name.setText(TextUtils.isEmpty(model.getJoinUser())?"暂无":model.getJoinUser());
        holder.m_discript.setText(TextUtils.isEmpty(model.getPostName())?"暂无":model.getPostName());


        // Set directly, with no fallback text, unlike the contact lines above.
        holder.m_LeftTopText.setText(model.getConsociationGradeName());

        String curriculum;
        // KeBie 0 maps to 未分科 and 1 to 文科; every other value, negatives included, maps to 理科.
        // Example: grade "G", class "C" and KeBie 2 give "G/C/理科".
        if (model.getKeBie()==0){curriculum="未分科";}else if (model.getKeBie() == 1){curriculum="文科";}else {curriculum="理科";}
        holder.m_RightTopText.setText(model.getGradeName() + "/" +model.getClassName()+"/"+curriculum);

        // Any other value uses INVISIBLE rather than GONE, so the text keeps its space in the row.
        if (isHideText == 0 || isHideText == 2)
            holder.m_RightTopText.setVisibility(View.VISIBLE);
        else
            holder.m_RightTopText.setVisibility(View.INVISIBLE);

        holder.m_LeftBottomText.setText("录入人:" + model.getCreate_userName());
        // The same date rule as the item adapter: only the label shows when the time is empty.
        holder.m_RightBottomText.setText(TextUtils.isEmpty(model.getCreate_time())?"录入日期:":"录入日期:"+DateTimeUtils.getYMDdate(model.getCreate_time()));

        //显示联系人
        holder.m_Name.setVisibility(View.VISIBLE);
        // Made visible on every bind, since the shared layout's contact pair is hidden by the
        // other adapter that uses it.
        holder.m_discript.setVisibility(View.VISIBLE);

        holder.m_LeftTopText.setTextColor(m_context.getResources().getColor(R.color.xy_little_gray));
        // getDimension returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled a
        // second time. Color and size are reapplied on every bind.
        holder.m_LeftTopText.setTextSize(TypedValue.COMPLEX_UNIT_PX,m_context.getResources().getDimension(R.dimen.text_size_14));

        return convertView;
    }


    /**
     * Caches the seven row views, found once for each inflated layout.
     */
    class ViewCultureHolder
    {
        private TextImageView m_BottomIcon;
        private TextView m_LeftTopText;
        private TextView m_RightTopText;
        private TextView m_LeftBottomText;
        private TextView m_RightBottomText;

        //联系人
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
