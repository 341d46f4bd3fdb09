/*
 * Lists students with a head photo, name, phone and gender badge, highlighting the current search
 * term inside each name. Rows come from addAllItem and are dropped by clearItem. The search term
 * is only stored by setSearchName and read at bind time, so it affects rows bound after it is set.
 * Photos load through the shared HttpImageFetcher, and a default head image is used when a student
 * has no photo URL.
 */
package com.xy.gl.adapter.home.signIn;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cache.HttpImageFetcher;
import com.xy.gl.R;
import com.xy.gl.model.work.school.StuManagerDetailsModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

public class OuterSignInMangerStudentAdpater extends BaseAdapter {

    private List<StuManagerDetailsModel> mList;
    private Context context;
    private HttpImageFetcher imageFetcher;
    private Typeface mTypeface;
    /**
     * Term to highlight; null or empty turns highlighting off.
     */
    private String m_searchName;

    public OuterSignInMangerStudentAdpater(Context context, HttpImageFetcher imageFetcher, Typeface typeface) {
        this.context = context;
        this.imageFetcher = imageFetcher;
        mTypeface = typeface;
        mList = new ArrayList<>();
    }

    public void setSearchName(String searchName){
        m_searchName = searchName;
    }

    /**
     * Appends students and refreshes; a null or empty list is ignored.
     */
    public void addAllItem(List<StuManagerDetailsModel> list) {
        if (null != list && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the data with an empty list and refreshes the view.
     */
    public void clearItem() {
        if (null != mList) {
            mList.clear();
            mList = null;
        }
        mList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public StuManagerDetailsModel getItem(int position) {
        // Indexes the list directly, so the position must be within getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StuManagerDetailsModel item = mList.get(position);
        if (convertView == null) {
            // A holder is built once per inflated view and then read back from the tag below for
            // both new and recycled rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.manager_student_item, parent, false);
            ViewManagerHolder holder = new ViewManagerHolder(convertView);
            convertView.setTag(holder);
        }
        ViewManagerHolder holder = (ViewManagerHolder) convertView.getTag();
        // Without a URL the default head is set explicitly, so a recycled row does not keep the
        // previous student's photo.
        if (!TextUtils.isEmpty(item.getHeadPhotoUrl())) {
            imageFetcher.loadImage(item.getHeadPhotoUrl(), holder.mHeadimg);
        } else {
            holder.mHeadimg.setImageResource(R.mipmap.default_head);
        }

        String name = item.getName();
        // Highlight only when the term is non-empty and appears in the name, e.g. term "nn" in
        // "Anna"; CRMUtils builds the styled text in the pink color.
        if(!TextUtils.isEmpty(m_searchName)
                && name != null && name.contains(m_searchName)){
            holder.mName.setText(CRMUtils.getSpannableStringBuilder(name, m_searchName, context.getResources().getColor(R.color.xy_pink)));
        } else {
            holder.mName.setText(name);
        }

        holder.mPhone.setText(item.getPhone());
        // Only sex 1 and 2 show the badge. Other values hide it.
        if (item.getSex() == 1) {
            holder.mGender.setVisibility(View.VISIBLE);
            holder.mGender.setBackgroundResource(R.color.xy_blue);
            holder.mGender.setText(context.getResources().getText(R.string.man_icon));
        } else if (item.getSex() == 2) {
            holder.mGender.setVisibility(View.VISIBLE);
            holder.mGender.setBackgroundResource(R.color.xy_pink);
            holder.mGender.setText(context.getResources().getText(R.string.woman_icon));
        } else {
            holder.mGender.setVisibility(View.GONE);
        }
        // The badge text is an icon glyph, so the icon typeface is applied on every bind.
        holder.mGender.setTypeface(mTypeface);
        return convertView;
    }

    class ViewManagerHolder {

        public ImageView mHeadimg;
        public TextView mName;
        public TextView mPhone;
        public TextImageView mGender;

        public ViewManagerHolder(View v) {
            mHeadimg = (ImageView) v.findViewById(R.id.iv_sign_manager_student_head_img);
            mName = (TextView) v.findViewById(R.id.tv_sign_manager_student_name);
            mPhone = (TextView) v.findViewById(R.id.tv_sign_manager_student_phone);
            mGender = (TextImageView) v.findViewById(R.id.tiv_sign_manager_student_gender);
        }
    }
}
