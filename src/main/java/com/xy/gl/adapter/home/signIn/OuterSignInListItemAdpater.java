/*
 * Backs a sectioned list of the user's own field sign-ins. A list of SignTimeType groups is
 * flattened into one run of positions, and the first position of each group is shown as a header
 * row while the rest are sign-in rows. getCount, getItem and getItemViewType all walk the groups
 * in the same order, adding each group's size to a running offset, so they agree on which group
 * and index a position maps to. Header rows are disabled. A sign-in row whose visit is still open
 * shows a sign-out button that opens the sign-out details screen for a result.
 */
package com.xy.gl.adapter.home.signIn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.home.signIn.SignOutDetailsActivity;
import com.xy.gl.model.work.signIn.SignTimeType;
import com.xy.gl.model.work.signIn.SubordinateSignDetailsModel;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 外勤我的签到列表适配器
 */
public class OuterSignInListItemAdpater extends BaseAdapter {

    /**
     * Groups in display order; each group's size() covers its header as well as its sign-ins,
     * because getItem maps the group's first position to the header.
     */
    private List<SignTimeType> mList;
    private Activity mContext;
    /**
     * Icon typeface applied to the three icon views of every sign-in row.
     */
    private Typeface mTypeface;


    public OuterSignInListItemAdpater(Activity context, Typeface typeface) {
        super();
        mTypeface = typeface;
        mContext = context;
        mList = new ArrayList<SignTimeType>();

    }

