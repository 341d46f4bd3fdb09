/*
 * Shows a single-choice list of code table entries. The field state holds the selected position,
 * starting at -1 for none, and each row shows its mark only when its position equals state.
 * setSelect stores a new position and redraws so that only one row is marked. Entries are appended
 * with addAllItem and are never cleared here.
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
import com.xy.gl.model.work.consult.CrmCodeTableModel;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

public class SignIncidentSelectedAdpater extends BaseAdapter {
    private Typeface typeface;
    private Context context;
    private List<CrmCodeTableModel> list;
    /**
     * Selected position; -1, or any position outside the list, marks no row.
     */
    private int state=-1;

    public SignIncidentSelectedAdpater(Typeface typeface,Context context){
        this.typeface =typeface;
        this.context=context;
        list=new ArrayList<>();
    }

    public void addAllItem(List<CrmCodeTableModel> list){
        if (null !=list && list.size()>0){
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CrmCodeTableModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CrmCodeTableModel model=list.get(position);
        if (null==convertView){
            convertView= LayoutInflater.from(context).inflate(R.layout.change_student_state_item,parent,false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(model.getName());
        // A fixed glyph drawn in the icon typeface serves as the selection mark.
        holder.tiv.setText("A");
        holder.tiv.setTypeface(typeface);
        // INVISIBLE rather than GONE keeps the mark's space, so unselected rows keep the same
        // layout.
        holder.tiv.setVisibility(state!=position?View.INVISIBLE:View.VISIBLE);

        return convertView;
    }

    /**
     * Replaces the previous selection; the redraw hides the old mark and shows the new one.
     */
    public void setSelect(int position){
        this.state=position;
        this.notifyDataSetChanged();
    }

    class ViewHolder{
        private TextView tv;
        private TextImageView tiv;
        public ViewHolder(View view) {
            tiv= (TextImageView) view.findViewById(R.id.tiv_student_state_select);
            tv= (TextView) view.findViewById(R.id.tv_student_state_text);
        }
    }
}
