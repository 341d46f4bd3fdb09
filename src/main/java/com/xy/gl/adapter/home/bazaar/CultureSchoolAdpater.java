/*
 * Lists culture-market schools. Each row shows the organisation name, with the current search term
 * highlighted when it occurs, three counts (ledger records, docking status, teachers under it) and
 * four tappable areas that open further screens for that row's ID. The list starts empty;
 * addAllItem appends a non-empty batch and clearItem swaps in a fresh empty list, and both refresh
 * the view. setSearchName only stores the term used on the next bind. Each click handler looks its
 * row up again by position when tapped, and a row without an ID shows a toast instead of
 * navigating.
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
import com.xy.gl.activity.home.bazaar.CultureSchoolOrTeacherActivity;
import com.xy.gl.activity.home.bazaar.CultureSchoolTeacherItemActivity;
import com.xy.gl.model.work.bazaar.CultureSchoolModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:
 * 文化市场-----学校或老师列表适配器
 */

public class CultureSchoolAdpater extends BaseAdapter
{
    private List<CultureSchoolModel> m_lsit;
    private Typeface m_typeface ;// 字体控件
    private Activity m_context;
    /**
     * Term to highlight in row names; null or empty turns highlighting off.
     */
    private String m_searchName;

    public CultureSchoolAdpater(Activity context, Typeface mTypeface)
    {
        this.m_context = context;
        this.m_typeface = mTypeface;
        m_lsit = new ArrayList<>();
    }

    public void setSearchName(String searchName)
    {
        // Does not call notifyDataSetChanged, so the highlight changes only when rows are next
        // bound.
        this.m_searchName = searchName;
    }

    public void addAllItem(List<CultureSchoolModel> lsit)
    {
        // Null or empty input is ignored and triggers no refresh; duplicate entries are appended
        // as given.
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
        // Ends with an empty, non-null list in every case, so getCount and getItem can rely on
        // m_lsit existing.
        m_lsit = new ArrayList<CultureSchoolModel>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_lsit.size();
    }

