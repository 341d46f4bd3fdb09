/*
 * Popup with praise and comment actions for one row of the theme list. The constructor inflates
 * the layout, hides the third action and sends both action clicks to one handler. show fills the
 * praise icon and label from the row's model and places the popup just left of the anchor, sliding
 * in. A click checks login first, flips the model's praise flag when praise was chosen, and
 * reports the index and row to the listener.
 */
package com.xy.gl.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.util.UserUtils;

/**
 * 说说列表项的更多操作：赞（或取消赞）与评论，从按钮左侧滑出。
 */
public class PopupWThemeMoreOperate extends PopupWindow {
    private OnItemOnClickListener mItemOnClickListener;
    private Context mContext;
    private LinearLayout mLlThemeMoreOperate;
    private TextImageView mTivThemePraise;
    private TextView mTvThemePraise;
    private ThemeInfoModel themeInfo;
    /**
     * Row position and model from the latest show call that had a non-null model; clicks report
     * these values.
     */
    private int mPosition;
    /**
     * Reused buffer for the anchor's screen x [0] and y [1].
     */
    private final int[] mLocation = new int[2];

    public PopupWThemeMoreOperate(Context context, Typeface fontFace) {
        this.mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that touches outside can close the popup; transparent
        // leaves only the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pw_theme_item_more_operate, null);
        setContentView(contentView);
        mLlThemeMoreOperate = (LinearLayout) contentView.findViewById(R.id.ll_theme_more_operate);
        LinearLayout llPraise = (LinearLayout) contentView.findViewById(R.id.ll_theme_praise);
        mTivThemePraise = (TextImageView) contentView.findViewById(R.id.tiv_theme_praise);
        mTivThemePraise.setTypeface(fontFace);
        mTvThemePraise = (TextView) contentView.findViewById(R.id.tv_theme_praise_hint);
        LinearLayout llComment = (LinearLayout) contentView.findViewById(R.id.ll_theme_comment);
        TextImageView tivComment = (TextImageView) contentView.findViewById(R.id.tiv_theme_comment);
        tivComment.setTypeface(fontFace);
        // The shared layout's third action is hidden, leaving only praise and comment.
        contentView.findViewById(R.id.ll_theme_more).setVisibility(View.GONE);
        llPraise.setOnClickListener(onclick);
        llComment.setOnClickListener(onclick);
    }

    /**
     * Shows the popup left of parent, centred on it vertically, for the row at position.
     */
    public void show(View parent, int position, ThemeInfoModel _themeInfo) {
        // A null model keeps the previous position and model, so a click then acts on the earlier
        // row.
        if (_themeInfo != null) {
            this.mPosition = position;
            themeInfo = _themeInfo;
            boolean praised = themeInfo.getIsPraise();
            mTivThemePraise.setText(mContext.getResources().getText(praised ? R.string.theme_praise_icon : R.string.praise_num_icon));
            mTvThemePraise.setText(praised ? "取消" : "赞");
        }
        parent.getLocationOnScreen(mLocation);
        // x puts the popup's right edge at the anchor's left edge; y centres it on the anchor.
        // Example: anchor top 500, popup 120 high, anchor 40 high gives 500 - (120 - 40) / 2 =
        // 460.
        showAtLocation(parent, Gravity.NO_GRAVITY, mLocation[0] - getWidth(),
                mLocation[1] - (getHeight() - parent.getHeight()) / 2);
        // The popup starts shifted right by the anchor's width plus its own and slides into place
        // over 500 ms; setFillAfter keeps it at the end position.
        TranslateAnimation animation = new TranslateAnimation(parent.getWidth() + getWidth(), 0, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        mLlThemeMoreOperate.startAnimation(animation);
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When the user is not logged in, the popup closes and the listener is not called. The
            // context is cast to Activity for this check.
            if (!UserUtils.getInstance().userIsLogin((Activity) mContext)) {
                dismiss();
                return;
            }
            switch (view.getId()) {
                case R.id.ll_theme_praise:
                    // The model is handed on with its new praise state: the list sends 3026 for
                    // praised and 3027 for not praised.
                    themeInfo.setIsPraise(themeInfo.getIsPraise() ? 0 : 1);
                    mItemOnClickListener.onItemClick(1, mPosition, themeInfo);
                    break;
                case R.id.ll_theme_comment:
                    mItemOnClickListener.onItemClick(2, mPosition, themeInfo);
                    break;
            }
        }
    };

    /** index 1 = praise or cancel praise, 2 = comment */
    public interface OnItemOnClickListener {
        void onItemClick(int index, int position, ThemeInfoModel themeInfo);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }
}
