/*
 * Backs the group member screen in two modes chosen by m_type at construction. In mode 0 it fills
 * a grid of member cells and appends placeholder entries at the end of the list, which
 * GridItemView draws as an invite cell and, for tribe members, a delete cell. Other modes use a
 * list row with a role label and an operation button that only mode 2 shows for non-managers.
 * Clicks on a grid cell or on a row's button go to the OnClickListener set through
 * setOnClickListener, with the position and the current isTribeMember flag.
 */
package com.xy.gl.adapter.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表
 * 
 */
public class GroupMemberListAdpater extends BaseAdapter {

    /**
     * 当前界面类型：type = 0 网格显示成员（含邀请/删除按钮），其他为列表显示；type = 2 时非管理员成员显示删除按钮
     */
    private int m_type;
    /**
     * Set by the two-argument addAllItems and read when drawing the grid and on every click; it
     * decides whether one or two placeholder cells end the grid.
     */
    private boolean isTribeMember;
    private Context m_context;
    private ArrayList<UserInfoModel> memberList;
    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnClickListener clickListener;
    private ImageResizer m_headThumbnail;
    private Typeface m_typeface;

    public GroupMemberListAdpater(Activity context, Typeface typeface, int type,
                                  ImageResizer headThumbnail) {
        m_context = context;
        m_typeface = typeface;
        m_type = type;
        m_headThumbnail = headThumbnail;
        memberList = new ArrayList<UserInfoModel>();
    }

