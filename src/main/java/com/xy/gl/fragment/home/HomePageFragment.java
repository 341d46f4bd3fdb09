/*
 * Builds the home screen: a grid of feature tiles filtered by the current user's permission
 * checks, plus a scan button that opens a QR scanner once camera permission is held. initView
 * wires both click handlers and then calls initData, which fills data_list and attaches a new
 * HomePageGridAdpater. The grid click handler reads tiles back through that adapter, so initData
 * must have run before any tap. Each tile carries a numeric id that the click switch maps to a
 * target activity and its extras. Scan results come back through onActivityResult, which parses a
 * prefixed string and opens the PC login screen for action code 100.
 */
package com.xy.gl.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.xy.gl.R;
import com.xy.gl.activity.class_circle.ClassThemeListActivity;
import com.xy.gl.activity.contacts.RecentDynamicActivity;
import com.xy.gl.activity.home.CRMPublicWebActivity;
import com.xy.gl.activity.home.bazaar.CultureSchoolOrTeacherActivity;
import com.xy.gl.activity.home.consult.RecruitStuManagerActivity;
import com.xy.gl.activity.home.plan.WorkPlantCalendarActivity;
import com.xy.gl.activity.home.school.InternalComplainActivity;
import com.xy.gl.activity.home.school.MyCourseTableActivity;
import com.xy.gl.activity.home.school.RationalizationProposalActivity;
import com.xy.gl.activity.home.school.SchoolDatasWebActivity;
import com.xy.gl.activity.home.signIn.OuterSignInActivity;
import com.xy.gl.activity.home.workflow.WorkStreamActivity;
import com.xy.gl.activity.my.PCLoginActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.adapter.home.HomePageGridAdpater;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.model.other.OperatedItemBtnModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.yanzhenjie.permission.AndPermission;
import com.zxing.qr_codescan.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment {

    /**
     * Top-bar scan button; its click starts the camera-permission check rather than opening the
     * scanner directly.
     */
    private TextImageView m_tivScanQRCode;

    private GridView m_HomeGrid;
    /**
     * Created in initData; the grid click listener looks up the tapped model through it.
     */
    private HomePageGridAdpater sim_adapter;

    /**
     * Tiles in display order, holding only those the user's permission checks allow, so a grid
     * position is not the same as a tile id.
     */
    private List<OperatedItemBtnModel> data_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentContentView(R.layout.fragment_home_page);

        // The layout is set just above because initView looks up its views there.
        initView();
    }

    private void initView() {
        m_tivScanQRCode = (TextImageView) findViewById(R.id.tiv_home_top_scan_QR_code);
        // Uses the same fontFace typeface that initData later hands to the grid adapter.
        m_tivScanQRCode.setTypeface(fontFace);
        m_tivScanQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestPermission either opens the scanner at once or first routes through the
                // permission screen.
                requestPermission(Manifest.permission.CAMERA);
            }
        });

        m_HomeGrid = (GridView) findViewById(R.id.gv_home_menu_items);
        m_HomeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model's id is switched on, not the position: if the user lacks permission
                // codes 2, 3 and 4, the list starts [0, 4, ...] and position 1 holds tile 4, the
                // field sign-in.
                OperatedItemBtnModel itemBtnModel = sim_adapter.getItem(position);
                Intent intent = new Intent();
                switch (itemBtnModel.getId()){
                    case 0:
                        intent.setClass(mContext, RecentDynamicActivity.class);
                        break;
                    case 1:
                        intent.setClass(mContext, WorkPlantCalendarActivity.class);
                        break;
                    case 2:
                        intent.setClass(mContext, WorkStreamActivity.class);
                        break;
                    case 3:
                        intent.setClass(mContext, RecruitStuManagerActivity.class);
                        break;
                    case 4:
                        intent.setClass(mContext, OuterSignInActivity.class);
                        break;
                    // Ids 5 and 6 open the same activity and differ only in the PageActionType
                    // extra, 1 or 2.
                    case 5:
                        intent.setClass(mContext, CultureSchoolOrTeacherActivity.class);
                        intent.putExtra("PageActionType", 1);
                        break;
                    case 6:
                        intent.setClass(mContext, CultureSchoolOrTeacherActivity.class);
                        intent.putExtra("PageActionType", 2);
                        break;
                    case 7:
                        intent.setClass(mContext, ClassThemeListActivity.class);
                        break;
                    case 8:
                        intent.setClass(mContext, MyCourseTableActivity.class);
                        intent.putExtra("PAGET_ACTION", 1);
                        break;
                    case 9:
                        // Ids 9 and 10 share CRMPublicWebActivity and are told apart by ActionCode
                        // 200 versus 100.
                        intent.setClass(mContext, CRMPublicWebActivity.class);
                        intent.putExtra("ActionCode", 200);
                        break;
                    case 10:
                        intent.setClass(mContext, CRMPublicWebActivity.class);
                        intent.putExtra("ActionCode", 100);
                        break;
                    case 11:
                        intent.setClass(mContext,SchoolDatasWebActivity.class);
                        break;
                    case 12:
                        intent.setClass(mContext,RationalizationProposalActivity.class);
                        break;
                    case 13:
                        intent.setClass(mContext,InternalComplainActivity.class);
                        break;
                    // An id with no case shows a coming-soon toast and returns before
                    // startActivity, so no intent without a target is launched.
                    default:
                        toast("正在研发中，敬请期待");
                        return;
                }
                startActivity(intent);
            }
        });

        initData();
    }

    /**
     * Public and rebuilds everything from scratch: each call makes a new list and a new adapter
     * from fresh permission checks and unread counts.
     */
    public void initData() {
        data_list = new ArrayList<>();
        // Tile 0 is always present; its last argument is true when getSystemNewMsg() is above
        // zero.
        data_list.add(new OperatedItemBtnModel(0,Color.parseColor("#10aeff"),"ß","最新动态",UserUtils.getInstance().getSystemNewMsg() > 0));
        // The permission codes checked do not equal tile ids: code 2 gates tile 1, code 3 tile 2,
        // code 4 tile 3.
        if (UserUtils.getInstance().checkJurisdictionIsCanDo(2)){
            data_list.add(new OperatedItemBtnModel(1,Color.parseColor("#f86161"),"à","计划"));
        }
        if (UserUtils.getInstance().checkJurisdictionIsCanDo(3)){
            data_list.add(new OperatedItemBtnModel(2,Color.parseColor("#ffba00"),"á","工作流"));
        }
        if (UserUtils.getInstance().checkJurisdictionIsCanDo(4)) {
            data_list.add(new OperatedItemBtnModel(3,Color.parseColor("#3abeda"),"â","学生管理"));
        }
        // Tile 4 is added without any permission check.
        data_list.add(new OperatedItemBtnModel(4,Color.parseColor("#10aeff"),"í","外勤签到"));

        if (UserUtils.getInstance().checkJurisdictionIsCanDo(5)){
            data_list.add(new OperatedItemBtnModel(5,Color.parseColor("#52c3f1"),"ã","文化学校"));
        }
        if (UserUtils.getInstance().checkJurisdictionIsCanDo(6)) {
            data_list.add(new OperatedItemBtnModel(6,Color.parseColor("#10aeff"),"ä","文化教师"));
        }

        // Tile 7 is gated by code 8 and added before tile 8, which is gated by code 7; its last
        // argument reflects getDynamicNewMsg() > 0.
        if (UserUtils.getInstance().checkJurisdictionIsCanDo(8)) {
            data_list.add(new OperatedItemBtnModel(7,Color.parseColor("#f86161"),"æ","班级相关",UserUtils.getInstance().getDynamicNewMsg() > 0));
        }
        if (UserUtils.getInstance().checkJurisdictionIsCanDo(7)) {
            data_list.add(new OperatedItemBtnModel(8,Color.parseColor("#10aeff"),"å","课表"));
        }
        // Codes 14, 13, 11 and 12 gate tiles 9, 10, 11 and 12 respectively.
        if (UserUtils.getInstance().checkJurisdictionIsCanDo(14)) {
            data_list.add(new OperatedItemBtnModel(9,Color.parseColor("#52c3f1"),"÷","教学"));
        }
        if (UserUtils.getInstance().checkJurisdictionIsCanDo(13)) {
            data_list.add(new OperatedItemBtnModel(10,Color.parseColor("#10aeff"),"ö","资料库"));
        }
        if (UserUtils.getInstance().checkJurisdictionIsCanDo(11)) {
            data_list.add(new OperatedItemBtnModel(11,Color.parseColor("#3abeda"),"é","参考资料"));
        }
        if (UserUtils.getInstance().checkJurisdictionIsCanDo(12)) {
            data_list.add(new OperatedItemBtnModel(12,Color.parseColor("#35b87f"),"ì","合理化建议"));
        }
        // Tile 13 closes the list unconditionally, so the grid always has at least tiles 0, 4 and
        // 13.
        data_list.add(new OperatedItemBtnModel(13,Color.parseColor("#ef858c"),"ë","内部投诉"));

        // Setting the adapter is what makes the grid show the filtered tiles with the shared
        // typeface.
        sim_adapter = new HomePageGridAdpater(mContext, data_list, fontFace);
        m_HomeGrid.setAdapter(sim_adapter);
    }


    /***************************************************二维码扫描关联app************************************************************/
    /***
     * 发送扫描二维码请求授权
     * @param permission 所需权限
     */
    private void requestPermission(String permission) {
        // With permission held, the scanner opens under request code 0xc9; otherwise
        // PermissionsActivity gets the permission in a one-element array under 0x65.
        // onActivityResult tells the two apart by these codes.
        if (AndPermission.hasPermission(mContext, permission)) {
            Intent intent = new Intent(mContext, MipcaActivityCapture.class);
            startActivityForResult(intent, 0xc9);
        } else {
            Intent intent = new Intent(mContext, PermissionsActivity.class);
            String[] permissionsArray = new String[]{permission};
            intent.putExtra("permissionsArray", permissionsArray);
            startActivityForResult(intent, 0x65);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both requests.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A granted permission opens nothing here; the user has to tap the scan button
                // again to reach the scanner.
                case 0x65:// 申请权限返回
                    break;
                case 0xc9:// 扫描二维码返回
                    String resultData = data.getStringExtra("result");
                    // Only strings beginning with tlapp are handled; anything else gets a toast
                    // saying it is outside what the platform recognises.
                    if (!resultData.startsWith("tlapp")) {
                        toast("不在平台识别范围内");
                        return;
                    }
                    int startIndex = resultData.indexOf("//") + 2;
                    int endIndex = resultData.indexOf("|");
                    // Rejects strings with no '|' (endIndex -1) or a '|' before the code start,
                    // either of which would make substring throw; equal indexes pass with an empty
                    // code.
                    if (endIndex < startIndex) {
                        toast("不在平台识别范围内");
                        return;
                    }
                    String actionCode = resultData.substring(startIndex, endIndex);
                    String actionParam = resultData.substring(endIndex + 1, resultData.length());
                    // Only action code 100 is acted on; other well-formed codes fall through to
                    // break with no feedback.
                    if ("100".equals(actionCode)) {
                        Intent intent100 = new Intent(mContext, PCLoginActivity.class);
                        intent100.putExtra("param",actionParam);
                        startActivity(intent100);
                    }
                    break;
            }
        }
    }
}
