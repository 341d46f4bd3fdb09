/*
 * Feeds a list view with student detail rows. Callers append pages with addAllItem or empty the
 * list with clearItem, and getView binds each StuManagerDetailsModel to a recycled row through a
 * ViewManagerHolder. An optional search string, set with setSearchName, makes getView colour the
 * matching part of each name. setSearchName does not redraw the list, so a new string takes effect
 * on the next bind.
 */
package com.xy.gl.adapter.home.consult;

import android.content.Context;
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

import java.util.ArrayList;

/**
 * 招生管家详情列表适配器
 */
public class RecruitStudentManagerDetailsAdpater extends BaseAdapter {

    /**
     * Rows in display order; addAllItem appends to this list and clearItem swaps in a new empty
     * one.
     */
    private ArrayList<StuManagerDetailsModel> mList;

    private Context context;

    private HttpImageFetcher imageFetcher;

    /**
     * Text to highlight inside names; null or empty turns highlighting off.
     */
    private String m_searchName;

    public RecruitStudentManagerDetailsAdpater(Context mContext, HttpImageFetcher imageFetcher) {
        this.context = mContext;
        this.imageFetcher = imageFetcher;
        this.mList = new ArrayList<StuManagerDetailsModel>();
    }

    public void setSearchName(String mSearchName) {
        this.m_searchName = mSearchName;
    }

    /**
     * Null or empty input is ignored with no redraw; otherwise rows are appended after the
     * existing ones, so repeated pages accumulate.
     */
    public void addAllItem(ArrayList<StuManagerDetailsModel> mList) {
        if (mList != null && mList.size() > 0) {
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }
    }

    public void clearItem() {
        if (mList != null || mList.size() >= 0) {
            mList.clear();
            mList = null;
        }
        // A fresh empty list and a redraw leave the list view showing zero rows.
        mList = new ArrayList<StuManagerDetailsModel>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public StuManagerDetailsModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StuManagerDetailsModel model = mList.get(position);

        ViewManagerHolder holder;
        View view = convertView;
        // A row is inflated only when there is none to reuse; the holder kept in the tag spares
        // recycled rows repeated findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.manager_consult_details_item, parent, false);
            holder = new ViewManagerHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewManagerHolder) view.getTag();
        }
        // An empty URL falls back to the default head picture rather than leaving the recycled
        // row's previous image in place.
        if (!TextUtils.isEmpty(model.getHeadPhotoUrl())) {
            imageFetcher.loadImage(model.getHeadPhotoUrl(), holder.m_headImg);
        } else {
            holder.m_headImg.setImageResource(R.mipmap.default_head); // 设置默认图片
        }

        holder.m_major.setText(model.getSubjectName());
        String name = model.getName();
        // Highlighting applies only when a search string is set and occurs in the name; e.g. name
        // "abc" with search "b" passes "b" and the pink colour to CRMUtils to build the styled
        // text.
        if (!TextUtils.isEmpty(m_searchName) && name.contains(m_searchName)) {
            holder.m_name.setText(CRMUtils.getSpannableStringBuilder(name, m_searchName, context.getResources().getColor(R.color.xy_pink)));
        } else {
            holder.m_name.setText(name);
        }

        // Maps the type id to a label: 0, 1, 2 and 3 each get their own label, and every other id,
        // such as 4 or -1, falls through to the last one.
        holder.m_school.setText(model.getStudentTypeId() == 0 ? "缺省" : model.getStudentTypeId() == 1 ? "少儿" : (model.getStudentTypeId() == 2 ? "小学"
                : model.getStudentTypeId() == 3 ? "初中" : "高中"));

        holder.m_type.setText(model.getStateName());

        return view;
    }

    /**
     * Caches the five child views of one row layout; built once per inflated row.
     */
    class ViewManagerHolder {

        public ImageView m_headImg;

        public TextView m_major;

        public TextView m_name;

        public TextView m_school;

        public TextView m_type;

        public ViewManagerHolder(View mView) {
            m_headImg = (ImageView) mView.findViewById(R.id.iv_stu_manager_details_item_head_img);
            m_major = (TextView) mView.findViewById(R.id.tv_stu_manager_details_item_major);
            m_name = (TextView) mView.findViewById(R.id.tv_stu_manager_details_item_name);
            m_school = (TextView) mView.findViewById(R.id.tv_stu_manager_details_item_school);
            m_type = (TextView) mView.findViewById(R.id.tiv_stu_manager_details_item);
        }

    }

}
