/*
 * Collects filter criteria for consult records and hands them back to the calling screen as extras
 * on its result. The criteria are two date ranges plus five pick-list choices: culture school,
 * source channel, sign-up school, major and student type. On creation a chain of requests runs in
 * order: culture schools, then source channels, then the sign-up school list, each started from
 * the previous success callback. The pick-list dialogs write the chosen text into a label and the
 * chosen ID into an mFiltrate field. commitFiltrate later reads those labels and fields. initHttp
 * must run before initView, because initView fires the first request through infoManages.
 */
package com.xy.gl.activity.home.consult;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.my.AddressModel;
import com.xy.gl.model.work.bazaar.CultureSchoolModel;
import com.xy.gl.model.work.consult.SourceChannelsModel;
import com.xy.gl.model.work.consult.SuginUpSchoolModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.AlertListCheckDialog;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.SysAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each pick list puts a "全部" entry at index 0, so a dialog index of n maps to element n-1 of its
 * backing list; index 0 clears the matching ID to "".
 */
public class FiltrateConsultActivity extends BaseActivity implements View.OnClickListener
{
    
    private TextImageView  m_tivInTime;
    private TextImageView  m_tivRegTime;
    private TextImageView  m_tivCulSch;
    private TextImageView  m_tivSource;
    private TextImageView  m_tivResSch;
    private TextImageView  m_tivRegMajor;
    private TextImageView  m_tivStuType;
    
    private TextView       m_tvInStartTime;
    private TextView       m_tvInEndTime;
    private TextView       m_tvRegStratTime;
    private TextView       m_tvRegEndTime;
    private TextView       m_tvCulSch;
    private TextView       m_tvSource;
    private TextView       m_tvResSch;
    private TextView       m_tvRegMajor;
    private TextView       m_tvStuType;
    private TextView       m_commit;
    private LinearLayout   m_llCulSch;
    private LinearLayout   m_llSource;
    private LinearLayout   m_llResSch;
    private LinearLayout   m_llRegMajor;
    private LinearLayout   m_llStuType;
    /**
     * Set once in initView, so every date dialog opens on the day this screen was created, not the
     * day the dialog is shown.
     */
    private String         CurrentDate;
    /**
     * An empty ID means "no filter" for that field; it stays empty until a non-"全部" entry is
     * picked, and is reset to "" when "全部" is picked again.
     */
    private String         mFiltrateSchoolID      = "";
    private String         mFiltrateSourceID      = "";
    private String         mFiltrateSginUpSchID   = "";
    private String         mFiltrateMajorlID      = "";
    private String         mFiltrateTypeID        = "";
    
    private WorkInfoManages infoManages;
    /**
     * The position in this array gives the student-type ID sent back: index 1 gives "0", index 2
     * gives "1", index 3 gives "2", and index 0 gives "".
     */
    private String[]        IntentionRank          = { "全部", "未选择", "已报名", "未报名" };
    
    /**
     * Sized when the field is initialised, one slot larger than the default specialty list so
     * index 0 can hold "全部"; the slots are only filled in initView.
     */
    private String[]        Intention              = new String[UserUtils.defaultSpecialtyList().size() + 1];
    
    /**
     * These three lists stay null until their request succeeds; the selection methods check for
     * null or empty and show a toast instead of a dialog.
     */
    private List<SuginUpSchoolModel>      mSchoolList;
    private List<SourceChannelsModel>     mChannelList;
    private List<CultureSchoolModel>      mCulturList;
    
