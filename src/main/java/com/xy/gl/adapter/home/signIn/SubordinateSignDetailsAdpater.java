/*
 * Shows a flat list of subordinates' sign-ins, one row per SubordinateSignDetailsModel, in the
 * same row layout and with the same text rules as the sign-in rows of the user's own list. Unlike
 * that list, rows here have no section headers and no sign-out button and take no clicks. Data is
 * appended with addAllItem and reset with clearAllItem. Each bind reads the model at its position
 * and writes the date, visit target, address, sign type, status and icon typeface into the
 * holder's views.
 */
package com.xy.gl.adapter.home.signIn;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.signIn.SubordinateSignDetailsModel;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 下属签到消息列表适配器
 */
public class SubordinateSignDetailsAdpater extends BaseAdapter {

    /**
     * Sign-in records in display order, one row each.
     */
    private List<SubordinateSignDetailsModel> mSubSignList;
    private Context mContext;
    private Typeface mTypeface;

    public SubordinateSignDetailsAdpater(Context context,Typeface typeface){
        mContext=context;
        mTypeface=typeface;
        mSubSignList=new ArrayList<>();
    }
    /**
     * Appends records and refreshes; a null or empty list is ignored.
     */
    public void addAllItem(List<SubordinateSignDetailsModel> List){
        if(null!=List && List.size()>0){
            mSubSignList.addAll(List);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list with an empty one and refreshes, leaving getCount at 0.
     */
    public void clearAllItem(){
        if(null!=mSubSignList){
            mSubSignList.clear();
            mSubSignList=null;
        }
        mSubSignList=new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSubSignList==null?0:mSubSignList.size();
    }

    @Override
    public SubordinateSignDetailsModel getItem(int position) {
        // Direct index, so the position must be within getCount.
        return mSubSignList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubSignHolder subSignHolder=null;
        if(convertView==null){
            // A holder is created only for a new view; recycled views reuse the one stored in
            // their tag.
            convertView= LayoutInflater.from(mContext).inflate(R.layout.subordinate_sign_list_item,null);
            subSignHolder=new SubSignHolder(convertView);
            convertView.setTag(subSignHolder);
        }else{
            subSignHolder= (SubSignHolder) convertView.getTag();
        }

        SubordinateSignDetailsModel item=getItem(position);
        // Week label plus creation time formatted as month, day, hour and minute.
        subSignHolder.mData.setText(item.getWeekNum() + DateTimeUtils.getDefinedMdate(item.getCreateDate(), new SimpleDateFormat(" MM月dd日 HH:mm")));
        // Codes 0, 1 and 2 prefix the visit target's name with student, school or teacher; other
        // codes leave the text unchanged.
        switch (item.getVisitToType()) {
            case "0":
                subSignHolder.mTeacherName.setText("学员/" + item.getVisitToName());
                break;
            case "1":
                subSignHolder.mTeacherName.setText("学校/" + item.getVisitToName());
                break;
            case "2":
                subSignHolder.mTeacherName.setText("教师/" + item.getVisitToName());
                break;
        }
        subSignHolder.mLocalAddress.setText(item.getAddress());
        // Sign type codes 0 to 3 map to fixed labels; other codes set nothing.
        switch (item.getSignType()) {
            case "0":
                subSignHolder.mSubType.setText("新客户拜访");
                break;
            case "1":
                subSignHolder.mSubType.setText("上门服务");
                break;
            case "2":
                subSignHolder.mSubType.setText("回访");
                break;
            case "3":
                subSignHolder.mSubType.setText("其他");
                break;
        }
        // isEnd 0 means the visit is still open; any other value shows the signed-out message with
        // the time spent.
        subSignHolder.mCallAllTime.setText(item.getIsEnd() == 0 ? "已签到，拜访中..." : "已签退，拜访了" + item.getTimeDifference());
        // The icon views show glyphs, so they need the icon typeface on every bind.
        subSignHolder.mTeacherIcon.setTypeface(mTypeface);
        subSignHolder.mAddressIcon.setTypeface(mTypeface);
        subSignHolder.mSubTypeIcon.setTypeface(mTypeface);
        return convertView;
    }

    /**
     * holder类
     */
    class SubSignHolder{
        public TextView mData;
        public TextView mTeacherName;
        public TextView mLocalAddress;
        public TextView mSubType;
        public TextView mCallAllTime;
        public TextImageView mTeacherIcon;
        public TextImageView mAddressIcon;
        public TextImageView mSubTypeIcon;

        /**
         * Looks up every view once, so binding does no findViewById calls.
         */
        public SubSignHolder(View convertView){

            mData=(TextView)convertView.findViewById(R.id.tv_subordinate_top_data);
            mTeacherName=(TextView)convertView.findViewById(R.id.tv_subordinate_teacher_name);
            mLocalAddress=(TextView)convertView.findViewById(R.id.tv_subordinate_address);
            mSubType=(TextView)convertView.findViewById(R.id.tv_subordinate_type_class);
            mCallAllTime=(TextView)convertView.findViewById(R.id.tv_subordinate_call_on_time);
            mTeacherIcon=(TextImageView)convertView.findViewById(R.id.tiv_subordinate_teacher_icon);
            mAddressIcon=(TextImageView)convertView.findViewById(R.id.tiv_subordinate_address_icon);
            mSubTypeIcon=(TextImageView)convertView.findViewById(R.id.tiv_subordinate_type_class_icon);
        }
    }
}
