/*
 * Shows circle members as rows of avatar, name and gender badge, in one of two modes fixed at
 * construction. In select mode, a row tap flips the model's checked flag and redraws the check
 * mark, and getSelectUsers later collects the checked models. Otherwise a row tap opens the
 * member's contact details. An avatar tap opens the details in both modes.
 */
package com.xy.gl.adapter.class_circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.model.class_circle.CircleMemberUserModel;
import com.xy.utils.SysAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类名称：ClassCircleMembersListAdapter
 * 描述类容：班级圈成员列表adapter
 */
public class ClassCircleMembersListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<CircleMemberUserModel> list;
    private ImageResizer m_irThumbnails;
    private Typeface m_typeface;
    private LayoutInflater inflater;
    /**
     * True shows the check marks and makes row taps toggle selection instead of opening details.
     */
    private boolean isSelectOperate;

    public ClassCircleMembersListAdapter(Activity mContext, ImageResizer imageResizer, Typeface typeface,boolean isSelectOperate) {
        this.mContext = mContext;
        this.m_irThumbnails = imageResizer;
        this.m_typeface = typeface;
        this.isSelectOperate = isSelectOperate;
        this.list = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
    }

    public void addAllItems(ArrayList<CircleMemberUserModel> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Swaps in an empty list, and addAllItems then appends to it.
     */
    public void clearAllItems() {
        if (list != null) {
            list.clear();
            list = null;
        }
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public CircleMemberUserModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.class_circle_members_list_item, parent, false);
            holder = new ViewHolder();
            holder.m_ChildChenked = (ImageView) convertView.findViewById(R.id.iv_circle_members_checked);
            holder.m_ChildHead = (ImageView) convertView.findViewById(R.id.iv_circle_members_head_img);
            holder.m_Nikname = (TextView) convertView.findViewById(R.id.tv_circle_members_nikname);
            holder.m_Gender = (TextView) convertView.findViewById(R.id.tv_circle_members_gender);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CircleMemberUserModel model = getItem(position);
        // Members without an avatar URL get the default head, so recycled views do not keep
        // another member's photo.
        if (!TextUtils.isEmpty(model.getHeadPhotoUrl()))
            m_irThumbnails.loadImage(model.getHeadPhotoUrl(), holder.m_ChildHead);
        else
            holder.m_ChildHead.setImageResource(R.mipmap.default_head);

        // Listeners are set on every bind with the current row's model, so recycled views act on
        // the row they now show.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectOperate){
                    gotoUserDatails(model);//跳转个人详情
                    return;
                }
                // Toggles the model at the bound position and redraws so the check mark follows
                // the flag.
                CircleMemberUserModel model = getItem(position);
                model.toggle();// 反转
                notifyDataSetChanged();
            }
        });
        holder.m_ChildHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserDatails(model);//跳转个人详情
            }
        });
        // The check mark reflects the model's checked flag in select mode and is hidden otherwise.
        if (isSelectOperate){
            holder.m_ChildChenked.setVisibility(View.VISIBLE);
            holder.m_ChildChenked.setSelected(model.isChecked());
        }else
            holder.m_ChildChenked.setVisibility(View.GONE);
        // Members with no name show the placeholder 无昵称.
        holder.m_Nikname.setText(TextUtils.isEmpty(model.getName()) ? "无昵称" : model.getName());
        // The supplied typeface renders the woman_icon and man_icon strings. Sex 2 gives the pink
        // badge and woman icon, and any other value gives the blue badge and man icon.
        holder.m_Gender.setTypeface(m_typeface);
        holder.m_Gender.setBackgroundResource(model.getSex() == 2 ? R.color.xy_pink : R.color.xy_blue);
        holder.m_Gender.setText(mContext.getResources().getText(model.getSex() == 2 ? R.string.woman_icon : R.string.man_icon));

        return convertView;
    }

    /**
     *
     * @param user
     * @Description：跳转用户个人详情
     */
    private void gotoUserDatails(CircleMemberUserModel user){
        // An empty ID stops here with a short user-not-found message instead of opening a details
        // screen.
        if (TextUtils.isEmpty(user.getID())) {
            SysAlertDialog.showAutoHideDialog(mContext, "", "用户不存在", Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent(mContext, ContactsDetailInfoActivity.class);
        intent.putExtra("UserID", user.getID());
        mContext.startActivity(intent);
    }

    /**
     * 获取所有已选择的用户
     * @return
     */
    public ArrayList<CircleMemberUserModel> getSelectUsers() {
        // Scans every row in list order and returns a new list of the checked models. The result
        // is empty when none are checked.
        ArrayList<CircleMemberUserModel> users = new ArrayList<>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            CircleMemberUserModel model = getItem(i);
            if (model == null) continue;
            if (model.isChecked()) {
                users.add(model);
            }
        }
        return users;
    }

    class ViewHolder {
        public ImageView m_ChildChenked;//选择按钮
        public ImageView m_ChildHead; // 头像
        public TextView m_Nikname; // 昵称
        public TextView m_Gender;//性别

    }
}