    /**
     * 添加数据
     *
     * @param addList 需要新加的成员
     */
    public void addAllItems(ArrayList<UserInfoModel> addList, boolean isTribeMember) {
        // This overload replaces the contents rather than appending, and addList must not be
        // empty, because its first element is copied as the placeholder.
        this.isTribeMember = isTribeMember;
        if (memberList.size() > 0) {
            memberList.clear();
        }
        memberList.addAll(addList);
        // 末尾追加占位项，用作“邀请”（及“删除”）按钮
        memberList.add(addList.get(0));
        // For example, 5 members give 6 entries, with position 5 as the invite cell; with
        // isTribeMember true they give 7, where position 5 is invite and 6 is delete.
        if (isTribeMember) {
            memberList.add(addList.get(0));
        }
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param addList 需要新加的成员
     */
    public void addAllItems(List<UserInfoModel> addList) {
        // Appends without clearing, adds no placeholders and leaves isTribeMember unchanged.
        memberList.addAll(addList);
        notifyDataSetChanged();
    }

    /**
     * 清空数据源
     */
    public void clearAllItems() {
        if (memberList != null) {
            memberList.clear();
            memberList = null;
        }
        // Leaves an empty list rather than null, so getCount returns 0 and later appends work.
        memberList = new ArrayList<UserInfoModel>();
        notifyDataSetChanged();

    }

    /**
     * 移除数据源
     *
     * @param position 下标值
     */
    public void remove(int position) {
        // The index counts over the whole list, placeholder entries included.
        memberList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberList == null ? 0 : memberList.size();
    }

    @Override
    public UserInfoModel getItem(int index) {
        return memberList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // The layout and child lookups depend on m_type, which is fixed at construction, so
            // every recycled view matches the current mode. Only the list layout has a role view;
            // in mode 0 m_tvRole stays null and is never used.
            if (m_type == 0) {
                view = LayoutInflater.from(m_context).inflate(
                        R.layout.group_info_member_list_item, parent, false);
                holder.m_ivHead = (ImageView) view
                        .findViewById(R.id.iv_group_member_list_item_head);
                holder.m_tivOperationBtn = (TextImageView) view
                        .findViewById(R.id.tiv_group_member_list_item_btn);
                holder.m_tivOperationBtn.setTypeface(m_typeface);
                holder.m_tvName = (TextView) view
                        .findViewById(R.id.tv_group_member_list_item_name);
            } else {
                view = LayoutInflater.from(m_context).inflate(
                        R.layout.group_member_list_item, parent, false);
                holder.m_ivHead = (ImageView) view
                        .findViewById(R.id.iv_group_member_list_item_head);
                holder.m_tvName = (TextView) view
                        .findViewById(R.id.tv_group_member_list_item_name);
                holder.m_tvRole = (TextView) view
                        .findViewById(R.id.tv_group_member_list_item_role);
                holder.m_tivOperationBtn = (TextImageView) view
                        .findViewById(R.id.tiv_group_member_list_item_delete);
                holder.m_tivOperationBtn.setTypeface(m_typeface);
            }

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        if (m_type != 0) {

            // Each bind gives the button a listener for its current position, so a recycled row
            // reports the row it now shows.
            holder.m_tivOperationBtn.setOnClickListener(new MyOnClickListener(position));

            // In list modes every entry is a member, because placeholders are added only by the
            // two-argument addAllItems.
            UserInfoModel item = getItem(position);

            if (!TextUtils.isEmpty(item.getHeadImagePath())) {
                m_headThumbnail.loadImage(
                        item.getHeadImagePath(),
                        holder.m_ivHead);
            } else {
                holder.m_ivHead.setImageResource(R.mipmap.default_head);
            }

            String name;
            if (TextUtils.isEmpty(item.getUserName())) {
                name = "无名称";
            } else {
                name = item.getUserName();
            }

            if (item.getUserType() == 0) {// 老师
                name += "（老师）";
            }

            holder.m_tvName.setText(name);

            // The button starts hidden on every bind; below, managers show the role label and keep
            // the button hidden, while non-managers hide the label and show the button only in
            // mode 2.
            holder.m_tivOperationBtn.setVisibility(View.GONE);
            if (item.IsManager()) {
                holder.m_tvRole.setVisibility(View.VISIBLE);
            } else {

                if (m_type == 2) {
                    holder.m_tivOperationBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.m_tivOperationBtn.setVisibility(View.GONE);
                }
                holder.m_tvRole.setVisibility(View.GONE);
            }

        } else {
            GridItemView(position, view, holder);
        }

        return view;
    }

    /**
     * Draws one grid cell and makes the whole cell clickable. Because && binds tighter than ||,
     * the first test reads as (second to last and tribe member) or (last and not tribe member),
     * which picks the invite cell; the last cell of a tribe member is the delete cell. Every
     * branch sets the visibility and text colour of both views, so a recycled cell that was a
     * placeholder turns back into a member cell.
     */
    private void GridItemView(final int position, View view, ViewHolder holder) {
        view.setOnClickListener(new MyOnClickListener(position));
        if ((position == getCount() - 2 && isTribeMember)
                || position == getCount() - 1 && !isTribeMember) {// 邀请成员
            holder.m_tivOperationBtn.setVisibility(View.VISIBLE);
            holder.m_ivHead.setVisibility(View.GONE);
            holder.m_tvName.setTextColor(m_context.getResources().getColor(
                    R.color.xy_little_blue));
            holder.m_tivOperationBtn.setTextColor(m_context.getResources().getColor(
                    R.color.xy_little_blue));
            holder.m_tivOperationBtn.setText(m_context.getResources().getText(R.string.invite_add_icon));
            holder.m_tvName.setText("邀请");
        } else if (position == getCount() - 1 && isTribeMember) {// 删除成员
            holder.m_tivOperationBtn.setVisibility(View.VISIBLE);
            holder.m_ivHead.setVisibility(View.GONE);
            holder.m_tvName.setTextColor(m_context.getResources().getColor(
                    R.color.xy_little_pink));
            holder.m_tivOperationBtn.setTextColor(m_context.getResources().getColor(
                    R.color.xy_little_pink));
            holder.m_tivOperationBtn.setText(m_context.getResources().getText(R.string.kicking_icon));
            holder.m_tvName.setText("删除");
        } else {
            holder.m_tivOperationBtn.setVisibility(View.GONE);
            holder.m_ivHead.setVisibility(View.VISIBLE);
            holder.m_tvName.setTextColor(m_context.getResources().getColor(
                    R.color.xy_gray));
            // Only member cells read their model; placeholders are copies of the first member, and
            // their data is not shown.
            UserInfoModel item = getItem(position);
            if (!TextUtils.isEmpty(item.getHeadImagePath())) {
                m_headThumbnail.loadImage(item.getHeadImagePath(),
                        holder.m_ivHead);
            } else {
                holder.m_ivHead.setImageResource(R.mipmap.default_head);
            }
            holder.m_tvName.setText(TextUtils.isEmpty(item.getUserName()) ? ""
                    : item.getUserName());
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    class ViewHolder {
        ImageView m_ivHead;
        TextView m_tvName;
        TextView m_tvRole;
        TextImageView m_tivOperationBtn;
    }

    /**
     * Keeps the position from bind time, while isTribeMember is read from the adapter at click
     * time.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int currentPosition;

        public MyOnClickListener(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(currentPosition, isTribeMember);
            }
        }

    }

    public interface OnClickListener {
        void onClick(int position, boolean isTribeMember);
    }

}
