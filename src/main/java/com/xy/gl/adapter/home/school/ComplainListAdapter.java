/*
 * Lists ProposalModel complaint entries using the activity_work_complain_list_item layout. Pages
 * are appended with addAllItem, and clearItem resets the data to a fresh empty list; both notify
 * the view. Each row shows the entry's info and creation date, plus the reply text only for
 * replied entries.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.ProposalModel;

import java.util.ArrayList;
import java.util.List;

public class ComplainListAdapter extends BaseAdapter {
    private Context context;
    private List<ProposalModel> list;

    public ComplainListAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Appends; a null or empty list is ignored without a refresh, so a caller that wants to
     * replace the data calls clearItem first.
     */
    public void addAllItem(List<ProposalModel> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearItem() {
        if (list != null || list.size() > 0) {
            list.clear();
            list = null;
        }
        // Whatever the earlier branch did, the adapter ends with a new empty list and a refresh,
        // so getCount returns 0 afterwards.
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProposalModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProposalModel item = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_work_complain_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setText(item.getInfo());
        holder.dataTime.setText(item.getCreateDate());
        // Only getIsReplied() == 1 counts as replied. Any other value hides the reply, and the
        // GONE branch also clears the visibility left over on a recycled row.
        if (item.getIsReplied() == 1) {
            holder.report.setText(item.getReply());
            holder.report.setVisibility(View.VISIBLE);
        } else {
            holder.report.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView content;
        private TextView dataTime;
        private TextView report;

        public ViewHolder(View convertView) {
            content = (TextView) convertView.findViewById(R.id.content);
            dataTime = (TextView) convertView.findViewById(R.id.dataTime);
            report = (TextView) convertView.findViewById(R.id.report);
        }
    }
}
