/*
 * Renders a checkable list for a dialog. Each row shows text and a check icon. When the model is
 * checked the icon is visible and the text is blue; otherwise the icon is hidden and the text is
 * gray.
 */
package com.xy.gl.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.CheckedListModel;
import com.xy.gl.view.TextImageView;

import java.util.List;

/**
 * 
 * alert_list_check 列表模式适配器
 * 
 */
public class AlertListCheckAdpater extends BaseAdapter
{

	private List<CheckedListModel> models;
	private Context context;

	/** 按下前的状态 -1则无选中 */
	private int clickTemp = -1;

	/**
	 * 初始化组件相关<br />
	 * models 文本内容数据 context实例<br />
	 * 
	 */
	public AlertListCheckAdpater(List<CheckedListModel> models, Context context)
	{
		// The caller's list is kept by reference and must not be null, since getCount calls size
		// on it. Changes the caller makes appear after notifyDataSetChanged.
		this.models = models;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return models.size();
	}

	@Override
	public CheckedListModel getItem(int position)
	{
		return models.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (null == convertView)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			// 获取布局
			convertView = inflater.inflate(R.layout.alert_listview_dialog_check_item, null);
			// 获取Dialog中的List项子控件
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is a single letter drawn with the font from CRMUtils, so how it looks depends
		// on that font.
		holder.tvIcon.setText("A");
		holder.tvIcon.setTypeface(CRMUtils.getFontFace());
		// toString lets the model hold any text type.
		holder.tvContext.setText(models.get(position).getmTextContent().toString());

		// INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned whether or
		// not the row is checked.
		if (models.get(position).isChecked())
		{
			holder.tvIcon.setVisibility(View.VISIBLE);
			holder.tvContext.setTextColor(context.getResources().getColor(R.color.xy_blue));
		}
		else
		{
			holder.tvIcon.setVisibility(View.INVISIBLE);
			holder.tvContext.setTextColor(context.getResources().getColor(R.color.xy_gray));
		}
		return convertView;
	}

	/**
	 * Holds the two views looked up once per inflated row.
	 */
	class ViewHolder
	{
		private TextView tvContext;// 文字显示
		private TextImageView tvIcon;// 选中状态显示

		public ViewHolder(View itemView)
		{
			tvContext = (TextView) itemView.findViewById(R.id.tvDialogItem);
			tvIcon = (TextImageView) itemView.findViewById(R.id.tiv_dialog_check_item);
		}
	}
}
