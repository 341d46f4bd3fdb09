/*
 * A focusable popup that lists OptionOperateModel entries and forwards row taps to the caller's
 * OnItemClickListener. Each row shows an optional icon-font glyph, a name and an update marker.
 * The full constructor sets the size and background, then initView inflates the list, installs the
 * adapter and makes any touch on the content root dismiss the popup. The one-argument constructor
 * does none of this and leaves the content, adapter and font unset.
 */
package com.xy.gl.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.other.OptionOperateModel;
import com.xy.gl.util.CRMUtils;

import java.util.List;

public class MyPopupWindow extends PopupWindow {
private View view;
    private Context mContext;
    private MyPopupWindowAdapter adapter;
    private Typeface fontFace;
    /**
     * 直接从父窗体继承
     * @param context
     */
    public MyPopupWindow(Context context) {
        // Only initialises the base PopupWindow; the caller must supply content and size.
        super(context);
    }


    public MyPopupWindow(Context context, List<OptionOperateModel> datas,
                         AdapterView.OnItemClickListener onItemClickListener, int width, int height, int bg_color) {
        super(context);
        this.mContext = context;
        fontFace = CRMUtils.getFontFace();
        //设置宽度
        setWidth(width);
        // The height grows by one pixel per extra item; for example, height 300 with 4 items gives
        // 303.
        if (datas.size() > 1) {
        //设置高度
        setHeight(height + datas.size() - 1);
        } else {
         setHeight(height);
         }
        setFocusable(true);
        //设置背景
        if (bg_color != 0) {
            setBackgroundDrawable(context.getResources().getDrawable(bg_color));
        } else {
            setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.uvv_titlebar_bg)));
    }
        initView(context, datas, onItemClickListener, bg_color);
    }

    public void initView(Context context, final List<OptionOperateModel> data,
                         final AdapterView.OnItemClickListener onItemClickListener, int bg_color) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.pw_list_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_popup);
        adapter = new MyPopupWindowAdapter(data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        setContentView(view);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch delivered to the root view dismisses the popup; returning false leaves
                // the event unconsumed.
                dismiss();
                return false;
            }
        });
    }


    @Override
    public void showAsDropDown(View anchor) {
        // Only on API level 24, the height is replaced by the space from the anchor's visible
        // bottom to the bottom of the display; for example, a 1920 px display and an anchor bottom
        // of 300 give 1620.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }


    /**
     * Reads the caller's list directly, so changes to that list show up after the next redraw.
     */
    class MyPopupWindowAdapter extends BaseAdapter {


        List<OptionOperateModel> list;

        public MyPopupWindowAdapter(List<OptionOperateModel> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public OptionOperateModel getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row view is inflated only when no recycled view is offered. Every field is
                // reset below, so a recycled row never keeps the previous item's icon or marker.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pw_list_item, null);
            }
            TextImageView textImageView = (TextImageView) convertView.findViewById(R.id.tiv_popup_item_icon);
            textImageView.setTypeface(fontFace);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_popup_item_text);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_popup_item_update_hint);
            OptionOperateModel operateModel = getItem(position);
            if (!TextUtils.isEmpty(operateModel.getIconText())) {
                textImageView.setVisibility(View.VISIBLE);
                textImageView.setText(operateModel.getIconText());
            } else {
                textImageView.setVisibility(View.GONE);
            }
            textView.setText(operateModel.getName());
            // The update marker shows for any non-zero state.
            imageView.setVisibility(operateModel.getUpdateState() != 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }

    }

}
