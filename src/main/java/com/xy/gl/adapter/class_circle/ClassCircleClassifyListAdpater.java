/*
 * Lists the class-circle categories as a single-choice grid of names, with the selection kept in
 * each model's selected flag. Tapping a name makes it the only selected item through
 * setSeclection, then reports its position to the OnItemClickListener.
 */
package com.xy.gl.adapter.class_circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.class_circle.ClassCircleClassifySubModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类名称：ClassCircleClassifyListAdpater
 * 描述类容：班级圈分类AdapterView
 */
public class ClassCircleClassifyListAdpater extends BaseAdapter {
    private List<ClassCircleClassifySubModel> circleList;
    private Context context;
    private OnItemClickListener itemClickListener;

    public ClassCircleClassifyListAdpater(Context context) {
        this.context = context;
        this.circleList = new ArrayList<>();
    }

    /**
     * Replaces the whole list rather than appending to it.
     */
    public void addAllItems(List<ClassCircleClassifySubModel> data){
        if (circleList.size()>0)
            circleList.clear();
        circleList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return circleList == null ? 0 : circleList.size();
    }

    @Override
    public ClassCircleClassifySubModel getItem(int position) {
        return circleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewCircleHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewCircleHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.class_circle_list_grid_item, parent, false);
            viewHolder.m_circleName = (TextView) convertView.findViewById(R.id.tv_circle_classify_sub_list_name);
            // Attached once at inflation, this listener reads the position from the tag each bind
            // sets, so a recycled view reports its current row. A listener must be registered
            // before the first tap, since it is called without a null check.
            viewHolder.m_circleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    setSeclection(pos);
                    itemClickListener.onItemClick(pos);
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewCircleHolder) convertView.getTag();
        }
        ClassCircleClassifySubModel circle = circleList.get(position);
        viewHolder.m_circleName.setText(circle.getClubName());
        // The tag must be refreshed on every bind, because the click handler relies on it.
        viewHolder.m_circleName.setTag(position);
        // The model flag drives the name's selected look.
        viewHolder.m_circleName.setSelected(circle.isSelected());
        return convertView;
    }

    /**
     * 设置选中项状态
     * @param selecteditem :
     */
    public void setSeclection(int selecteditem){
        // Clears every flag and then sets one, so exactly one item ends up selected. An index
        // outside the list throws.
        for(int i=0;i<circleList.size();i++){
            circleList.get(i).setIsSelected(false);
        }
        circleList.get(selecteditem).setIsSelected(true);
        notifyDataSetChanged();
    }

    /**
     * 该类名称：ViewCircleHolder
     * 描述类容：班级圈gridview item holder
     */
    class ViewCircleHolder {
        TextView m_circleName;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
