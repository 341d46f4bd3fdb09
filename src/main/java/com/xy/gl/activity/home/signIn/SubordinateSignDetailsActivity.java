/*
 * Shows a subordinate's field sign-ins for one month and lets the user switch months through a
 * popup list covering the past year. onCreate runs initHttp before initView, so the request
 * manager and its callback exist when initView ends by calling getData for the current month. The
 * callback fills or clears the sign list and toggles the loading view and the hint text, which
 * also works as a retry button. One item-click listener serves both the sign list and the month
 * popup, and isCalender tells them apart: the calendar icon sets it and the popup's dismissal
 * clears it.
 */
package com.xy.gl.activity.home.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.home.signIn.SubordinateSignCalendarlAdpater;
import com.xy.gl.adapter.home.signIn.SubordinateSignDetailsAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.work.signIn.SubordinateSignDetailsModel;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.view.MyPopupWindow;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SubordinateSignDetailsActivity extends BaseActivity {

    private PullToRefreshListView mPrlSignListView;
    private TextImageView mCalenderIcon;
    private TextView mTvYearMonthText;
    
    private PopupWindow morePopup;
    private ListView mListView;
    private View mPopListView;
    
    private SubordinateSignDetailsAdpater mSubSignAdpater;
    private SubordinateSignCalendarlAdpater mAdpater;
    
    private int mYear;
    private int mMonth;
    
    private ArrayList<SubordinateSignDetailsModel> signDetailsModels;
    private UserInfoModel mUserInfoModel;
    
    private List<String> mYearMonthList;
    private WorkInfoManages infoManages;
    private OnHttpRequestCallback requestCallback;
    private LinearLayout m_llListLoading;
    private TextView m_nullText;
    
    /**
     * True only from the moment the month popup is shown until it is dismissed, and it decides
     * which list an item click came from.
     */
    private boolean isCalender;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subordinate_sign_details);
        initHttp();
        initView();
    }

    private void initView() {
        setBackIcon();
        // The extra under key "Name" must hold a UserInfoModel, because its name builds the title
        // here and its ID is sent with each request in getData.
        mUserInfoModel = (UserInfoModel) getIntent().getSerializableExtra("Name");
        setTitle(mUserInfoModel.getUserName()+"的外勤签到");
        mPrlSignListView = (PullToRefreshListView) findViewById(R.id.prl_subbordinate_sign_detais_list);
        mCalenderIcon = (TextImageView) findViewById(R.id.tiv_subordinate_calender_icon);
        mTvYearMonthText = (TextView) findViewById(R.id.tv_subordinate_year_month);
        m_llListLoading = (LinearLayout) findViewById(R.id.ll_subbordinate_sign_loading);
        m_nullText = (TextView) findViewById(R.id.tv_subbordinate_sign_hint);
        
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to get 1 to 12.
        mMonth = Calendar.getInstance().get(Calendar.MONTH)+1;
        // Pads the month to two digits, so month 3 becomes "03" and month 11 stays "11".
        String month = mMonth > 9 ? "":"0";
        mTvYearMonthText.setText(mYear+"年"+month+mMonth+"月");
        // The range runs from the same month one year earlier to the current month, and both ends
        // are passed in the same year-month text form that the label shows.
        mYearMonthList = DateTimeUtils.getDatesBetweenTwoDate((mYear-1)+"年"+month+mMonth+"月", mYear+"年"+month+mMonth+"月");
        mCalenderIcon.setTypeface(fontFace);
        mSubSignAdpater = new SubordinateSignDetailsAdpater(this,fontFace);
        mPrlSignListView.setAdapter(mSubSignAdpater);
        
        mAdpater = new SubordinateSignCalendarlAdpater(this);
        mPopListView = LayoutInflater.from(this).inflate(R.layout.my_pw_list_layout, null);
        mListView = (ListView) mPopListView.findViewById(R.id.lv_my_list_popup);
        // The list is reversed in place before it goes to the adapter, so positions clicked in the
        // popup index mYearMonthList in the same order the popup shows.
        Collections.reverse(mYearMonthList);
        mAdpater.addAllItem(mYearMonthList);
        mListView.setAdapter(mAdpater);
        
        if(morePopup == null){
            morePopup = new MyPopupWindow(this);
            // The popup is a third of the screen wide and 270dp tall, and because it takes outside
            // touches and focus, a tap elsewhere dismisses it, which fires onDismissListener.
            morePopup.setWidth(ScreenUtils.getScreenWidth(this) / 3);
            morePopup.setHeight(DisplayUtil.dip(this, 270));
            morePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.time_qipao));
            morePopup.setContentView(mPopListView);
            morePopup.setOutsideTouchable(true);
            morePopup.setFocusable(true);
        }
        
        morePopup.setOnDismissListener(onDismissListener);
        
        mCalenderIcon.setOnClickListener(clickListener);
        m_nullText.setOnClickListener(clickListener);
        mPrlSignListView.setOnItemClickListener(onItemClickListener);
        mListView.setOnItemClickListener(onItemClickListener);
        getData(mYear,mMonth);
    }
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The chosen entry is parsed back into a Calendar so that mYear and mMonth stay in
            // step with the label, which the retry hint and the next popup opening both rely on.
            if(isCalender){
                mTvYearMonthText.setText(mYearMonthList.get(position));
                Calendar instance = DateTimeUtils.getCalendar(mYearMonthList.get(position));
                mYear = instance.get(Calendar.YEAR);
                mMonth = instance.get(Calendar.MONTH)+1;
                getData(mYear,mMonth);
                morePopup.dismiss();
            }else{
                // The pull-to-refresh list counts its header row as position 0, so data rows start
                // at position 1.
                SubordinateSignDetailsModel item = mSubSignAdpater.getItem(position-1);
                Intent intent = new Intent(SubordinateSignDetailsActivity.this, SignOutDetailsActivity.class);
                intent.putExtra("SIGN_DETAILS_MODEL", item);
                intent.putExtra("ISMYSIGN", false);
                // A fallback name is used if no user model was passed.
                intent.putExtra("USER_NAME", mUserInfoModel == null ?"某某某":mUserInfoModel.getUserName());
                startActivity(intent);
            }
        }
    };
    
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            isCalender = false;
            backgroundAlpha(1f);
        }
    };
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tiv_subordinate_calender_icon:
                isCalender = true;
                // Scrolls the popup list to the entry whose text equals the label, and if nothing
                // matches, the list keeps its scroll position.
                for (int i = 0; i < mYearMonthList.size(); i++) {
                    if(mYearMonthList.get(i).equals(mTvYearMonthText.getText().toString().trim())){
                        mListView.setSelection(i);
                    }
                }
                // X is two thirds of the screen width minus 15dp, which places the third-wide
                // popup near the right edge; a 1080px screen gives 720px minus 15dp. Y is twice
                // the icon height plus the status bar height.
                morePopup.showAtLocation(mCalenderIcon, Gravity.NO_GRAVITY,ScreenUtils.getScreenWidth(SubordinateSignDetailsActivity.this) / 3 *2 - DisplayUtil.dip(SubordinateSignDetailsActivity.this, 15),mCalenderIcon.getHeight()*2 + ScreenUtils.getStatusHeight(SubordinateSignDetailsActivity.this));
                // Dims the activity window behind the popup, and onDismissListener restores full
                // opacity.
                backgroundAlpha(0.5f);
                break;
            case R.id.tv_subbordinate_sign_hint:
                // After a failure the hint shows the error text, and a tap on it reloads the month
                // currently selected.
                getData(mYear, mMonth);
                break;
            }
        }
    };
    
    private void getData(int year,int month){
        m_llListLoading.setVisibility(View.VISIBLE);
        m_nullText.setVisibility(View.GONE);
        // Without the manager from initHttp, nothing is sent and the loading view stays visible.
        if(infoManages !=null){
            infoManages.getMothSignInList(20525, mUserInfoModel.getUserID(), year, month);
        }
    }
    
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        getWindow().setAttributes(lp);
    }
    
    private void initHttp() {
        if (requestCallback ==null) {
            requestCallback = new OnHttpRequestCallback() {

                @Override
                public void onSuccess(int requestType, Object data) {
                    m_llListLoading.setVisibility(View.GONE);
                    // The data is cast to a list of sign-in models, and the adapter is cleared
                    // first so that a month switch replaces rows instead of appending them.
                    signDetailsModels =  (ArrayList<SubordinateSignDetailsModel>) data;
                    if(mSubSignAdpater.getCount()>0){
                        mSubSignAdpater.clearAllItem();
                    }
                    mSubSignAdpater.addAllItem(signDetailsModels);
                    // An empty result shows the no-sign-in hint in place of the list.
                    if(mSubSignAdpater.getCount() == 0){
                        m_nullText.setText("暂无外勤签到");
                        m_nullText.setVisibility(View.VISIBLE);
                    }else{
                        m_nullText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onProgress(int max, int progress) {
                    
                }

                @Override
                public void onFailure(int requestType, Object error) {
                    m_llListLoading.setVisibility(View.GONE);
                    // The error object's text goes into the hint view, where a tap triggers a
                    // retry.
                    m_nullText.setText(error.toString());
                    m_nullText.setVisibility(View.VISIBLE);
                }
                
            };
        }
        
        if (infoManages == null) {
            infoManages = new WorkInfoManages();
        }
        // Binds the callback to the manager, and the requests made in getData report back through
        // it.
        infoManages.initlize(this, requestCallback);
    }
    
}
