/*
 * Shows one of five lists of culture schools or teachers, chosen by the PageActionType extra:
 * schools (1), teachers (2), teachers under the school given by SchOrTeaID (3), and school (4) or
 * teacher (5) pickers that hand a chosen row back to the caller. onCreate first builds the
 * listener and WorkInfoManages in initHttp. initView then installs the adapter for the type and
 * calls loadInfoItems, which sends the request for that type. Rows arriving through onGetItem are
 * buffered in schoolList or teacherList, and onGetPageFinish moves the buffer into the active
 * adapter and sets the pull modes. The m_bListViewRefreshing flag is shared by loading, pulls,
 * retries and returned results, and stops loadInfoItems from sending a second request while one is
 * marked running.
 */
package com.xy.gl.activity.home.bazaar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.home.bazaar.CultureSchoolAdpater;
import com.xy.gl.adapter.home.bazaar.CultureTeacherAdpater;
import com.xy.gl.adapter.home.signIn.OuterSignInCultureSchoolAdpater;
import com.xy.gl.adapter.home.signIn.OuterSignInCultureTeacherAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.bazaar.CultureSchoolModel;
import com.xy.gl.model.work.bazaar.CultureTeacherModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文化学校或文化老师
 */
public class CultureSchoolOrTeacherActivity extends BaseActivity {

