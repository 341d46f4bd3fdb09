/*
 * Feeds a list or grid with student rows, each a head photo and a name from
 * SchoolDistrictStudentChildModel. Callers append models with addAllItems, which triggers a
 * redraw. getView then inflates or recycles a row and either passes the photo URL to the shared
 * ImageResizer or shows a bundled default picture.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.model.work.school.SchoolDistrictStudentChildModel;

import java.util.ArrayList;
import java.util.List;

public class SchoolDisarictStuAdpater extends BaseAdapter {

    /**
     * Created empty in the constructor and only ever appended to, so it is never null here.
     */
    private List<SchoolDistrictStudentChildModel> list;
    private Context context;
    private ImageResizer thumbnail;

    public SchoolDisarictStuAdpater(Context context, ImageResizer thumbnail) {
        this.context = context;
        this.thumbnail = thumbnail;
        list = new ArrayList<>();

    }

    /**
     * Appends rather than replaces: calling it twice with the same three models yields six rows. A
     * null or empty list returns without notifying the view.
     */
    public void addAllItems(List<SchoolDistrictStudentChildModel> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            notifyDataSetChanged();
        } else {
            return;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final SchoolDistrictStudentChildModel model = list.get(i);
        ViewSchoolDistrictHolder holder;
        // A null view means there is no row to recycle. The holder is kept as the tag so recycled
        // rows skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.school_district_student_child_item, viewGroup, false);
            holder = new ViewSchoolDistrictHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewSchoolDistrictHolder) view.getTag();
        }
        // The else branch matters because rows are recycled. Without resetting to the default
        // picture, a student with a null or empty URL would keep the photo of the row's previous
        // student.
        if (!TextUtils.isEmpty(model.getHeadPhotoUrl())) {
            thumbnail.loadImage(model.getHeadPhotoUrl(), holder.m_icon);
        } else {
            holder.m_icon.setImageResource(R.mipmap.default_head);
        }
        holder.m_schoolName.setText(model.getStuName());
        return view;
    }

    class ViewSchoolDistrictHolder {
        public ImageView m_icon;
        public TextView m_schoolName;

        public ViewSchoolDistrictHolder(View view) {
            m_icon = view.findViewById(R.id.iv_school_district_student_headImg);
            m_schoolName = view.findViewById(R.id.tv_school_district_student_name);
        }
    }
}