    private OnHttpRequestCallback requestCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrate_consult);
        initHttp();
        initView();
    }
    
    private void initHttp()
    {
        if (requestCallback == null)
        {
            // The callback is created only once, so calling initHttp again reuses it instead of
            // replacing it.
            requestCallback = new OnHttpRequestCallback()
            {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(int RequestCode, Object obj)
                {
                    // Requests are chained: 22025 (culture schools) starts 21015 (channels), which
                    // starts 20100. If any step fails or returns null, onFailure does nothing and
                    // later lists stay null, so their dialogs show the "none" toast.
                    if (RequestCode == 21015)
                    {// 来源渠道
                        if (obj != null)
                        {
                            mChannelList = (ArrayList<SourceChannelsModel>) obj;
                            if (infoManages != null)
                            {
                                // Uses the same getSourceChannels call with code 20100; its result
                                // is stored below as the sign-up school list.
                                infoManages.getSourceChannels(20100);
                            }
                        }
                    }
                    else if (RequestCode == 20100)
                    {// 获取报名学校数据
                        if (obj != null)
                        {
                            mSchoolList = (ArrayList<SuginUpSchoolModel>) obj;
                        }
                    }
                    else if (RequestCode == 22025)
                    {// 获取文化学校数据
                        if (obj != null)
                        {
                            mCulturList = (ArrayList<CultureSchoolModel>) obj;
                            if (infoManages != null)
                            {
                                infoManages.getSourceChannels(21015);
                            }
                        }
                    }
                }
                
                @Override
                public void onProgress(int RequestCode, int progress)
                {
                }
                
                @Override
                public void onFailure(int RequestCode, Object obj)
                {
                }
            };
        }
        if (infoManages == null)
        {
            infoManages = new WorkInfoManages();
        }
        // Runs on every initHttp call, binding this activity and the shared callback to the
        // manager before any request is made.
        infoManages.initlize(this, requestCallback);
    }
    
    /** 设置控件 */
    private void initView()
    {
        setTitle("筛选");
        // The back icon is both disabled and hidden, so the only ways out are the right title
        // button, the back key or submitting.
        setBackIcon().setEnabled(false);
        setBackIcon().setVisibility(View.INVISIBLE);
        // The right title button, like onBackPressed, asks for confirmation and then finishes
        // without setting a result.
        getRightTitleFontType("B").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                SysAlertDialog.showAlertDialog(FiltrateConsultActivity.this, "温馨提示", "你是否要退出筛选?", "确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        finish();
                    }
                }, "取消", null);
            }
        });
        if (infoManages != null)
        {
            // Starts the request chain with the logged-in user's ID; the other lists arrive only
            // after this one succeeds.
            infoManages.getUserSchoolList(22025, UserUtils.getInstance().userLoginId(this));
        }
        m_commit = (TextView) findViewById(R.id.tv_commit_filtrate_context);
        m_tvInStartTime = (TextView) findViewById(R.id.tv_filtrate_input_strat_time);
        m_tvInEndTime = (TextView) findViewById(R.id.tv_filtrate_input_end_time);
        m_tivInTime = (TextImageView) findViewById(R.id.tiv_filtrate_input_time);
        m_tvRegStratTime = (TextView) findViewById(R.id.tv_filtrate_register_start_time);
        m_tvRegEndTime = (TextView) findViewById(R.id.tv_filtrate_register_end_time);
        m_tivRegTime = (TextImageView) findViewById(R.id.tiv_filtrate_register_time);
        m_llCulSch = (LinearLayout) findViewById(R.id.ll_filtrate_culture_school);
        m_tvCulSch = (TextView) findViewById(R.id.tv_filtrate_culture_school);
        m_tivCulSch = (TextImageView) findViewById(R.id.tiv_filtrate_culture_school);
        m_llSource = (LinearLayout) findViewById(R.id.ll_filtrate_source);
        m_tvSource = (TextView) findViewById(R.id.tv_filtrate_source);
        m_tivSource = (TextImageView) findViewById(R.id.tiv_filtrate_source);
        m_llResSch = (LinearLayout) findViewById(R.id.ll_filtrate_register_school);
        m_tvResSch = (TextView) findViewById(R.id.tv_filtrate_register_school);
        m_tivResSch = (TextImageView) findViewById(R.id.tiv_filtrate_register_school);
        m_llRegMajor = (LinearLayout) findViewById(R.id.ll_filtrate_register_major);
        m_tvRegMajor = (TextView) findViewById(R.id.tv_filtrate_register_major);
        m_tivRegMajor = (TextImageView) findViewById(R.id.tiv_filtrate_register_major);
        m_llStuType = (LinearLayout) findViewById(R.id.ll_filtrate_student_type);
        m_tvStuType = (TextView) findViewById(R.id.tv_filtrate_student_type);
        m_tivStuType = (TextImageView) findViewById(R.id.tiv_filtrate_student_type);
        
        m_tivInTime.setTypeface(fontFace);
        m_tivRegTime.setTypeface(fontFace);
        m_tivCulSch.setTypeface(fontFace);
        m_tivSource.setTypeface(fontFace);
        m_tivResSch.setTypeface(fontFace);
        m_tivRegMajor.setTypeface(fontFace);
        m_tivStuType.setTypeface(fontFace);
        CurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // These placeholder texts also serve as "unset" markers: commitFiltrate turns an unchanged
        // "开始" or "结束" into an empty string.
        m_tvInStartTime.setText("开始");
        m_tvInEndTime.setText("结束");
        m_tvRegStratTime.setText("开始");
        m_tvRegEndTime.setText("结束");
        
        m_commit.setOnClickListener(this);
        m_llCulSch.setOnClickListener(this);
        m_llSource.setOnClickListener(this);
        m_llResSch.setOnClickListener(this);
        m_llRegMajor.setOnClickListener(this);
        m_llStuType.setOnClickListener(this);

        m_tvInStartTime.setOnClickListener(this);
        m_tvInEndTime.setOnClickListener(this);
        m_tvRegStratTime.setOnClickListener(this);
        m_tvRegEndTime.setOnClickListener(this);
        // Fills Intention from the default specialty list, each entry cast to AddressModel. For
        // example, three specialties give a length-4 array: "全部", then the three province names in
        // list order.
        for (int i = 0; i < Intention.length; i++)
        {
            if (i == 0)
            {
                Intention[i] = "全部";
            }
            else
            {
                Intention[i] = ((AddressModel) UserUtils.defaultSpecialtyList().get(i - 1)).getProvinceName();
            }
        }
        m_tvResSch.setText("全部");
        m_tvSource.setText("全部");
        m_tvCulSch.setText("全部");
        // Index 0 is "全部", so the major and student-type labels start on "no filter", matching
        // their empty IDs.
        m_tvRegMajor.setText(Intention[0]);
        m_tvStuType.setText(IntentionRank[0]);

        
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_commit_filtrate_context:
                commitFiltrate();
                 break;
            case R.id.ll_filtrate_culture_school:// 文化学校
                selectCultureSchool();
                break;
            case R.id.ll_filtrate_source: // 渠道来源
                getSourceChannels(mChannelList);
                break;
            case R.id.ll_filtrate_register_school: // 报名学校
                selectSuginUpSchool();
                break;
            case R.id.ll_filtrate_register_major:// 报名专业
                selectFirstIntention();
                break;
            case R.id.ll_filtrate_student_type: // 学员类型
                selectIntentionRank();
                break;
            case R.id.tv_filtrate_input_strat_time: // 录入开始时间
                // Each date dialog opens on CurrentDate. A pick is rejected with a toast, and the
                // label left unchanged, when compareDate returns true for (picked, today).
                SysAlertDialog.showAlertDateTimeDialog(this, "选择录入起始日期", CurrentDate, "确定", new SysAlertDialog.OnDialogTextClickListener()
                {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt, String value)
                    {
                        if (DateTimeUtils.compareDate(value, DateTimeUtils.getCurrentDate()))
                        {
                            toast("起始时间不能大于当前时间");
                            return;
                        }
                        m_tvInStartTime.setText(value);
                    }
                }, "取消", null, false);
                break;
            case R.id.tv_filtrate_input_end_time:
                SysAlertDialog.showAlertDateTimeDialog(this, "选择录入截止日期", CurrentDate, "确定", new SysAlertDialog.OnDialogTextClickListener()
                {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt, String value)
                    {
                        // The end date is checked only against whatever the start label shows at
                        // this moment. Changing the start date later does not re-check an end date
                        // already chosen.
                        if (DateTimeUtils.compareDate(m_tvInStartTime.getText().toString().trim(), value))
                        {
                            toast("截止时间不能小于起始时间");
                            return;
                        }
                        m_tvInEndTime.setText(value);
                    }
                }, "取消", null, false);
                break;
            case R.id.tv_filtrate_register_start_time: // 报名开始时间
                SysAlertDialog.showAlertDateTimeDialog(this, "选择报名开始日期", CurrentDate, "确定", new SysAlertDialog.OnDialogTextClickListener()
                {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt, String value)
                    {
                        if (DateTimeUtils.compareDate(value, DateTimeUtils.getCurrentDate()))
                        {
                            toast("起始时间不能大于当前时间");
                            return;
                        }
                        m_tvRegStratTime.setText(value);
                    }
                }, "取消", null, false);
                break;
            case R.id.tv_filtrate_register_end_time:
                SysAlertDialog.showAlertDateTimeDialog(this, "选择报名截止日期", CurrentDate, "确定", new SysAlertDialog.OnDialogTextClickListener()
                {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt, String value)
                    {
                        if (DateTimeUtils.compareDate(m_tvRegStratTime.getText().toString().trim(), value))
                        {
                            toast("截止时间不能小于起始时间");
                            return;
                        }
                        m_tvRegEndTime.setText(value);
                    }
                }, "取消", null, false);
                break;
            default:
                break;
        }
    }
    
    /**
     * 提交筛选条件
     */
    private void commitFiltrate()
    {
        String inStart = m_tvInStartTime.getText().toString().trim();
        String inEnd = m_tvInEndTime.getText().toString().trim();
        String regStart = m_tvRegStratTime.getText().toString().trim();
        String regEnd = m_tvRegEndTime.getText().toString().trim();
        
        // Reuses the launching intent, so any extras it arrived with are returned together with
        // the filter extras.
        Intent intent = getIntent();
        // A label still showing its placeholder is sent as "", so the caller gets either a chosen
        // date string or an empty value.
        intent.putExtra("InStartTime", inStart.equals("开始") ? "" : inStart);
        intent.putExtra("InEndTime", inEnd.equals("结束") ? "" : inEnd);
        intent.putExtra("RegStratTime", regStart.equals("开始") ? "" : regStart);
        intent.putExtra("RegEndTime", regEnd.equals("结束") ? "" : regEnd);
        // These IDs are "" when the user never picked or picked "全部", and otherwise hold the ID of
        // the selected list element.
        intent.putExtra("CulSch", mFiltrateSchoolID);
        intent.putExtra("Source", mFiltrateSourceID);
        intent.putExtra("ResSch", mFiltrateSginUpSchID);
        intent.putExtra("RegMajor", mFiltrateMajorlID);
        intent.putExtra("StuType", mFiltrateTypeID);
        // RESULT_OK is set only here; every other way of closing finishes without a result, so the
        // caller sees a cancel.
        setResult(RESULT_OK, intent);
        finish();
    }

    
    /***
     * 返回渠道信息
     */
    private void getSourceChannels(final List<SourceChannelsModel> mChildlList)
    {
        // Recursive: it is called first with the top-level channels and then with the sub-list of
        // whichever channel is picked. It shows a toast only when the list it receives is null or
        // empty.
        if (mChildlList != null && mChildlList.size() > 0)
        {
            // Index 0 is "全部" and index i holds the name of element i-1, so the array is one
            // longer than the list.
            final String[] gender = new String[mChildlList.size() + 1];
            for (int i = 0; i < gender.length; i++)
            {
                if (i == 0)
                {
                    gender[i] = "全部";
                }
                else
                {
                    gender[i] = mChildlList.get(i - 1).getName();
                }
            }
            
            AlertListCheckDialog.showSelectDialog(this, "", gender, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // A channel's ID is recorded at once even when it has children. For example,
                    // picking parent A with children [A1, A2] stores A's ID and opens a second
                    // dialog. Picking A2 there overwrites the ID with A2's and sets the label to
                    // "A2". Picking "全部" there clears the ID to "" rather than keeping A.
                    if (which != 0)
                    {
                        // The sub-dialog opens only when the picked item's sub-list is non-empty;
                        // a leaf channel just records its ID.
                        if (mChildlList.get(which - 1).getItemList().size() > 0)
                        {
                            List<SourceChannelsModel> mList = mChildlList.get(which - 1).getItemList();
                            getSourceChannels(mList);
                        }
                        mFiltrateSourceID = mChildlList.get(which - 1).getID();
                    }
                    else
                    {
                        mFiltrateSourceID = "";
                    }
                    
                    // Unlike the other pickers, an empty string is passed as the preselected text,
                    // so this dialog is not given the current label to preselect.
                    m_tvSource.setText(gender[which]);
                }
            }, "", 5);
        }
        else
        {
            toast("暂无渠道来源");
        }
        
    }
    
    // 选择文化学校
    private void selectCultureSchool()
    {
        if (mCulturList != null && mCulturList.size() > 0)
        {
            final String[] gender = new String[mCulturList.size() + 1];
            for (int i = 0; i < gender.length; i++)
            {
                if (i == 0)
                {
                    gender[i] = "全部";
                }
                else
                {
                    gender[i] = mCulturList.get(i - 1).getOrg_Name();
                }
            }
            
            AlertListCheckDialog.showSelectDialog(this, "", gender, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The label is updated before the ID; both use the same index, offset by one
                    // for the "全部" entry.
                    m_tvCulSch.setText(gender[which]);
                    if (which != 0)
                    {
                        mFiltrateSchoolID = mCulturList.get(which - 1).getID();
                    }
                    else
                    {
                        mFiltrateSchoolID = "";
                    }
                }
            }, m_tvCulSch.getText().toString().trim(), 5);
        }
        else
        {
            toast("暂无文化学校");
        }
        
    }
    
    // 选择报名学校
    private void selectSuginUpSchool()
    {
        if (mSchoolList != null && mSchoolList.size() > 0)
        {
            // Built the same way as the channel array: "全部" followed by each school name in list
            // order.
            final String[] SuginUpSchool = new String[mSchoolList.size() + 1];
            for (int i = 0; i < SuginUpSchool.length; i++)
            {
                if (i == 0)
                {
                    SuginUpSchool[i] = "全部";
                }
                else
                {
                    SuginUpSchool[i] = mSchoolList.get(i - 1).getName();
                }
            }
            
            AlertListCheckDialog.showSelectDialog(this, "", SuginUpSchool, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    m_tvResSch.setText(SuginUpSchool[which]);
                    if (which != 0)
                    {
                        // Example: with schools [S1, S2], which=2 selects S2 and stores
                        // mSchoolList.get(1).getID().
                        mFiltrateSginUpSchID = mSchoolList.get(which - 1).getID();
                    }
                    else
                    {
                        mFiltrateSginUpSchID = "";
                    }
                }
            }, m_tvResSch.getText().toString().trim(), 5);
        }
        else
        {
            toast("暂无报名学校");
        }
    }
    
    // 选择专业方向
    private void selectFirstIntention()
    {
        // Needs no loaded data: Intention was filled in initView from the default specialty list.
        AlertListCheckDialog.showSelectDialog(this, "", Intention, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                m_tvRegMajor.setText(Intention[which]);
                if (which != 0)
                {
                    // Reads the default specialty list again by index. The ID matches the label
                    // only while that list keeps the order it had when Intention was built; the
                    // numeric province ID is stored as a string.
                    mFiltrateMajorlID = String.valueOf(((AddressModel) UserUtils.defaultSpecialtyList().get(which - 1)).getProvinceId());
                }
                else
                {
                    mFiltrateMajorlID = "";
                }
            }
        }, m_tvRegMajor.getText().toString().trim(), 5);
        
    }
    
    private void selectIntentionRank()
    {
        AlertListCheckDialog.showSelectDialog(this, "", IntentionRank, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                m_tvStuType.setText(IntentionRank[which]);
                if (which != 0)
                {
                    // The ID is the index shifted down by one, so "已报名" at index 2 is sent as "1".
                    mFiltrateTypeID = String.valueOf(which - 1);
                }
                else
                {
                    mFiltrateTypeID = "";
                }
            }
        }, m_tvStuType.getText().toString().trim(), 3);
    }
    
    @Override
    public void onBackPressed()
    {
        // Overrides the default back action, so pressing back never closes this screen directly.
        // Confirming finishes it without calling setResult, so the caller receives a cancelled
        // result.
        SysAlertDialog.showAlertDialog(FiltrateConsultActivity.this, "温馨提示", "你是否要退出筛选?", "确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                finish();
            }
        }, "取消", null);
    }
  
}
