/*
 * A transparent, focusable popup offering a comment action and a "graded" action for one answer
 * item, slid in beside an anchor view. show records the item's position and model, places the
 * window to the left of the anchor with matching vertical centres, then animates its panel. A tap
 * from a logged-out user only dismisses the popup. Otherwise the listener receives index 1 for
 * comment or 2 for the other action, along with the last recorded position and model.
 * setItemOnClickListener must be called before such taps, because the listener is used without a
 * null check.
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
import com.xy.gl.model.class_circle.AnswerInfoModel;
import com.xy.gl.util.UserUtils;

public class PopupWAnswerMoreOperate extends PopupWindow {
    private OnItemOnClickListener mItemOnClickListener;
    private Context mContext;
    private LinearLayout mLlAnswerMoreOperate;
    private LinearLayout mLlAnswerComment;
    private TextImageView mTivAnswerComment;
    private TextView mTvAnswerComment;
    private LinearLayout mLlAnswerMore;
    private TextImageView mTivAnswerMore;
    private TextView mTvAnswerMore;
    private Typeface fontFace;
    private AnswerInfoModel themeInfo;
    private int mPosition;
    private final int[] mLocation = new int[2];

    /**
     * The praise row is hidden, and the "more" row is repurposed with the graded icon and label;
     * only the comment and more rows get the click handler.
     */
    public PopupWAnswerMoreOperate(Context context, Typeface _fontFace) {
        this.mContext = context;
        fontFace = _fontFace;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View _contentView = LayoutInflater.from(mContext).inflate(R.layout.pw_theme_item_more_operate,
                null);
        setContentView(_contentView);
        mLlAnswerMoreOperate = (LinearLayout) _contentView.findViewById(R.id.ll_theme_more_operate);
        LinearLayout ll_theme_praise = (LinearLayout) _contentView.findViewById(R.id.ll_theme_praise);
        ll_theme_praise.setVisibility(View.GONE);
        mLlAnswerComment = (LinearLayout) _contentView.findViewById(R.id.ll_theme_comment);
        mTivAnswerComment = (TextImageView) _contentView.findViewById(R.id.tiv_theme_comment);
        mTivAnswerComment.setTypeface(fontFace);
        mTvAnswerComment = (TextView) _contentView.findViewById(R.id.tv_theme_comment_hint);
        mLlAnswerMore = (LinearLayout) _contentView.findViewById(R.id.ll_theme_more);
        mLlAnswerMore.setVisibility(View.VISIBLE);
        mTivAnswerMore = (TextImageView) _contentView.findViewById(R.id.tiv_theme_more);
        mTivAnswerMore.setText(mContext.getResources().getString(R.string.theme_graded_icon));
        mTivAnswerMore.setTypeface(fontFace);
        mTvAnswerMore = (TextView) _contentView.findViewById(R.id.tv_theme_more);
        mTvAnswerMore.setText(mContext.getResources().getString(R.string.graded));
        mLlAnswerComment.setOnClickListener(onclick);
        mLlAnswerMore.setOnClickListener(onclick);
    }

    public void show(View parent, int position, AnswerInfoModel _themeInfo) {
        // A null model keeps the previous position and model, so later taps still report those.
        if (_themeInfo != null) {
            this.mPosition = position;
            themeInfo = _themeInfo;
        }
        parent.getLocationOnScreen(mLocation);
        // x puts the popup's right edge at the anchor's left edge. y centres it on the anchor; for
        // example, an anchor at y 500 and 100 tall with a 60 px popup gives 500 - (60 - 100) / 2 =
        // 520.
        showAtLocation(parent, Gravity.NO_GRAVITY, mLocation[0] - getWidth(),
                mLocation[1] - (getHeight() - parent.getHeight()) / 2);
        // The panel starts shifted right by the anchor width plus the popup width and slides to
        // its place over 500 ms; setFillAfter holds the end position.
        TranslateAnimation animation = new TranslateAnimation(parent.getWidth() + getWidth(), 0, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        mLlAnswerMoreOperate.startAnimation(animation);
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // mContext is cast to Activity here, so the constructor must receive an Activity
            // context.
            if (!UserUtils.getInstance().userIsLogin((Activity) mContext)) {
                dismiss();
                return;
            }
            switch(view.getId()) {
                case R.id.ll_theme_praise:
                    break;
                case R.id.ll_theme_comment:
                    mItemOnClickListener.onItemClick(1, mPosition, themeInfo);
                    break;
                case R.id.ll_theme_more:
                    mItemOnClickListener.onItemClick(2, mPosition, themeInfo);
                    break;
            }
        }
    };

    public interface OnItemOnClickListener {
        public void onItemClick(int index, int position, AnswerInfoModel themeInfo);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    @Override
    public void update() {
        super.update();
    }
}
