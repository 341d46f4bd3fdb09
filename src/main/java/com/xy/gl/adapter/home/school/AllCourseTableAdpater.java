/*
 * Feeds a list of TeachingAffrisChildModel rows into an AdapterView, one inflated
 * school_district_grade_item per row. Callers append data through addAllItem, which triggers a
 * refresh. getView then recycles rows through a holder stored in the view tag. It copies the
 * model's left text and styles the right-hand TextImageView with the typeface passed to the
 * constructor.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.TeachingAffrisChildModel;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:  课程表展示主页面Adapter
 */

public class AllCourseTableAdpater extends BaseAdapter {
    private Context m_context;
    private List<TeachingAffrisChildModel> m_list = new ArrayList<>();
    /**
     * Typeface applied to the right-hand text of every row; the caller supplies it and it is never
     * changed here.
     */
    private Typeface m_Typeface;

    public AllCourseTableAdpater(Context m_context, Typeface m_Typeface) {
        this.m_context = m_context;
        this.m_Typeface = m_Typeface;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate rows; a null or empty list is
     * ignored and causes no refresh.
     */
    public void addAllItem(List<TeachingAffrisChildModel> list) {
        if (list != null && list.size() > 0) {
            m_list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public TeachingAffrisChildModel getItem(int position) {
        return m_list == null ? null : m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TeachingAffrisChildModel model = m_list.get(position);
        ViewSchoolDistrictHolder viewSchoolDistrictHolder;
        // On first use a row inflates the layout and caches its views in a holder via setTag;
        // recycled rows read the holder back with getTag, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.school_district_grade_item, parent, false);
            viewSchoolDistrictHolder = new ViewSchoolDistrictHolder(convertView);
            convertView.setTag(viewSchoolDistrictHolder);
        } else {
            viewSchoolDistrictHolder = (ViewSchoolDistrictHolder) convertView.getTag();
        }
        viewSchoolDistrictHolder.m_leftText.setText(model.getM_leftText());
        // The right text is always the fixed string "7", whatever the model holds; only the left
        // text varies per row.
        viewSchoolDistrictHolder.m_rightText.setText("7");
        viewSchoolDistrictHolder.m_rightText.setTypeface(m_Typeface);
        viewSchoolDistrictHolder.m_rightText.setVisibility(View.VISIBLE);
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        viewSchoolDistrictHolder.m_rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.image_text_size_23));
        return convertView;
    }

    class ViewSchoolDistrictHolder {
        public TextImageView m_rightText;
        public TextView m_leftText;

        public ViewSchoolDistrictHolder(View view) {
            m_leftText = (TextView) view.findViewById(R.id.tv_school_district_left);
            m_rightText = (TextImageView) view.findViewById(R.id.tv_school_district_right);
        }
    }
}
