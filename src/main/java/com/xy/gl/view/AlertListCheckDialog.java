/*
 * Shows a titled list dialog in either single-choice or multi-choice mode. In single-choice mode,
 * the row whose text equals object starts checked; a tap checks only that row, closes the dialog
 * and passes the position to the DialogInterface.OnClickListener. In multi-choice mode
 * (isCheckBoxl), taps toggle rows up to selectNum checked rows, and the bottom button passes every
 * checked row to OnClickConfirmListener before cancelling. onCreate reads confirmListener only
 * once, so it must be set before the dialog is first shown; selectNum is read on each tap. The
 * list height is capped at number rows.
 */
package com.xy.gl.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.gl.R;
import com.xy.gl.adapter.other.AlertListCheckAdpater;
import com.xy.utils.SysAlertDialog;

import java.util.ArrayList;

/**
 * 显示选项的AlertDialog
 * 可以多选可以单选
 */
public class AlertListCheckDialog extends Dialog {
    private SysAlertDialog.CancelListener cancelListener;//取消的接口
    private String m_strTitle;//标题
    private CharSequence[] m_arrItems;//子项目
    private DialogInterface.OnClickListener m_listenerItemClick;
    private boolean m_bSelect;//判断是否选择
    private boolean isCheckBoxl;
    private ListView lvContent;
    private AlertListCheckAdpater alertListCheckDialog;
    private int len = 0;
    private int number;//默认显示条数
    private int selectNum;
    private Object object;
    private OnClickConfirmListener confirmListener;

