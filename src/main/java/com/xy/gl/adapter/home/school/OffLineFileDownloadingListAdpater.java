/*
 * Backs a list of downloads. addAllItem copies the models in and refreshes the list, and getView
 * binds each row through a ViewHolder kept in the row's tag. A progress of -2 swaps the name,
 * percentage and bar for a single failure message; any other value shows the percentage, clamped
 * at 0.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.OffLineFileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files being downloaded or waiting: name and progress, or "<name>下载失败" once a
 * download failed (progress -2). OffLineFileListFragment updates the rows' views by the same ids.
 */
public class OffLineFileDownloadingListAdpater extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy; later changes to the caller's list show only after another
     * addAllItem.
     */
    private List<OffLineFileModel> list = new ArrayList<>();

    public OffLineFileDownloadingListAdpater(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; an empty list empties the adapter.
     */
    public void addAllItem(List<OffLineFileModel> list) {
        // A null argument also clears the rows.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OffLineFileModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OffLineFileModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, as AdapterView requires.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_discovey_downloading_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder.
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row shows the same icon.
        holder.image.setImageResource(R.mipmap.wenben);
        holder.name.setText(model.getReadName());
        boolean failed = model.getProgressInt() == -2;
        // Each visibility is set in both directions because a row can be recycled between a failed
        // file and an active one.
        holder.name.setVisibility(failed ? View.GONE : View.VISIBLE);
        holder.tv_progress.setVisibility(failed ? View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility(failed ? View.GONE : View.VISIBLE);
        holder.tv_tip.setVisibility(failed ? View.VISIBLE : View.GONE);
        if (failed) {
            holder.tv_tip.setText(model.getReadName() + "下载失败");
        } else {
            // Other negative values show as 0: -1 gives "0%" and an empty bar, while 57 gives
            // "57%".
            int progress = Math.max(model.getProgressInt(), 0);
            holder.tv_progress.setText(progress + "%");
            holder.progressBar.setProgress(progress);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView tv_progress;
        private ProgressBar progressBar;
        private TextView tv_tip;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.image);
            name = (TextView) convertView.findViewById(R.id.name);
            tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
            progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
        }
    }
}