    @Override
    public CultureSchoolModel getItem(int position) {
        return m_lsit.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CultureSchoolModel model = m_lsit.get(position);

        ViewCultureHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.culture_school_or_teacher_item, parent, false);
            holder = new ViewCultureHolder(convertView);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewCultureHolder) convertView.getTag();
        }

        // The icon glyph and typeface are reapplied on every bind, not only on inflation, so
        // recycled rows always show them.
        holder.m_RightIcon.setText("H");
        holder.m_RightIcon.setTypeface(m_typeface);
        String name = model.getOrg_Name();


        // Highlighting needs a non-empty term that the name contains, matched case-sensitively as
        // String.contains does. Example: term "school" on "A school" passes name, term and the
        // pink color to getSpannableStringBuilder; any other case shows the plain name.
        if(!TextUtils.isEmpty(m_searchName)){
            if(name.contains(m_searchName)){
                CharSequence chars = CRMUtils.getSpannableStringBuilder(name,m_searchName, m_context.getResources().getColor(R.color.xy_pink));
                holder.m_CultureName.setText(chars);
            }else{
                holder.m_CultureName.setText(name);
            }

        }else{
            holder.m_CultureName.setText(name);
        }


        holder.m_CultureText1.setText("台账记录");
        holder.m_CultureText2.setText("对接情况");
        holder.m_CultureText3.setText("旗下老师");
        // Each count is joined to an empty string to turn the number into text, because an int
        // passed straight to setText is read as a string resource id.
        holder.m_CultureNumber1.setText(""+model.getLedgerCount());
        holder.m_CultureNumber2.setText(""+model.getDockingCount());
        holder.m_CultureNumber3.setText(""+model.getDownTeacherCount());

        //台账记录
        holder.m_LeftLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Each handler re-fetches the item by the captured position at click time, so it
                // reads whatever the list holds then. All four handlers share this ID check before
                // they build an Intent.
                if (getItem(position) == null || TextUtils.isEmpty(getItem(position).getID()))
                {
                    Toast.makeText(m_context,"无学校信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent ledgerIntent = new Intent(m_context, CultureSchoolTeacherItemActivity.class);
                // Page types 1 and 2 open the same item screen in ledger or docking mode, while
                // type 3 below opens the school-or-teacher list screen instead.
                ledgerIntent.putExtra("PageActionType",1);//1 是台账记录
                ledgerIntent.putExtra("SchOrTeaID",getItem(position).getID());
                // Needs the Activity held in m_context. The result for request code 135 goes to
                // that Activity, not to this adapter; all three count areas use the same code.
                m_context.startActivityForResult(ledgerIntent, 135);
            }
        });
        //对接情况
        holder.m_CenterLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (getItem(position) == null || TextUtils.isEmpty(getItem(position).getID()))
                {
                    Toast.makeText(m_context,"无学校信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent ledgerIntent = new Intent(m_context, CultureSchoolTeacherItemActivity.class);
                ledgerIntent.putExtra("PageActionType",2);//2 是对接情况
                ledgerIntent.putExtra("SchOrTeaID",getItem(position).getID());
                m_context.startActivityForResult(ledgerIntent, 135);
            }
        });

        //旗下老师
        holder.m_RightLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (getItem(position) == null || TextUtils.isEmpty(getItem(position).getID()))
                {
                    Toast.makeText(m_context,"无学校信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent ledgerIntent = new Intent(m_context, CultureSchoolOrTeacherActivity.class);
                ledgerIntent.putExtra("PageActionType",3);//3 是旗下老师
                ledgerIntent.putExtra("SchOrTeaID",getItem(position).getID());
                m_context.startActivityForResult(ledgerIntent, 135);
            }
        });

        //学校名称
        holder.m_TopLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (getItem(position) == null || TextUtils.isEmpty(getItem(position).getID()))
                {
                    Toast.makeText(m_context,"无学校信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name area opens the details screen with page type 1 and addordetails 2,
                // which the inline notes mark as a school and as viewing details. It uses
                // startActivity, so no result comes back.
                Intent ledgerIntent = new Intent(m_context, BazaarSchTeaDeatilesActivity.class);
                ledgerIntent.putExtra("PageActionType",1);//1 是学校
                ledgerIntent.putExtra("addordetails",2);//2是查看详情
                ledgerIntent.putExtra("SchOrTeaID",getItem(position).getID());
                m_context.startActivity(ledgerIntent);
            }
        });

        return convertView;
    }


    /**
     * Holds the twelve views of one row, looked up once in the constructor so that rebinding skips
     * findViewById.
     */
    class ViewCultureHolder
    {
        private TextImageView m_RightIcon;
        private TextView m_CultureName;
        private TextView m_CultureText1;
        private TextView m_CultureText2;
        private TextView m_CultureText3;
        private TextView m_CultureNumber1;
        private TextView m_CultureNumber2;
        private TextView m_CultureNumber3;
        private LinearLayout m_LeftLayout;
        private LinearLayout m_CenterLayout;
        private LinearLayout m_RightLayout;
        private LinearLayout m_TopLayout;

        public ViewCultureHolder(View rootView)
        {
            m_RightIcon = (TextImageView) rootView.findViewById(R.id.tiv_culture_text_right_icon);
            m_CultureName = (TextView) rootView.findViewById(R.id.tv_culture_name);
            m_CultureText1 = (TextView) rootView.findViewById(R.id.tv_culture_text1);
            m_CultureText2 = (TextView) rootView.findViewById(R.id.tv_culture_text2);
            m_CultureText3 = (TextView) rootView.findViewById(R.id.tv_culture_text3);
            m_CultureNumber1 = (TextView) rootView.findViewById(R.id.tv_culture_number1);
            m_CultureNumber2 = (TextView) rootView.findViewById(R.id.tv_culture_number2);
            m_CultureNumber3 = (TextView) rootView.findViewById(R.id.tv_culture_number3);
            m_LeftLayout = (LinearLayout)rootView.findViewById(R.id.ll_culture_left_layout);
            m_CenterLayout = (LinearLayout)rootView.findViewById(R.id.ll_culture_center_layout);
            m_RightLayout = (LinearLayout)rootView.findViewById(R.id.ll_culture_right_layout);
            m_TopLayout = (LinearLayout)rootView.findViewById(R.id.ll_culture_name_layout);
        }
    }
}
