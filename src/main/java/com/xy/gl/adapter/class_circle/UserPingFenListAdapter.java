/*
 * Lists the users who scored a topic, showing each one's avatar, name and mean score. Callers
 * append data with addAllItems and reset it with clearAllItems, and both refresh the list. Rows
 * are reused, but their child views are looked up again on each bind instead of being kept in a
 * holder. Avatars load through the shared ImageResizer, with a default head image when there is no
 * URL.
 */
package com.xy.gl.adapter.class_circle;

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
import com.xy.gl.model.class_circle.AnswerCommentInfoModel;
import com.xy.ui.ExtTextView;

import java.util.ArrayList;

/*
 *  说明：  话题评分列表适配器
 */
public class UserPingFenListAdapter extends BaseAdapter {

    private Context m_context;
    // 图片处理帮助类
    private ImageResizer m_irThumbnails;
    private ArrayList<AnswerCommentInfoModel> scoringUserList;

    public UserPingFenListAdapter(Context context, ImageResizer irThumbnails) {
        this.m_context = context;
        this.m_irThumbnails = irThumbnails;
        this.scoringUserList = new ArrayList<>();
    }

    /**
     * 向话题评分列表添加多个项目
     *
     * @param dataList
     */
    public void addAllItems(ArrayList<AnswerCommentInfoModel> dataList) {
        // Appends to the current items rather than replacing them.
        scoringUserList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 清除所有Item项目
     */
    public void clearAllItems() {
        if (scoringUserList != null) {
            scoringUserList.clear();
            scoringUserList = null;
        }
        // Leaves an empty, non-null list, which getCount relies on because it has no null check.
        scoringUserList = new ArrayList<AnswerCommentInfoModel>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scoringUserList.size();
    }

    @Override
    public AnswerCommentInfoModel getItem(int position) {
        return scoringUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.theme_detail_pf_user_list_item, null);
        }
        // These lookups run on every bind, including for recycled rows.
        ImageView ivUserImg = (ImageView) convertView.findViewById(R.id.iv_user_img);
        ExtTextView etvUserName = (ExtTextView) convertView.findViewById(R.id.etv_pf_user_name);
        TextView tvFraction = (TextView) convertView.findViewById(R.id.tv_pf_fraction);

        AnswerCommentInfoModel itemInfo = getItem(position);

        // The else branch also replaces an avatar left in a recycled row by its earlier item.
        if (!TextUtils.isEmpty(itemInfo.getHeadPhotoUrl())) {
            m_irThumbnails.loadImage(itemInfo.getHeadPhotoUrl(), ivUserImg);
        } else {
            ivUserImg.setImageResource(R.mipmap.default_head);
        }
        //用户名称
        etvUserName.setText(itemInfo.getName());
        //评分
        tvFraction.setText(itemInfo.getMeanscore());

        return convertView;
    }
}
