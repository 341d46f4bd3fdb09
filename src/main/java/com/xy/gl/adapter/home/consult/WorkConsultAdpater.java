/*
 * Shows a list in which each row pairs an icon text, drawn with a typeface shared by all rows,
 * with a label; both come from a WorkConsultModel. Rows are only added, through addItem, and
 * nothing in this adapter removes them.
 */
package com.xy.gl.adapter.home.consult;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.consult.WorkConsultModel;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;

public class WorkConsultAdpater extends BaseAdapter {

    private ArrayList<WorkConsultModel> mapList;

    private Context context;

    /**
     * Typeface passed in by the caller and applied to each row's icon text.
     */
    private Typeface m_typeface;

    public WorkConsultAdpater(Context context, Typeface typeface) {
        this.context = context;
        this.mapList = new ArrayList<WorkConsultModel>();
        m_typeface = typeface;
    }

    /**
     * Null or empty lists are ignored; others are appended after the existing rows and trigger a
     * redraw.
     */
    public void addItem(ArrayList<WorkConsultModel> mList) {
        if (mList != null && mList.size() > 0) {
            mapList.addAll(mList);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int index) {
        return mapList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View mView, ViewGroup viewGroup) {
        ViewConsultHolder holder;
        View view = mView;
        // A new view is inflated and given a holder only when there is none to reuse; otherwise
        // the tagged holder is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.work_consult_item, viewGroup, false);
            holder = new ViewConsultHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewConsultHolder) view.getTag();
        }

        WorkConsultModel model = mapList.get(index);

        // Text, typeface and colour are all set again on each bind, so a recycled row keeps
        // nothing from its previous item.
        holder.m_tivImg.setText(model.getM_textImg());
        holder.m_tivImg.setTypeface(m_typeface);

        holder.m_tvText.setText(model.getM_text());

        holder.m_tivImg.setTextColor(model.getM_textColor());

        return view;
    }

    class ViewConsultHolder {

        TextImageView m_tivImg;

        TextView m_tvText;

        public ViewConsultHolder(View mView) {
            m_tivImg = (TextImageView) mView.findViewById(R.id.tiv_work_consult_item_img);
            m_tvText = (TextView) mView.findViewById(R.id.tv_work_consult_item_text);
        }
    }

}
