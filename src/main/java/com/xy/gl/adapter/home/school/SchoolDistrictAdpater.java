/*
 * Drives a two-level list: each outer row shows a district name and embeds a MyListView, filled by
 * a fresh SchoolDistrictChildAdpater holding that district's school names. Rows are appended with
 * addAllItem and emptied with clearItem. A tap on an inner school row is forwarded as a (district
 * position, school position) pair to the MyItemOnclickListener, which is the Context given to the
 * constructor.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.SchoolDistrictModel;
import com.xy.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SchoolDistrictAdpater extends BaseAdapter {

    private Context m_context;
    private List<SchoolDistrictModel> m_list;
    /**
     * Receives every inner-row click. It is taken from the constructor's context, so a context
     * that does not implement the interface fails there with a ClassCastException.
     */
    private MyItemOnclickListener listener ;
    /**
     * Passed unchanged to every child adapter this class creates.
     */
    private Typeface typeface;

    public SchoolDistrictAdpater(Context context, Typeface typeface) {
        m_list = new ArrayList<>();
        this.m_context = context;
        this.typeface = typeface;
        // the hosting context is expected to implement MyItemOnclickListener
        listener = (MyItemOnclickListener) context;
    }


    /**
     * Appends to the current rows. Null or empty input is ignored, with no redraw.
     */
    public void addAllItem(List<SchoolDistrictModel> list) {
        if (list != null && list.size() > 0) {
            m_list.addAll(list);
            notifyDataSetChanged();
        } else {
            return;
        }
    }

    @Override
    public int getCount() {
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public SchoolDistrictModel getItem(int i) {
        return m_list == null ? null : m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Swaps in a new empty list and notifies, so getCount returns 0 afterwards.
     */
    public void clearItem() {
        if (m_list != null || m_list.size() >= 0) {
            m_list.clear();
            m_list = null;
        }
        m_list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int groupPosition, View view, ViewGroup viewGroup) {
        final SchoolDistrictModel model = m_list.get(groupPosition);
        ViewSchoolDistrictHolder holder;
        if (view == null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.school_district_item, viewGroup, false);
            holder = new ViewSchoolDistrictHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewSchoolDistrictHolder) view.getTag();
        }
        holder.m_district.setText(model.getM_district());
        // A new child adapter is built on every bind, so a recycled row never keeps the previous
        // district's schools.
        SchoolDistrictChildAdpater adpater = new SchoolDistrictChildAdpater(m_context,typeface);
        adpater.clearItem();
        adpater.addAllItem(model.getM_schoolList());
        holder.m_listView.setAdapter(adpater);
        // The listener is set again on each bind so that the groupPosition captured here matches
        // the row now shown. For example, tapping the second school under the fourth district
        // reports (3, 1).
        holder.m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listener.onItemClickListener(groupPosition,i);
            }
        });
        return view;
    }

    class ViewSchoolDistrictHolder {
        public TextView m_district;
        public MyListView m_listView;

        public ViewSchoolDistrictHolder(View view) {
            m_district = view.findViewById(R.id.tv_school_district);
            m_listView = view.findViewById(R.id.lv_school_district_item);
        }
    }

    public interface MyItemOnclickListener {
        public void onItemClickListener(int groupPosition,int childPosition);
    }
}
