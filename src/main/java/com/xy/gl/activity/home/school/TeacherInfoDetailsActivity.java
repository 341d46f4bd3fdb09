/*
 * Shows a teacher detail screen whose top bar has a back button and a "more" button that opens a
 * popup menu. onCreate first binds views and listeners in initView, then initData builds the
 * three-entry menu list and the MyPopupWindow from it. clickListener later shows that popup
 * without checking for null, so it relies on initData having run. Every menu entry shows the same
 * toast and then closes the popup.
 */
package com.xy.gl.activity.home.school;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.other.OptionOperateModel;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.view.MyPopupWindow;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class TeacherInfoDetailsActivity extends BaseActivity{
    //返回、更多
    private TextImageView m_back,m_more;
    //弹出项列表
    private List<OptionOperateModel> popupList;
    //弹出框
    private PopupWindow morePopup;
    //老师信息
    private TextView m_tvGender, m_tvAge, m_tvPhone, m_tvEmail, m_tvMajor;
    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_teacher_info_details);

        initView();
        // initData runs after initView. popupItemClick is a field initializer, so it is already
        // set before onCreate when initData hands it to the popup.
        initData();
    }

    private void initView(){
        m_back = (TextImageView) findViewById(R.id.tiv_teacher_info_top_back);
        m_more = (TextImageView) findViewById(R.id.tiv_teacher_info_top_more);
        m_tvGender = (TextView) findViewById(R.id.tv_student_gender);
        m_tvAge = (TextView) findViewById(R.id.tv_teacher_age);
        m_tvPhone = (TextView) findViewById(R.id.tv_teacher_phone);
        m_tvEmail = (TextView) findViewById(R.id.tv_teacher_email);
        m_tvMajor = (TextView) findViewById(R.id.tv_teacher_major);

        m_back.setText("<");
        m_back.setTypeface(fontFace);
        m_more.setTypeface(fontFace);
        m_back.setOnClickListener(clickListener);
        m_more.setOnClickListener(clickListener);
    }

    private void initData(){
        // The null checks let initData run again without rebuilding anything. Entries are added as
        // timetable, attendance detail and view attachment, which fixes positions 0 to 2 in
        // popupItemClick.
        if(popupList == null){
            popupList = new ArrayList<>();
            OptionOperateModel timetableModel = new OptionOperateModel();
            timetableModel.setIconId(0);
            timetableModel.setName("课表");
            popupList.add(timetableModel);
            OptionOperateModel attendanceModel = new OptionOperateModel();
            attendanceModel.setIconId(0);
            attendanceModel.setName("考勤明细");
            popupList.add(attendanceModel);
            OptionOperateModel attachmentModel = new OptionOperateModel();
            attachmentModel.setIconId(0);
            attachmentModel.setName("查看附件");
            popupList.add(attachmentModel);
        }
        if(morePopup == null){
            // Width is half the screen width. Height is 45 per entry passed through
            // DisplayUtil.dip, so the three entries give DisplayUtil.dip(this, 135).
            morePopup = new MyPopupWindow(this, popupList, popupItemClick, ScreenUtils.getScreenWidth(this) / 2, DisplayUtil.dip(this,popupList.size()*45),0);
        }
    }

    //更多弹出框菜单点击事件
    private AdapterView.OnItemClickListener popupItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l){
            // Positions 0 to 2 all show the same toast. Any other position skips the switch and
            // still reaches the dismiss below.
            switch (position) {
            case 0:
                toast("敬请期待");
                break;
            case 1:
                toast("敬请期待");
                break;
            case 2:
                toast("敬请期待");
                break;
            }
            if(morePopup != null){
                morePopup.dismiss();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            switch (v.getId()){
                case R.id.tiv_teacher_info_top_back: finish(); break;
                case R.id.tiv_teacher_info_top_more:
                    // x is half the screen width minus DisplayUtil.dip(15), and y is the button
                    // height plus the status bar height. For example, on a 1080-pixel-wide screen
                    // where dip(15) returns 45, the popup's left edge is at x = 495.
                    morePopup.showAtLocation(m_more,Gravity.NO_GRAVITY, ScreenUtils.getScreenWidth(TeacherInfoDetailsActivity.this)/2 - DisplayUtil.dip(TeacherInfoDetailsActivity.this,15),m_more.getHeight()+ScreenUtils.getStatusHeight(TeacherInfoDetailsActivity.this));
                    break;
            }
        }
    };
}