    /**
     * Page mode read from the PageActionType extra, 1 to 5 as described above; the switches below
     * branch on it, and any other value takes no action in any of them.
     */
    private int type;
    private PullToRefreshListView m_LvSchool;
    private LinearLayout m_llListLoading;
    private TextView m_nullText;
    private CultureSchoolAdpater m_Adpater;
    private CultureTeacherAdpater m_teachAdpater;
    private OuterSignInCultureSchoolAdpater m_OuterSchoolAdpater;
    private OuterSignInCultureTeacherAdpater m_OuterTeacherAdpater;
    /**
     * SchOrTeaID extra; for type 3 it names the school whose teachers are requested, and it is
     * also passed on to the search, add and item screens.
     */
    private String ID;
    private TextImageView mSeacherIcon;
    private WorkInfoManages infoManages;
    /**
     * Set when a request is sent and cleared in onGetPageFinish; onError leaves it set, so the
     * retry tap and the reload paths in onActivityResult clear it themselves before loading.
     */
    private boolean m_bListViewRefreshing;
    private OnListInfoItemLoadListener loadListener;
    private ListView mlistView;
    /**
     * Hold rows received for the page in progress; onGetPageFinish copies them into the adapter
     * and empties them, so they only hold rows not yet shown.
     */
    private List<CultureSchoolModel> schoolList;
    private List<CultureTeacherModel> teacherList;
    private TextImageView m_addSchoolOrTecher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_school);
        // initHttp must run first, because initView ends with loadInfoItems(true), which sends no
        // request while infoManages is still null.
        initHttp();
        initView();
    }

    private void initView() {
        type = getIntent().getIntExtra("PageActionType", 0);
        ID = getIntent().getStringExtra("SchOrTeaID");
        m_addSchoolOrTecher = (TextImageView) findViewById(R.id.tiv_title_bar_add_buttom);
        m_addSchoolOrTecher.setText("G");
        m_addSchoolOrTecher.setTypeface(fontFace);
        setBackIcon();
        // The add button stays invisible for the school lists and is shown for teacher lists only
        // when the user has permission 6001; without that permission no click listener is attached
        // either.
        switch (type) {
            case 1:
            case 4:
                setTitle("文化学校");
                m_addSchoolOrTecher.setVisibility(View.INVISIBLE);
                break;
            case 2:
            case 5:
                setTitle("文化老师");
                if (UserUtils.getInstance().checkJurisdictionIsCanDo(6001)) {
                    m_addSchoolOrTecher.setVisibility(View.VISIBLE);
                    m_addSchoolOrTecher.setOnClickListener(clickListener);
                }
                break;
            case 3:
                setTitle("旗下老师");
                if (UserUtils.getInstance().checkJurisdictionIsCanDo(6001)) {
                    m_addSchoolOrTecher.setVisibility(View.VISIBLE);
                    m_addSchoolOrTecher.setOnClickListener(clickListener);
                }
                break;
        }
        // clickListener opens the search screen when it sees R.id.tiv_title_bar_right, the id
        // under which clicks on this title view are handled.
        mSeacherIcon = getRightTitleFontType(getStr(R.string.search_icon));
        mSeacherIcon.setOnClickListener(clickListener);
        m_LvSchool = (PullToRefreshListView) findViewById(R.id.ptrlv_culture_school_list);
        m_LvSchool.setOnRefreshListener(refreshListener2);
        mlistView = m_LvSchool.getRefreshableView();
        m_llListLoading = (LinearLayout) findViewById(R.id.list_culture_school_Loading);
        m_nullText = (TextView) findViewById(R.id.tv_null_data);
        // Until the first page finishes only the loading block shows; the list is made INVISIBLE
        // rather than GONE, and onGetPageFinish or onError decides what appears next.
        m_llListLoading.setVisibility(View.VISIBLE);
        m_nullText.setVisibility(View.GONE);
        m_LvSchool.setVisibility(View.INVISIBLE);

        m_nullText.setOnClickListener(clickListener);

        // Installs the adapter for the type. For type 1 with pageAction 5, or type 2 with
        // pageAction 6, the item screen for SchOrTeaID is also opened at once with request 135.
        // Its PageActionType is 1 for schools and 5 for teachers. A RESULT_OK return then reloads
        // this list.
        switch (type) {
            case 1:
                getSchList();
                int pageAction = getIntent().getIntExtra("pageAction", 0);
                if (pageAction == 5) {
                    String id = getIntent().getStringExtra("SchOrTeaID");
                    Intent intent = new Intent(this, CultureSchoolTeacherItemActivity.class);
                    intent.putExtra("PageActionType", 1);
                    intent.putExtra("SchOrTeaID", id);
                    intent.putExtra("pageAction", pageAction);
                    startActivityForResult(intent, 135);
                }
                break;
            case 2:
                getTeaList();
                pageAction = getIntent().getIntExtra("pageAction", 0);
                if (pageAction == 6) {
                    String id = getIntent().getStringExtra("SchOrTeaID");
                    Intent intent = new Intent(this, CultureSchoolTeacherItemActivity.class);
                    intent.putExtra("PageActionType", 5);
                    intent.putExtra("SchOrTeaID", id);
                    intent.putExtra("pageAction", pageAction);
                    startActivityForResult(intent, 135);
                }
                break;
            case 3:
                getSchoolTeaList();
                break;
            case 4:
                getOuterSchList();
                break;
            case 5:
                // Type 5 is a picker, so the add button that the first switch may have shown for
                // types 2 and 5 is hidden again here.
                m_addSchoolOrTecher.setVisibility(View.INVISIBLE);
                getOuterTeacherList();
                break;
        }
        // The flag is still false at this point, so this call sends the first request for the
        // type.
        loadInfoItems(true);
    }

    /**
     * 获取文化学校列表
     */
    private void getSchList() {
        m_Adpater = new CultureSchoolAdpater(this, fontFace);
        m_LvSchool.setAdapter(m_Adpater);
    }


    /**
     * 获取待选的文化老师列表 为应用外签到搜索所用
     */
    private void getOuterTeacherList() {
        // Picker lists get a one-pixel divider in the item line colour and a state-dependent
        // colour for the search icon; the regular lists keep the layout's defaults.
        mSeacherIcon.setTextColor(getResources().getColorStateList(R.color.text_blue_to_little_gray));
        mlistView.setDivider(new ColorDrawable(getResources().getColor(R.color.xy_item_line_color)));
        mlistView.setDividerHeight(1);
        m_OuterTeacherAdpater = new OuterSignInCultureTeacherAdpater(this, fontFace);
        m_LvSchool.setAdapter(m_OuterTeacherAdpater);
        m_LvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is lowered by one before lookup, so position 1 maps to
                // adapter item 0. A row with an ID returns its name and ID in the launching
                // intent, with CALL_PERSON_TYPE 2 for teachers, and closes the screen. A missing
                // row or empty ID only shows a toast.
                CultureTeacherModel teacher = m_OuterTeacherAdpater.getItem(position - 1);
                if (teacher != null && !TextUtils.isEmpty(teacher.getID())) {
                    Intent intent = getIntent();
                    intent.putExtra("STUDENT_NAME", teacher.getName());
                    intent.putExtra("TYPE", teacher.getID());
                    intent.putExtra("CALL_PERSON_TYPE", "2");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toast("不存在当前教师信息");
                }
            }
        });
    }

    /**
     * 获取待选的文化学校列表，为应用外签到搜索所用
     */
    private void getOuterSchList() {
        mSeacherIcon.setTextColor(getResources().getColorStateList(R.color.text_blue_to_little_gray));
        mlistView.setDivider(new ColorDrawable(getResources().getColor(R.color.xy_item_line_color)));
        mlistView.setDividerHeight(1);
        m_OuterSchoolAdpater = new OuterSignInCultureSchoolAdpater(this, fontFace);
        m_LvSchool.setAdapter(m_OuterSchoolAdpater);
        m_LvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the teacher picker, but the school's Org_Name is returned as the
                // name and CALL_PERSON_TYPE is 1.
                CultureSchoolModel school = m_OuterSchoolAdpater.getItem(position - 1);
                if (school != null && !TextUtils.isEmpty(school.getID())) {
                    Intent intent = getIntent();
                    intent.putExtra("STUDENT_NAME", school.getOrg_Name());
                    intent.putExtra("TYPE", school.getID());
                    intent.putExtra("CALL_PERSON_TYPE", "1");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toast("不存在当前学校信息");
                }
            }
        });
    }


    /**
     * 获取文化老师列表
     */
    private void getTeaList() {
        // Mode 1 is used for the general teacher list; getSchoolTeaList builds the same adapter
        // class with 2 for teachers under a school, and both share m_teachAdpater.
        m_teachAdpater = new CultureTeacherAdpater(this, fontFace, 1);
        m_LvSchool.setAdapter(m_teachAdpater);
    }

    /**
     * 获取旗下老师列表
     */
    private void getSchoolTeaList() {
        m_teachAdpater = new CultureTeacherAdpater(this, fontFace, 2);
        m_LvSchool.setAdapter(m_teachAdpater);
    }

    /**
     * With isRf false it only triggers the pull-down indicator 500 ms later. With isRf true it
     * either ends a pull that arrived while a request is marked running, or marks loading and
     * sends the request for the type. Types 1 and 4 ask for schools with 22001, types 2 and 5 ask
     * for teachers with 22155, both keyed to the login ID. Type 3 asks for the children of ID with
     * 22151.
     */
    private void loadInfoItems(boolean isRf) {
        if (!isRf) {
            m_LvSchool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_LvSchool.setRefreshing();
                }
            }, 500L);
        } else {
            if (m_bListViewRefreshing) {
                // post defers onRefreshComplete to the view's message queue, so it runs after the
                // current pull callback has returned.
                m_LvSchool.post(new Runnable() {
                    @Override
                    public void run() {
                        m_LvSchool.onRefreshComplete();
                    }
                });
            } else {
                m_bListViewRefreshing = true;
                if (infoManages != null) {
                    switch (type) {
                        case 1:
                        case 4:
                            infoManages.getCultureSchool(22001, UserUtils.getInstance().userLoginId(this));
                            break;
                        case 2:
                        case 5:
                            infoManages.getCultureTeacher(22155, UserUtils.getInstance().userLoginId(this));
                            break;
                        case 3:
                            infoManages.getCultureSchChild(22151, ID);
                            break;
                    }
                }
            }
        }
    }

    private void initHttp() {
        if (loadListener == null) {
            // Built once and reused for every load; its callbacks read the current type and the
            // shared buffers.
            loadListener = new OnListInfoItemLoadListener() {
                @Override
                public void onGetItem(Object object) {
                    // Each row is cast by type: schools for 1 and 4, teachers for 2, 3 and 5. A
                    // row of the other class would throw ClassCastException, so the request chosen
                    // in loadInfoItems must follow the same grouping.
                    switch (type) {
                        case 1:
                        case 4:
                            CultureSchoolModel csMode = (CultureSchoolModel) object;
                            if (schoolList == null) {
                                schoolList = new ArrayList<CultureSchoolModel>();
                            }
                            schoolList.add(csMode);
                            break;
                        case 2:
                        case 3:
                        case 5:
                            CultureTeacherModel ctMode = (CultureTeacherModel) object;
                            if (teacherList == null) {
                                teacherList = new ArrayList<CultureTeacherModel>();
                            }
                            teacherList.add(ctMode);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onGetPageStart() {

                }

                @Override
                public void onGetPageFinish(boolean isRefresh) {
                    // The busy flag is cleared first so a later pull or retry can send again; the
                    // loading block is then swapped for the list.
                    m_bListViewRefreshing = false;
                    m_LvSchool.onRefreshComplete();
                    m_llListLoading.setVisibility(View.GONE);
                    m_LvSchool.setVisibility(View.VISIBLE);
                    // pageCount must be taken before the buffers are copied and cleared below,
                    // otherwise it would read 0 and pull-up paging would always be switched off.
                    // Example: 20 buffered school rows give pageCount 20, then the adapter
                    // receives them and schoolList becomes empty.
                    int pageCount = type == 1 || type == 4 ? (schoolList == null ? 0 : schoolList.size()) : (teacherList == null ? 0 : teacherList.size());
                    switch (type) {
                        case 1:
                            if (m_Adpater != null) {
                                // A refresh replaces the adapter contents, while a later page is
                                // appended to the rows already shown.
                                if (isRefresh) {
                                    m_Adpater.clearItem();
                                }
                                if (schoolList != null) {
                                    m_Adpater.addAllItem(schoolList);
                                    schoolList.clear();
                                }
                                // The empty text checks the adapter total, not the page just
                                // received, so an empty later page after loaded rows keeps the
                                // list without the message.
                                if (m_Adpater.getCount() == 0) {
                                    m_nullText.setVisibility(View.VISIBLE);
                                    m_nullText.setText("暂无文化学校");
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }
                                // Pull-up paging is offered only while the page just received is
                                // full. With a page size of 20, a page of 20 items allows BOTH
                                // directions, but 13 items mean the last page has arrived and only
                                // pull-down stays.
                                m_LvSchool.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        case 2:
                        case 3:
                            if (m_teachAdpater != null) {
                                if (isRefresh) {
                                    m_teachAdpater.clearItem();
                                }
                                if (teacherList != null) {
                                    m_teachAdpater.addAllItem(teacherList);
                                    teacherList.clear();
                                }
                                if (m_teachAdpater.getCount() == 0) {
                                    m_nullText.setVisibility(View.VISIBLE);
                                    // Types 2 and 3 share this branch and differ only in the empty
                                    // text.
                                    m_nullText.setText(type == 2 ? "暂无文化教师" : "暂无旗下教师");
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }
                                m_LvSchool.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        // The picker branches 4 and 5 repeat the same clear, append, empty-text
                        // and mode steps against the picker adapters; each of the four branches
                        // keeps its own copy of these steps.
                        case 4:
                            if (m_OuterSchoolAdpater != null) {
                                if (isRefresh) {
                                    m_OuterSchoolAdpater.clearItem();
                                }
                                if (schoolList != null) {
                                    m_OuterSchoolAdpater.addAllItem(schoolList);
                                    schoolList.clear();
                                }
                                if (m_OuterSchoolAdpater.getCount() == 0) {
                                    m_nullText.setVisibility(View.VISIBLE);
                                    m_nullText.setText("暂无文化学校");
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }
                                m_LvSchool.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        case 5:
                            if (m_OuterTeacherAdpater != null) {
                                if (isRefresh) {
                                    m_OuterTeacherAdpater.clearItem();
                                }
                                if (teacherList != null) {
                                    m_OuterTeacherAdpater.addAllItem(teacherList);
                                    teacherList.clear();
                                }
                                if (m_OuterTeacherAdpater.getCount() == 0) {
                                    m_nullText.setVisibility(View.VISIBLE);
                                    m_nullText.setText("暂无文化教师");
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }
                                m_LvSchool.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                    }
                }

                @Override
                public void onError(boolean isRefresh, int code, String message) {
                    // Hides the loading block and the list and shows the reason in m_nullText,
                    // which the user can tap to retry. When Utils.checkNetworkInfo returns 0, the
                    // network hint string replaces the server message.
                    m_llListLoading.setVisibility(View.INVISIBLE);
                    m_LvSchool.setVisibility(View.INVISIBLE);
                    m_nullText.setVisibility(View.VISIBLE);
                    if (Utils.checkNetworkInfo(CultureSchoolOrTeacherActivity.this) == 0) {
                        m_nullText.setText(getString(R.string.not_network_onclick_hint));
                    } else {
                        m_nullText.setText(message);
                    }
                }

            };
        }
        // The manager is created only once, but initlizePage binds it to this screen and the
        // listener on every call of initHttp.
        if (infoManages == null) {
            infoManages = new WorkInfoManages();
        }
        infoManages.initlizePage(this, loadListener);
    }


    /**
     * Dispatches by view id to the retry text, the search icon and the add button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_null_data:
                    // Retry clears the flag, because an error leaves it set; without that,
                    // loadInfoItems would only end a refresh and send nothing.
                    m_llListLoading.setVisibility(View.VISIBLE);
                    m_nullText.setVisibility(View.GONE);
                    m_bListViewRefreshing = false;
                    loadInfoItems(true);
                    break;
                case R.id.tiv_title_bar_right:
                    // Each type opens the search screen with its own seachType: 1, 2 and 3 for the
                    // regular lists, where 3 also passes ID, and 6 and 7 for the pickers. Only the
                    // picker searches wait for a result, with request 144, so a choice made there
                    // is passed back through onActivityResult.
                    switch (type) {
                        case 1:
                            //文化学校=搜索
                            Intent sch = new Intent(CultureSchoolOrTeacherActivity.this, SeachSchoolOrTeacherActivity.class);
                            sch.putExtra("seachType", 1);
                            startActivity(sch);
                            break;
                        case 2:
                            //文化老师=搜索
                            Intent tea = new Intent(CultureSchoolOrTeacherActivity.this, SeachSchoolOrTeacherActivity.class);
                            tea.putExtra("seachType", 2);
                            startActivity(tea);
                            break;
                        case 3:
                            //旗下老师=搜索
                            Intent sot = new Intent(CultureSchoolOrTeacherActivity.this, SeachSchoolOrTeacherActivity.class);
                            sot.putExtra("SchOrTeaID", ID);
                            sot.putExtra("seachType", 3);
                            startActivity(sot);
                            break;
                        case 4:
                            //外部文化学校=搜索
                            Intent outerSch = new Intent(CultureSchoolOrTeacherActivity.this, SeachSchoolOrTeacherActivity.class);
                            outerSch.putExtra("seachType", 6);
                            startActivityForResult(outerSch, 144);
                            break;
                        case 5:
                            //外部文化老师=搜索
                            Intent outerTea = new Intent(CultureSchoolOrTeacherActivity.this, SeachSchoolOrTeacherActivity.class);
                            outerTea.putExtra("seachType", 7);
                            startActivityForResult(outerTea, 144);
                            break;
                    }
                    break;
                case R.id.tiv_title_bar_add_buttom:
                    switch (type) {
                        //添加老师和旗下老师
                        case 2:
                        case 3:
                            // Opens the add form with PageActionType 3 and addordetails 1; ID
                            // falls back to an empty string when the extra was absent. Request 134
                            // reloads the list only when the form reports isAction true.
                            Intent sot = new Intent(CultureSchoolOrTeacherActivity.this, BazaarSchTeaDeatilesActivity.class);
                            sot.putExtra("PageActionType", 3);
                            sot.putExtra("SchOrTeaID", ID == null ? "" : ID);
                            sot.putExtra("addordetails", 1);
                            startActivityForResult(sot, 134);
                            break;
                    }
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down reuses loadInfoItems(true), which sends the request again or just closes
            // the indicator if a load is still marked running.
            loadInfoItems(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up calls nextPage only when no load is marked running. When nextPage returns
            // false, the toast is shown and the footer closes here. When it returns true, the
            // indicator stays until onGetPageFinish calls onRefreshComplete. While a load is
            // running, nextPage is not called and this method closes nothing.
            if (!m_bListViewRefreshing && !infoManages.nextPage()) {
                toast("当前信息加载完毕");
                m_LvSchool.post(new Runnable() {
                    @Override
                    public void run() {
                        m_LvSchool.onRefreshComplete();
                    }
                });
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; each reload clears the flag first so that loadInfoItems
        // sends a request even if one is still marked running.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 134:
                    boolean isActionSuccess = data.getBooleanExtra("isAction", false);
                    if (isActionSuccess) {
                        m_bListViewRefreshing = false;
                        loadInfoItems(true);
                    }
                    break;
                case 135:
                    m_bListViewRefreshing = false;
                    loadInfoItems(true);
                    break;
                case 144:
                    // A choice made in the search screen is forwarded to this screen's caller in
                    // the launching intent. CALL_PERSON_TYPE is set the same way as for a direct
                    // tap: 1 for the school picker (type 4) and 2 otherwise. The screen then
                    // closes.
                    String name = data.getStringExtra("STUDENT_NAME");
                    String typeId = data.getStringExtra("TYPE");
                    Intent intent = getIntent();
                    intent.putExtra("STUDENT_NAME", name);
                    intent.putExtra("TYPE", typeId);
                    if (type == 4) {
                        intent.putExtra("CALL_PERSON_TYPE", "1");
                    } else {
                        intent.putExtra("CALL_PERSON_TYPE", "2");
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

}