    /**
     * bSelect selects the selectDialog style; onCreate then hides the bottom button and centres
     * the window vertically instead of pinning it to the bottom.
     */
    public AlertListCheckDialog(Context context, String strTitle, CharSequence[]
            arrItems, DialogInterface.OnClickListener listItemClick, boolean bSelect, Object object, int number, boolean isCheckBoxl) {
        //确定选择的时候使用selectDialog
        super(context, bSelect ? R.style.selectDialog : R.style.listviewDialog);
        this.setCanceledOnTouchOutside(true);
        m_listenerItemClick = listItemClick;
        m_arrItems = arrItems;
        m_strTitle = strTitle;
        m_bSelect = bSelect;
        this.isCheckBoxl = isCheckBoxl;
        this.object = object;
        this.number = number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.alert_listview_dialog, null);

        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        if (!TextUtils.isEmpty(m_strTitle)) {//判断不是空
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(m_strTitle);
        }
        lvContent = (ListView) view.findViewById(R.id.lvContent);
        ArrayList<CheckedListModel> checkedList = new ArrayList<>();
        for (int i = 0; i < m_arrItems.length; i++) {
            checkedList.add(i, new CheckedListModel(m_arrItems[i]));
        }
        alertListCheckDialog = new AlertListCheckAdpater(checkedList, getContext());
        lvContent.setAdapter(alertListCheckDialog);
        // Caps the visible height; for example, 8 items with number 5 size the list to the first
        // five rows plus four dividers, and the rest scroll.
        setListViewHeightBasedOnChildren(lvContent, number);
        Button btnCancel = (Button) view.findViewById(R.id.btnAlertCancel);
        if (m_bSelect) {
            btnCancel.setVisibility(View.GONE);
        } else {
            // In multi-choice mode the button confirms the selection; otherwise it only closes the
            // dialog.
            btnCancel.setText(isCheckBoxl ? "确定" : "取消");
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CheckedListModel> checkedLists = new ArrayList<CheckedListModel>();
                // Collects the checked rows in list order; the list can be empty if nothing was
                // checked.
                if (isCheckBoxl) {
                    for (int i = 0; i < alertListCheckDialog.getCount(); i++) {
                        if (alertListCheckDialog.getItem(i).isChecked()) {
                            checkedLists.add(alertListCheckDialog.getItem(i));
                        }
                    }
                    if (confirmListener != null) {
                        confirmListener.clickConfirmListener(checkedLists);
                    }
                }
                // The dialog is cancelled after any confirm callback, and the optional cancel
                // listener runs last.
                cancel();
                if (cancelListener != null) {//关闭监听
                    cancelListener.cancel();
                }
            }
        });

        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();//属性
        lp.gravity = m_bSelect ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        // Applies the changed gravity to the window.
        this.onWindowAttributesChanged(lp);


        //判断是否可被选中
        if (isCheckBoxl) {
            // Without a confirm listener, no row click handler is installed, so taps on rows do
            // nothing.
            if (confirmListener == null) {
                return;
            }
            setCheckBox();
        } else {
            // Likewise, without an item listener, single-choice rows get no click handler and
            // nothing is preselected.
            if (m_listenerItemClick == null) {//Item点击事件
                return;
            }
            setRadioSelect();
        }
    }

    /**
     * Builds and shows a single-choice dialog in the select style, with no bottom button; object
     * names the row to preselect.
     */
    public static Dialog showSelectDialog(Context context, String strTitle,
                                          CharSequence[] arrItems,
                                          DialogInterface.OnClickListener listItemClick, Object object, int number) {
        AlertListCheckDialog dlg = new AlertListCheckDialog(context, strTitle, arrItems, listItemClick, true, object, number, false);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        return dlg;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // len counts the checked rows and stays between 0 and selectNum; for example, with
            // selectNum 2 and two rows checked, tapping a third row shows a toast and changes
            // nothing, while tapping a checked row unchecks it and lowers len to 1. If selectNum
            // is left at its default of 0, no row can be checked.
            if (isCheckBoxl) {
                if (alertListCheckDialog.getItem(position).isChecked()) {
                    if (len > 0) {
                        len--;
                        alertListCheckDialog.getItem(position).setChecked(false);
                    } else {
                        return;
                    }
                } else {
                    if (len < selectNum) {
                        len++;
                        alertListCheckDialog.getItem(position).setChecked(true);
                    } else {
                        Toast.makeText(getContext(), "最多选择" + selectNum + "个", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                alertListCheckDialog.notifyDataSetChanged();
            } else {
                // Radio behaviour: the tapped row is checked, every other row is cleared, the
                // dialog is cancelled, and only then is the position reported, with this dialog as
                // the DialogInterface.
                alertListCheckDialog.getItem(position).setChecked(true);
                for (int i = 0; i < alertListCheckDialog.getCount(); i++) {
                    if (i != position) {
                        alertListCheckDialog.getItem(i).setChecked(false);
                    }
                }
                alertListCheckDialog.notifyDataSetChanged();
                cancel();
                m_listenerItemClick.onClick(AlertListCheckDialog.this, position);
            }
        }
    };

    /**
     * 可以多选
     */
    private void setCheckBox() {
        lvContent.setOnItemClickListener(itemClickListener);
    }

    /**
     * 单选
     */
    private void setRadioSelect() {
        for (int i = 0; i < alertListCheckDialog.getCount(); i++) {
            // Every row whose text equals object is checked and scrolled to, so with several
            // matches the last one stays in view; a null object matches no row.
            if (alertListCheckDialog.getItem(i).getmTextContent().equals(object)) {
                alertListCheckDialog.getItem(i).setChecked(true);
                alertListCheckDialog.notifyDataSetChanged();
                lvContent.setSelection(i);
            }
        }
        lvContent.setOnItemClickListener(itemClickListener);
    }

    /**
     * Must run after the adapter is set. Each of the first number rows is built without recycling
     * and measured with measure(0, 0), which means unspecified width and height, so each row gets
     * its natural height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, int number) {
        // 获取ListView对应的Adapter
        Adapter listAdapter = listView.getAdapter();
        int index = listAdapter.getCount();//总共条数
        if (index > number) {
            index = number;
        }
        int totalHeight = 0;
        for (int i = 0; i < index; i++) {
            View listItem = listAdapter.getView(i, null, listView);//Item View
            listItem.measure(0, 0);
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();//获取Item View的高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider fewer than rows; for example, three rows of 40 px with a 1 px
        // divider give 122 px.
        params.height = totalHeight + (listView.getDividerHeight() * (index - 1));//Item高度和和分割线的高度和
        listView.setLayoutParams(params);
    }

    /**
     * Sets the listener for multi-choice mode; call before show().
     */
    public void setOnClickConfirmListener(OnClickConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Sets how many rows may be checked in multi-choice mode.
     */
    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public interface OnClickConfirmListener {
        public void clickConfirmListener(ArrayList<CheckedListModel> checkedListModelArrayList);
    }
}
