/*
 * Feeds a list of leave records into an Android list view and opens a record's detail screen when
 * its row is tapped. Data enters through addAllItems, which appends and refreshes, or
 * clearAllItems, which swaps in an empty list. getView and the row click handler both read rows by
 * position from that one list. Row views are recycled through a ViewHolder kept as the view's tag,
 * so any field one row changes must be set again for every position. The detail screen is started
 * for a result on the hosting activity.
 */
package com.xy.gl.adapter.class_circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.class_circle.LeaveDetailsctivity;
import com.xy.gl.model.class_circle.LeaveInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;

import java.util.ArrayList;

/**
 * 功能：请假记录列表
 */
public class LeaveRecordListAdapter extends BaseAdapter
{
    /**
     * Backing rows, indexed by position; it must hold a row at every position the list view asks
     * for.
     */
    private ArrayList<LeaveInfoModel> leaveList;
    private LayoutInflater inflater;

    /**
     * Kept as an Activity because gotoLeaveDetailed needs startActivityForResult and getView reads
     * its resources.
     */
    private Activity mContext;

    //icon相关
    private Typeface fontFace;

    /**
     * 构造函数
     */
    public LeaveRecordListAdapter(Activity activity)
    {
        mContext = activity;

        leaveList = new ArrayList<>();

        fontFace = CRMUtils.getFontFace();

        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 追加数据并刷新列表
     * @param data 追加的数据
     */
    public void addAllItems(ArrayList<LeaveInfoModel> data)
    {
        // Appends after any existing rows, so successive pages stack up; a null argument makes
        // addAll throw.
        leaveList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 清空列表
     */
    public void clearAllItems()
    {
        // Drops the old list and installs a fresh empty one, so getCount returns 0 after the
        // refresh below.
        if (leaveList != null)
        {
            leaveList.clear();
            leaveList = null;
        }

        leaveList = new ArrayList<>();

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return leaveList != null ? leaveList.size() : 0;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, not record ids.
        return position;
    }

    @Override
    public LeaveInfoModel getItem(int position)
    {
        return leaveList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final LeaveInfoModel leaveInfo;
        final ViewHolder holder;

        // Only a newly inflated row looks up its child views; a recycled row takes its holder back
        // from the tag set below.
        if (convertView == null)
        {
            /* 给对应部件赋值 */
            convertView = inflater.inflate(R.layout.class_circle_leave_list_item, parent, false);

            holder = new ViewHolder();

            holder.m_tivLeaveIcon = (TextImageView)convertView.findViewById(R.id.tiv_leave_record_icon);
            // The typeface and glyph are the same for every row, so they are set once when the row
            // is inflated.
            holder.m_tivLeaveIcon.setTypeface(fontFace);
            holder.m_tivLeaveIcon.setText("Ÿ");

            holder.m_tvStuUserName = (TextView)convertView.findViewById(R.id.tv_leave_record_user_name);
            holder.m_tvCreateDate = (TextView)convertView.findViewById(R.id.tv_leave_record_create_time);
            holder.m_tvCheckUserName = (TextView)convertView.findViewById(R.id.tv_leave_record_check_user_name);
            holder.m_tvCheckState = (TextView)convertView.findViewById(R.id.tv_leave_record_check_state);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        /* 点击请假条记录查看详情 */
        convertView.findViewById(R.id.ll_leave_record_item).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LeaveInfoModel leaveInfo = getItem(position);

                /* 导航到请假记录详情 */
                gotoLeaveDetailed(leaveInfo);
            }
        });

        leaveInfo = getItem(position);

        /* 设置数据 */
        holder.m_tvStuUserName.setText(TextUtils.isEmpty(leaveInfo.getUserName()) ? "" : leaveInfo.getUserName());
        holder.m_tvCreateDate.setText(TextUtils.isEmpty(leaveInfo.getCreateDate()) ? "" : DateTimeUtils.getYMDdate(leaveInfo.getCreateDate()));

        // Reset on each bind because state 0 hides this label, and a recycled view would otherwise
        // keep it hidden for later rows.
        holder.m_tvCheckUserName.setVisibility(View.VISIBLE);
        holder.m_tvCheckUserName.setText("教务人员：");

        String strState = "";

        // Maps the review state to a label and text color; only state 0 also hides the reviewer
        // label. Any other value leaves the label empty and keeps whatever text color the recycled
        // view last had.
        switch (leaveInfo.getCheckState())
        {
            case 0:
                strState = "未接收";

                holder.m_tvCheckState.setTextColor(mContext.getResources().getColor(R.color.xy_little_blue));
                holder.m_tvCheckUserName.setVisibility(View.INVISIBLE);

                break;

            case 1:
                strState = "已通过";

                holder.m_tvCheckState.setTextColor(Color.parseColor("#35B582"));

                break;

            case 2:
                strState = "未通过";


                holder.m_tvCheckState.setTextColor(mContext.getResources().getColor(R.color.xy_pink));

                break;

            case 3:
                strState = "待处理";

                holder.m_tvCheckState.setTextColor(Color.parseColor("#FBBC00"));

                break;

            default:
                break;
        }

        // Runs only when the label is still visible, that is, for every state except 0. Example:
        // state 1 with an empty reviewer name shows "教务人员：无名称".
        if (holder.m_tvCheckUserName.getVisibility() == View.VISIBLE)
        {
            holder.m_tvCheckUserName.setText("教务人员：" + (TextUtils.isEmpty(leaveInfo.getCheckUserName()) ? "无名称" : leaveInfo.getCheckUserName()));
        }

        holder.m_tvCheckState.setText(strState);

        return convertView;
    }

    /**
     * 成员标签内部类
     */
    class ViewHolder
    {
        /* 请假条记录 */
        //主题图标
        public TextImageView m_tivLeaveIcon;

        //学生用户名称
        public TextView m_tvStuUserName;
        //请假条创建时间
        public TextView m_tvCreateDate;

        //教务人员账号名称
        public TextView m_tvCheckUserName;
        //教务人员审核状态
        public TextView m_tvCheckState;
    }

    /**
     * 导航到请假详情
     * @param leaveInfo 请假记录
     */
    private void gotoLeaveDetailed(LeaveInfoModel leaveInfo)
    {
        /* 显示详情 */
        Intent intent = new Intent(mContext, LeaveDetailsctivity.class);

        intent.putExtra("leaveInfo", leaveInfo);

        // The result comes back to the hosting activity's onActivityResult with request code 133.
        mContext.startActivityForResult(intent, 133);
    }
}