    /**
     * Appends groups after the existing ones; a null or empty list is ignored and triggers no
     * refresh.
     */
    public void addAllItem(List<SignTimeType> list) {
        if (null != list && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps in a fresh empty list and refreshes, so the list view drops every row.
     */
    public void clearAllItem() {
        if (null != mList) {
            mList.clear();
            mList = null;
        }
        mList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Total rows is the sum of the group sizes, e.g. groups of 3 and 2 give 5.
        int i = 0;
        if(mList!=null){
            for(SignTimeType typeList: mList){
                i = i + typeList.size();
            }
        }
        return i;
    }

    @Override
    public Object getItem(int i) {
        // n is the first position of the current group; with groups of 3 and 2, position 4 fails
        // 4-0<3, then n becomes 3 and 4-3<2 returns index 1 of the second group.
        int n = 0;
        for (SignTimeType type : mList) {
            int count = type.size();
            if ((i - n) < count) {
                return type.getItem(i - n);
            }
            n += count;
        }
        // A position past every group yields null.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 is a header row and type 1 a sign-in row; the two use different layouts and
        // holders built from different fields.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                viewOuterSignHolder holder = null;
                if (convertView == null) {
                    holder = new viewOuterSignHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.outer_sign_in_list_header, parent, false);
                    holder.mHeaderText = (TextView) convertView
                            .findViewById(R.id.tv_outer_sign_in_header_text);
                    convertView.setTag(holder);
                } else {
                    holder = (viewOuterSignHolder) convertView.getTag();
                }
                // A header position must hold a String, or this cast fails.
                String text = (String) getItem(position);
                holder.mHeaderText.setText(text);

                break;
            case 1:
                holder = null;
                if (convertView == null) {
                    holder = new viewOuterSignHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.subordinate_sign_list_item, parent, false);
                    holder.mData = (TextView) convertView.findViewById(R.id.tv_subordinate_top_data);
                    holder.mTeacherName = (TextView) convertView.findViewById(R.id.tv_subordinate_teacher_name);
                    holder.mLocalAddress = (TextView) convertView.findViewById(R.id.tv_subordinate_address);
                    holder.mSubType = (TextView) convertView.findViewById(R.id.tv_subordinate_type_class);
                    holder.mCallAllTime = (TextView) convertView.findViewById(R.id.tv_subordinate_call_on_time);
                    holder.mTeacherIcon = (TextImageView) convertView.findViewById(R.id.tiv_subordinate_teacher_icon);
                    holder.mAddressIcon = (TextImageView) convertView.findViewById(R.id.tiv_subordinate_address_icon);
                    holder.mSubTypeIcon = (TextImageView) convertView.findViewById(R.id.tiv_subordinate_type_class_icon);
                    holder.mSginOut = (TextView) convertView.findViewById(R.id.tv_subordinate_sign_out_call);


                    convertView.setTag(holder);
                } else {
                    holder = (viewOuterSignHolder) convertView.getTag();
                }

                // Final so the click listener below can capture the row's model.
                final SubordinateSignDetailsModel item = (SubordinateSignDetailsModel) getItem(position);
                // Week label followed by the creation time formatted as month, day, hour and
                // minute; a new formatter is built on each bind.
                holder.mData.setText(item.getWeekNum() + DateTimeUtils.getDefinedMdate(item.getCreateDate(), new SimpleDateFormat(" MM月dd日 HH:mm")));
                // Visit target codes 0, 1 and 2 pick a student, school or teacher prefix; any
                // other code leaves the text unchanged.
                switch (item.getVisitToType()) {
                    case "0":
                        holder.mTeacherName.setText("学员/" + item.getVisitToName());
                        break;
                    case "1":
                        holder.mTeacherName.setText("学校/" + item.getVisitToName());
                        break;
                    case "2":
                        holder.mTeacherName.setText("教师/" + item.getVisitToName());
                        break;
                }
                holder.mLocalAddress.setText(item.getAddress());
                // Sign type codes 0 to 3 map to fixed labels; any other code leaves the label
                // unchanged.
                switch (item.getSignType()) {
                    case "0":
                        holder.mSubType.setText("新客户拜访");
                        break;
                    case "1":
                        holder.mSubType.setText("上门服务");
                        break;
                    case "2":
                        holder.mSubType.setText("回访");
                        break;
                    case "3":
                        holder.mSubType.setText("其他");
                        break;
                }
                // isEnd 0 means the visit is still open, so only then is the sign-out button shown
                // and the status says visiting; otherwise it shows the time spent.
                holder.mSginOut.setVisibility(item.getIsEnd() == 0 ? View.VISIBLE : View.GONE);
                holder.mCallAllTime.setText(item.getIsEnd() == 0 ? "已签到，拜访中..." : "已签退，拜访了" + item.getTimeDifference());
                holder.mTeacherIcon.setTypeface(mTypeface);
                holder.mAddressIcon.setTypeface(mTypeface);
                holder.mSubTypeIcon.setTypeface(mTypeface);
                // The listener is set again on every bind, so a recycled row always opens the
                // model it currently shows.
                holder.mSginOut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SignOutDetailsActivity.class);
                        intent.putExtra("SIGN_DETAILS_MODEL", item);
                        intent.putExtra("TYPE", 0);
                        intent.putExtra("ISMYSIGN", true);
                        // The result returns to mContext with request code 147; the extras mark
                        // this as the user's own sign-in with type 0.
                        mContext.startActivityForResult(intent, 147);
                    }
                });

            default:
                break;

        }
        return convertView;
    }

    @Override
    public int getItemViewType(int i) {
        // Returns 0 only when the position equals some group's first position; with groups of 3
        // and 2, positions 0 and 3 are headers.
        int n = 0;
        for (SignTimeType type : mList) {
            int count = type.size();
            if ((i - n) == 0) {
                return 0;
            }
            n += count;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values, 0 and 1, that getItemViewType returns.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be clicked or selected.
        return getItemViewType(position) != 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports that some rows, the headers, are disabled, matching isEnabled.
        return false;
    }

    /**
     * Shared by both row types; a header row fills only mHeaderText, and a sign-in row fills only
     * the other fields.
     */
    class viewOuterSignHolder {
        public TextView mHeaderText;
        public TextView mData;
        public TextView mTeacherName;
        public TextView mLocalAddress;
        public TextView mSubType;
        public TextView mCallAllTime;
        public TextImageView mTeacherIcon;
        public TextImageView mAddressIcon;
        public TextImageView mSubTypeIcon;
        public TextView mSginOut;

    }
}
