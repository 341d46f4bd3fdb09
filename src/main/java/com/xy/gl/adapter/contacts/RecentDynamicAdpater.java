/*
 * Feeds a list of recent dynamic messages, where each row shows a cover image, title, short date,
 * abstract, full receive time and an expand label. addAllItem replaces the whole backing list and
 * notifies the view. getView then recycles rows through a ViewHolder kept as the row tag and
 * rebinds every field from the model at that position. When a model has no cover URL, its business
 * type picks a bundled drawable. The expand label's visibility is decided after layout by a posted
 * task that checks whether the abstract runs past four lines.
 */
package com.xy.gl.adapter.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.model.contacts.RecentDynamicModel;
import com.xy.ui.PreviewFrameLayout;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecentDynamicAdpater extends BaseAdapter {
	
	private Context m_context;
	private LayoutInflater inflater;
	private List<RecentDynamicModel> list;
	private ImageResizer imageResizer;//缩略图设置缓存
	/**
	 * Month-day pattern handed to DateTimeUtils for the header date; SimpleDateFormat is not
	 * thread-safe, and here it is only used from getView on the UI thread.
	 */
	private SimpleDateFormat sdfs = new SimpleDateFormat("M月d日");
	
	public RecentDynamicAdpater(Context context,ImageResizer mImageWorker) {
		m_context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<RecentDynamicModel>();
		imageResizer = mImageWorker;
	}
	
	/**
	 * Replaces rather than appends, so old rows are dropped before the new ones are added; a null
	 * argument makes addAll throw after the list has already been cleared.
	 */
	public void addAllItem(ArrayList<RecentDynamicModel> m_list){
		if (list.size() > 0) {
			list.clear();
		}
		list.addAll(m_list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public RecentDynamicModel getItem(int position) {
		return list.get(position);
	}
	 /**
	  * Holds the row currently being bound and is overwritten on every getView call, which is why
	  * the posted measuring task captures its own local copy below.
	  */
	 ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 holder = null;
		// Child views are looked up only when a new row view is inflated; a recycled row reuses
		// the holder from its tag, so each row view runs the lookups once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_system_msg_item, parent, false);
			 holder = new ViewHolder();
			 holder.tv_Title = (TextView) convertView.findViewById(R.id.tv_message_system_title);
			 holder.tv_Date = (TextView) convertView.findViewById(R.id.tv_message_system_date);
			 holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_message_system_describe);
			 holder.tv_allText = (TextView) convertView.findViewById(R.id.tv_message_system_all_text);
			 holder.tv_receiveDate = (TextView) convertView.findViewById(R.id.tv_message_system_receive_date);
			 holder.iv_MessageImg = (ImageView) convertView.findViewById(R.id.iv_message_system_image);
			 PreviewFrameLayout mLayout_item = (PreviewFrameLayout)convertView.findViewById(R.id.rl_message_system_image);
			 mLayout_item.setParentLimit(true);
			 // The frame gets a ratio of 3.0/1.67, roughly 1.80, plus the parent limit flag; this
			 // happens once per new row view, not on each recycle.
			 mLayout_item.setAspectRatio(3.0/1.67);
			 convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecentDynamicModel model = list.get(position);
		// The background is reset on every bind, so a recycled row shows the theme placeholder
		// color while a remote cover loads.
		holder.iv_MessageImg.setBackgroundColor(m_context.getResources().getColor(R.color.theme_image_bg));
		// A non-empty cover URL loads through the shared ImageResizer cache; otherwise
		// businessType 11, 41 and 61 each map to their own drawable, and any other value,
		// including 0, gets the generic one.
		if (!TextUtils.isEmpty(model.getCoverImageUrl())) {
			imageResizer.loadImage(model.getCoverImageUrl(), holder.iv_MessageImg);
		}else {
			int nType = model.getBusinessType();
			switch(nType) {
				case 11:
					holder.iv_MessageImg.setImageResource(R.mipmap.system_message_img_1);
					break;
				case 41:
					holder.iv_MessageImg.setImageResource(R.mipmap.system_message_img_4);
					break;
				case 61:
					holder.iv_MessageImg.setImageResource(R.mipmap.system_message_img_6);
					break;
				default:
					holder.iv_MessageImg.setImageResource(R.mipmap.system_message_img);
			}
		}
		holder.tv_Title.setText(TextUtils.isEmpty(model.getMsgTitle()) ? "" : model.getMsgTitle());
		// Both date views come from the same createDate: the header uses the month-day pattern in
		// sdfs, the lower line a fuller form from getYMDHMdate, and an empty date leaves both
		// blank.
		holder.tv_Date.setText(TextUtils.isEmpty(model.getCreateDate()) ? "" : DateTimeUtils.getDefinedMdate(model.getCreateDate(), sdfs));
		
		holder.tv_describe.setText(TextUtils.isEmpty(model.getAbstract()) ? "" : model.getAbstract());
		holder.tv_receiveDate.setText(TextUtils.isEmpty(model.getCreateDate()) ? "" : DateTimeUtils.getYMDHMdate(model.getCreateDate()));
		
		//行内控件在布局后再测量，需绑定本行的holder
		final ViewHolder rowHolder = holder;
		// Counting lines needs laid-out text, so the check is posted to run after layout; the
		// label shows only above 4 lines, and every bind posts a fresh check against the row's new
		// text.
		holder.tv_describe.post(new Runnable() {
			@Override
			public void run() {
				boolean showAndHideChild = Utils.isExceedMaxLines(rowHolder.tv_describe, 4);
				rowHolder.tv_allText.setVisibility(showAndHideChild ? View.VISIBLE : View.GONE);
			}
		});
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		ImageView iv_MessageImg;//图片封面
		TextView tv_Title; //标题
		TextView tv_Date; //日期
		TextView tv_describe; //描述
		TextView tv_allText; //全文
		TextView tv_receiveDate; //接收日期
	}

}
