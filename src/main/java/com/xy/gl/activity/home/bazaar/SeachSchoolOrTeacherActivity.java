/*
 * Presents one search screen for eight kinds of list, picked by the integer extra "seachType".
 * initView sets the hint, adapter, divider and row-click behaviour for that type. A search from
 * the keyboard or the search icon calls loadInfoItems, which sends the type's request through
 * WorkInfoManages. Results arrive one item at a time in onGetItem and are buffered in per-type
 * lists; onGetPageFinish moves them into the adapter, sets the empty text and decides whether
 * pull-up paging is offered. Several types end by handing the chosen row's name and ID back to the
 * caller through setResult, and m_bListViewRefreshing keeps a pull from stacking a second request
 * on one still in flight.
 */
package com.xy.gl.activity.home.bazaar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.home.consult.RecruitStudentClueDetailsActivity;
import com.xy.gl.activity.home.signIn.SubordinateSignDetailsActivity;
import com.xy.gl.adapter.home.bazaar.CultureSchoolAdpater;
import com.xy.gl.adapter.home.bazaar.CultureTeacherAdpater;
import com.xy.gl.adapter.home.consult.RecruitStudentManagerDetailsAdpater;
import com.xy.gl.adapter.home.plan.DepartmentDtaffPlantAdpater;
import com.xy.gl.adapter.home.signIn.OuterSignInCultureSchoolAdpater;
import com.xy.gl.adapter.home.signIn.OuterSignInCultureTeacherAdpater;
import com.xy.gl.adapter.home.signIn.OuterSignInMangerStudentAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.work.bazaar.CultureSchoolModel;
import com.xy.gl.model.work.bazaar.CultureTeacherModel;
import com.xy.gl.model.work.school.StuManagerDetailsModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The many adapter and buffer fields below are per type; only the ones used by the current
 * m_seachType are ever created, the rest stay null.
 */
public class SeachSchoolOrTeacherActivity extends BaseActivity {

    private TextImageView m_tivSeachIcon;
    private EditText m_etSeachContent;
    private PullToRefreshListView m_prlvSeachList;
    private LinearLayout m_llListLoading;
    private TextView m_nullText;
    /**
     * Read once in initView from the "seachType" extra, defaulting to 0; values 1 to 8 select a
     * list kind, while any other value sets no adapter and makes loadInfoItems send no request.
     */
    private int m_seachType; //搜索类型

    private CultureSchoolAdpater m_schoolAdpater;
    /**
     * Holds one page of school results for types 1 and 6: onGetItem appends to it and
     * onGetPageFinish copies it into the adapter and empties it, so it never holds more than the
     * page in progress.
     */
    private List<CultureSchoolModel> schoolList;
    private CultureTeacherAdpater m_teachAdpater;
    /**
     * Page buffer shared by types 2, 3 and 7, filled and drained the same way as schoolList.
     */
    private List<CultureTeacherModel> teacherList;
    private RecruitStudentManagerDetailsAdpater m_managerStuAdpater;
    /**
     * Page buffer shared by types 4 and 5, although each of them drains it into a different
     * adapter.
     */
    private ArrayList<StuManagerDetailsModel> m_managerStuList;
    private OuterSignInMangerStudentAdpater mStudentAdpater;
    private DepartmentDtaffPlantAdpater m_DeDtAdpater;
    /**
     * Page buffer for type 8, drained into m_DeDtAdpater in onGetPageFinish.
     */
    private ArrayList<UserInfoModel> m_deDtList;
    private OuterSignInCultureSchoolAdpater mOuterSchoolAdpater;
    private OuterSignInCultureTeacherAdpater mOuterTeacherAdpater;
    /**
     * Owner ID read from the "SchOrTeaID" extra for type 3 only; loadInfoItems sends an empty
     * string in its place when it is null or empty.
     */
    private String m_schoolTeachId;

    private WorkInfoManages infoManages;
    /**
     * True from the moment loadInfoItems sends a request until onGetPageFinish runs. Explicit
     * searches clear it first so they always send, while a pull-down with it set only closes the
     * spinner and a pull-up does nothing.
     */
    private boolean m_bListViewRefreshing;
    private ListView m_listView;
    private HttpImageFetcher m_headThumbnail;
    /**
     * Set once the type 4 details screen returns RESULT_OK, so that Back then reports RESULT_OK to
     * this screen's caller as well.
     */
    private boolean isUpdate;
    /**
     * Value of the "pageAction" extra, read for types 4 and 5 but sent only by the type 4 request
     * and by its repeat in onActivityResult; type 5 sends a fixed 1 instead.
     */
    private int positions;
    /**
     * Trimmed query of the last request sent by loadInfoItems, kept so that onActivityResult can
     * repeat exactly the same search.
     */
    private String searchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, and when it opens the window pans rather than resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_seach_school_or_tecaher);
        // Order matters here: initHttp creates infoManages before any search can run, and
        // initImageFetcher must come before initView because the adapters for types 4, 5 and 8 are
        // handed m_headThumbnail when initView builds them.
        initHttp();
        initImageFetcher();
        initView();
    }


    private void initImageFetcher() {
        // Thumbnails are fetched at 88 by 88 and cached under the "http_photo_thumbnails" name
        // with a memory-cache share of 0.1 set on the params; the default head image is shown
        // until a photo has loaded.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f);
        m_headThumbnail = new HttpImageFetcher(this, 88, 88);
        m_headThumbnail.setLoadingImage(R.mipmap.default_head);
        m_headThumbnail.addImageCache(this, cacheParams);
    }

    @Override
    protected void onPause() {
        //管理缓存
        if (m_headThumbnail != null) {
            // While paused, pending image loads are told to exit early and the cache is flushed;
            // onResume clears the early-exit flag again.
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.flushCache();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_headThumbnail != null) {
            // Lets image loads run again after the early exit requested in onPause.
            m_headThumbnail.setExitTasksEarly(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (m_headThumbnail != null) {
            // After clean-up the field is set to null, which is why onPause and onResume check it
            // before use.
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.cleanUpCache();
            m_headThumbnail = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When a type 4 details screen reported a change, Back returns RESULT_OK together with
        // this screen's own incoming intent so the caller can reload; otherwise the normal Back
        // handling runs.
        if (isUpdate) {
            setResult(RESULT_OK, getIntent());
            finish();
            return;
        }
        super.onBackPressed();
    }

    private void initView() {
        setBackIcon();

        m_seachType = getIntent().getIntExtra("seachType", 0);

        m_tivSeachIcon = (TextImageView) findViewById(R.id.tiv_seach_school_teacher);
        m_etSeachContent = (EditText) findViewById(R.id.et_seach_school_teacher_key);
        m_prlvSeachList = (PullToRefreshListView) findViewById(R.id.prlv_seach_school_teacher_list);
        m_llListLoading = (LinearLayout) findViewById(R.id.ll_seach_school_teacher_load_hint);
        m_nullText = (TextView) findViewById(R.id.tv_null_data);
        m_listView = m_prlvSeachList.getRefreshableView();

        // The inner ListView carries the dividers: a 10 dp gap in the main background colour by
        // default, which types 4 to 8 replace with a 1 pixel line in their setup methods.
        m_listView.setDivider(new ColorDrawable(getResources().getColor(R.color.xy_main_bg)));
        m_listView.setDividerHeight(dip2px(SeachSchoolOrTeacherActivity.this, 10));

        // Neither the list nor the empty text shows until the first page arrives; onGetPageFinish
        // makes the list visible and onError hides it again.
        m_nullText.setVisibility(View.GONE);
        m_prlvSeachList.setVisibility(View.INVISIBLE);

        m_nullText.setOnClickListener(clickListener);
        m_prlvSeachList.setOnRefreshListener(refreshListener2);

        m_tivSeachIcon.setText(getStr(R.string.search_icon));
        m_tivSeachIcon.setTypeface(fontFace);

        // Each case only prepares the screen for its type; no request is sent until the user
        // starts a search.
        switch (m_seachType) {
            case 1: //文化学校搜索
                getSchList();
                break;
            case 2: //文化教师搜索
                getTeaList();
                break;
            case 3:  //旗下老师列表
                getSchoolTeaList();
                break;
            case 4: //员工关联学员列表
                getStudentManagerList();
                break;
            case 5: //我的外拓签到 - 学员列表
                getMyOuterSignStuList();
                break;
            case 6: //外拓签到-文化学校
                getOuterSchList();
                break;
            case 7: //外拓签到-文化老师
                getOuterTeacherList();
                break;
            case 8: //下属列表
                getSubordinateList();
                break;
            default:
                break;
        }

        m_etSeachContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's send action or to an Enter key event. The event is
                // consumed either way, and when the user is not logged in nothing is sent.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (UserUtils.getInstance().userIsLogin(SeachSchoolOrTeacherActivity.this)) { // 搜索
                        m_llListLoading.setVisibility(View.VISIBLE);
                        // Clearing the flag first makes loadInfoItems send a new request even if
                        // an earlier one has not finished yet.
                        m_bListViewRefreshing = false;
                        loadInfoItems(true);
                    }
                    return true;
                }
                return false;
            }
        });

        m_tivSeachIcon.setOnClickListener(clickListener);
    }

    //文化学校
    private void getSchList() {
        m_etSeachContent.setHint("输入文化学校名称/手机号");
        m_schoolAdpater = new CultureSchoolAdpater(SeachSchoolOrTeacherActivity.this, fontFace);
        // Type 1 keeps the default 10 dp divider and sets no row click listener, unlike the
        // sign-in and staff types.
        m_prlvSeachList.setAdapter(m_schoolAdpater);
    }

    //外拓签到-文化学校
    private void getOuterSchList() {
        m_etSeachContent.setHint("输入文化学校名称/手机号");

        m_listView.setDivider(new ColorDrawable(getResources().getColor(R.color.xy_item_line_color)));
        m_listView.setDividerHeight(1);

        mOuterSchoolAdpater = new OuterSignInCultureSchoolAdpater(SeachSchoolOrTeacherActivity.this, fontFace);
        m_prlvSeachList.setAdapter(mOuterSchoolAdpater);

        // Picking a row puts the school's name in "STUDENT_NAME" and its ID in "TYPE" on the
        // caller's own intent, returns it with RESULT_OK and closes; a row without an ID only
        // shows a toast.
        m_prlvSeachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted from the list position before the adapter lookup, so the first
                // row shown maps to adapter item 0; every row click in this screen does the same.
                CultureSchoolModel model = mOuterSchoolAdpater.getItem(position - 1);
                if (model != null && !TextUtils.isEmpty(model.getID())) {
                    Intent intent = getIntent();
                    intent.putExtra("STUDENT_NAME", model.getOrg_Name());
                    intent.putExtra("TYPE", model.getID());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toast("不存在当前学校信息");
                }
            }
        });
    }

    //外拓签到-文化老师
    private void getOuterTeacherList() {
        m_etSeachContent.setHint("输入文化教师名称/手机号");

        m_listView.setDivider(new ColorDrawable(getResources().getColor(R.color.xy_item_line_color)));
        m_listView.setDividerHeight(1);

        mOuterTeacherAdpater = new OuterSignInCultureTeacherAdpater(SeachSchoolOrTeacherActivity.this, fontFace);
        m_prlvSeachList.setAdapter(mOuterTeacherAdpater);

        // Same result contract as type 6, but "STUDENT_NAME" carries the teacher's name.
        m_prlvSeachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CultureTeacherModel model = mOuterTeacherAdpater.getItem(position - 1);
                if (model != null && !TextUtils.isEmpty(model.getID())) {
                    Intent intent = getIntent();
                    intent.putExtra("STUDENT_NAME", model.getName());
                    intent.putExtra("TYPE", model.getID());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toast("不存在当前学校信息");
                }
            }
        });
    }

    //文化教师
    private void getTeaList() {
        m_etSeachContent.setHint("输入文化教师名称/手机号");

        // Types 2 and 3 share m_teachAdpater, built with a last argument of 1 here and 2 for type
        // 3.
        m_teachAdpater = new CultureTeacherAdpater(SeachSchoolOrTeacherActivity.this, fontFace, 1);
        m_prlvSeachList.setAdapter(m_teachAdpater);
    }

    //旗下老师
    private void getSchoolTeaList() {
        m_etSeachContent.setHint("输入旗下教师名称/手机号");
        m_schoolTeachId = getIntent().getStringExtra("SchOrTeaID");
        m_teachAdpater = new CultureTeacherAdpater(SeachSchoolOrTeacherActivity.this, fontFace, 2);
        m_prlvSeachList.setAdapter(m_teachAdpater);
    }

    //员工关联学员列表
    private void getStudentManagerList() {
        m_etSeachContent.setHint("输入学员名称/手机号");

        m_listView.setDivider(new ColorDrawable(getResources().getColor(R.color.xy_item_line_color)));
        m_listView.setDividerHeight(1);
        positions = getIntent().getIntExtra("pageAction", 0);
        //初始化适配器
        m_managerStuAdpater = new RecruitStudentManagerDetailsAdpater(SeachSchoolOrTeacherActivity.this, m_headThumbnail);
        m_prlvSeachList.setAdapter(m_managerStuAdpater);

        // A row opens the student details screen with request code 133, and onActivityResult
        // reruns the search when that screen returns RESULT_OK.
        m_prlvSeachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StuManagerDetailsModel model = m_managerStuAdpater.getItem(position - 1);
                if (model != null && !TextUtils.isEmpty(model.getID())) {
                    Intent intent = new Intent(SeachSchoolOrTeacherActivity.this, RecruitStudentClueDetailsActivity.class);
                    intent.putExtra("VisitToID", model.getID());
                    startActivityForResult(intent, 133);
                } else {
                    toast("不存在当前学生信息");
                }
            }
        });
    }

    //我的外拓签到 - 学员列表
    private void getMyOuterSignStuList() {
        m_etSeachContent.setHint("输入学员名称/手机号");

        m_listView.setDivider(new ColorDrawable(getResources().getColor(R.color.xy_item_line_color)));
        m_listView.setDividerHeight(1);

        positions = getIntent().getIntExtra("pageAction", 0);
        //初始化适配器
        mStudentAdpater = new OuterSignInMangerStudentAdpater(SeachSchoolOrTeacherActivity.this, m_headThumbnail, fontFace);
        m_prlvSeachList.setAdapter(mStudentAdpater);

        // Picking a row returns the name and ID in the same extras as types 6 and 7, plus
        // "CALL_PERSON_TYPE" set to 0.
        m_prlvSeachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StuManagerDetailsModel model = mStudentAdpater.getItem(position - 1);
                if (model != null && !TextUtils.isEmpty(model.getID())) {
                    Intent intent = getIntent();
                    intent.putExtra("STUDENT_NAME", model.getName());
                    intent.putExtra("TYPE", model.getID());
                    intent.putExtra("CALL_PERSON_TYPE", 0);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toast("不存在当前学生信息");
                }
            }
        });
    }

    /**
     * Type 8 lists subordinates; picking one forwards to their sign-in details and closes this
     * screen instead of returning a result.
     */
    private void getSubordinateList() {
        m_etSeachContent.setHint("输入下属名称/手机号");
        m_listView.setDivider(new ColorDrawable(getResources().getColor(R.color.xy_item_line_color)));
        m_listView.setDividerHeight(1);

        m_DeDtAdpater = new DepartmentDtaffPlantAdpater(SeachSchoolOrTeacherActivity.this, m_headThumbnail, 2, fontFace);
        m_prlvSeachList.setAdapter(m_DeDtAdpater);

        m_prlvSeachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfoModel item = m_DeDtAdpater.getItem(position - 1);
                if (item != null && !TextUtils.isEmpty(item.getUserID())) {
                    Intent intent = getIntent();
                    // Because the incoming intent is reused with only its target class changed,
                    // every extra it arrived with, including "seachType", travels on to the
                    // details screen alongside the chosen UserInfoModel under "Name".
                    intent.setClass(SeachSchoolOrTeacherActivity.this, SubordinateSignDetailsActivity.class);
                    intent.putExtra("Name", item);
                    startActivity(intent);
                    finish();
                } else {
                    toast("不存在当前职员信息");
                }
            }
        });
    }

    /**
     * Starts a search for the current type. With isRefresh false it waits 500 ms, ends any refresh
     * already showing and puts the list back into its refreshing state. With isRefresh true it
     * either drops the call while a request is out, just closing the spinner, or sets
     * m_bListViewRefreshing and sends the request.
     */
    public void loadInfoItems(boolean isRefresh) {
        if (!isRefresh) {
            m_prlvSeachList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_prlvSeachList.isRefreshing())
                        m_prlvSeachList.onRefreshComplete();
                    m_prlvSeachList.setRefreshing();
                }
            }, 500);
        } else {
            if (m_bListViewRefreshing) {
                // Closing is posted so that it runs after the pull callback that led here has
                // returned.
                m_prlvSeachList.post(new Runnable() {
                    @Override
                    public void run() {
                        m_prlvSeachList.onRefreshComplete();
                    }
                });
            } else {
                m_bListViewRefreshing = true;
                // infoManages is created in initHttp during onCreate, so this check only matters
                // if this method is reached before that.
                if (infoManages != null) {
                    // The key is trimmed, and an empty box still sends a request, just with an
                    // empty key.
                    searchKey = m_etSeachContent.getText().toString().trim();

                    // Types 1 and 6 send the same request, as do types 2 and 7; they differ only
                    // in the adapter that shows the results. A type outside 1 to 8 sends nothing
                    // but leaves the flag set until the next explicit search clears it.
                    switch (m_seachType) {
                        case 1: //文化学校
                        case 6: //外拓页面-文化学校-搜索框
                            infoManages.seachCultureOrTeacher(22003, UserUtils.getInstance().userLoginId(SeachSchoolOrTeacherActivity.this), searchKey);
                            break;
                        case 2: //文化老师
                        case 7://外拓页面-文化老师-搜索框
                            infoManages.seachCultureOrTeacher(22157, UserUtils.getInstance().userLoginId(SeachSchoolOrTeacherActivity.this), searchKey);
                            break;
                        case 3: //旗下老师列表
                            // A null or empty owner ID is sent as an empty string.
                            infoManages.seachCultureTeacher(22153, TextUtils.isEmpty(m_schoolTeachId) ? "" : m_schoolTeachId, searchKey);
                            break;
                        case 4: //员工关联学员列表
                            // Type 4 sends the "pageAction" value held in positions, whereas type
                            // 5 below sends a fixed 1; every other argument is the same.
                            infoManages.getStafRelatedStudent(22550, UserUtils.getInstance().userLoginId(SeachSchoolOrTeacherActivity.this), positions, "", "", "", "", 1, searchKey,"","","","","");
                            break;
                        case 5: //我的外拓签到-学员列表
                            infoManages.getStafRelatedStudent(22550, UserUtils.getInstance().userLoginId(SeachSchoolOrTeacherActivity.this), 1, "", "", "", "", 1, searchKey,"","","","","");
                            break;
                        case 8:  //下属列表
                            infoManages.seachCultureOrTeacher(5030, UserUtils.getInstance().userLoginId(SeachSchoolOrTeacherActivity.this), searchKey);
                            break;
                    }
                }
            }
        }
    }

    //listener回调信息
    private void initHttp() {
        // The listener is built once and registered with infoManages through initlizePage. The
        // code expects a page's items to come through onGetItem before onGetPageFinish moves them
        // into the adapter, and onError to report failures.
        if (itemLoadListener == null) {
            itemLoadListener = new OnListInfoItemLoadListener() {

                @Override
                public void onGetItem(Object item) {
                    // Each item is appended to the buffer for the current type, which is created
                    // on first use; the cast has to match that type, so a model of another class
                    // would throw ClassCastException.
                    switch (m_seachType) {
                        case 1: //文化学校
                        case 6: //外拓页面-文化学校
                            CultureSchoolModel schoolModel = (CultureSchoolModel) item;
                            if (schoolList == null) {
                                schoolList = new ArrayList<CultureSchoolModel>();
                            }
                            schoolList.add(schoolModel);
                            break;
                        case 2: //文化老师
                        case 3: //旗下老师列表
                        case 7: //外拓签到-文化老师
                            CultureTeacherModel teacherModel = (CultureTeacherModel) item;
                            if (teacherList == null) {
                                teacherList = new ArrayList<CultureTeacherModel>();
                            }
                            teacherList.add(teacherModel);
                            break;
                        case 4: //员工关联学员列表
                        case 5://我的外拓签到-学员列表
                            // Only types 4 and 5 skip a null item; the other types add whatever
                            // arrives to their buffer.
                            if (item == null) {
                                return;
                            }
                            if (m_managerStuList == null) {
                                m_managerStuList = new ArrayList<StuManagerDetailsModel>();
                            }
                            StuManagerDetailsModel stuModel = (StuManagerDetailsModel) item;
                            m_managerStuList.add(stuModel);
                            break;
                        case 8:  //下属列表
                            if (m_deDtList == null)
                                m_deDtList = new ArrayList<UserInfoModel>();

                            UserInfoModel infoModel = (UserInfoModel) item;
                            m_deDtList.add(infoModel);
                            break;
                    }
                }

                @Override
                public void onGetPageStart() {

                }

                @Override
                public void onGetPageFinish(boolean isRefresh) {
                    // Clearing the flag here is what allows the next pull-down or pull-up to send
                    // a request.
                    m_bListViewRefreshing = false;
                    m_prlvSeachList.onRefreshComplete();
                    m_llListLoading.setVisibility(View.GONE);
                    m_prlvSeachList.setVisibility(View.VISIBLE);
                    // Stays 0 when the type's buffer was never created, which leaves only
                    // pull-down enabled for that page.
                    int pageCount = 0;

                    switch (m_seachType) {
                        case 1:
                            if (m_schoolAdpater != null) {
                                // A refresh replaces the adapter's rows, any other page is
                                // appended; the buffer is emptied after copying so the next page
                                // starts fresh.
                                if (isRefresh)
                                    m_schoolAdpater.clearItem();
                                if (schoolList != null) {
                                    pageCount = schoolList.size();
                                    m_schoolAdpater.addAllItem(schoolList);
                                    // The text currently in the box, not searchKey, is passed to
                                    // the adapter, so it reflects any edit made after the request
                                    // was sent.
                                    m_schoolAdpater.setSearchName(m_etSeachContent.getText().toString().trim());
                                    schoolList.clear();
                                }

                                // The empty text follows the adapter's total count, so an empty
                                // later page after earlier results keeps the list and hides the
                                // text.
                                if (m_schoolAdpater.getCount() == 0) {
                                    m_nullText.setVisibility(View.VISIBLE);
                                    m_nullText.setText("未搜到该学校");
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }

                                // Pull-up paging is offered only while the page just received is
                                // full. For example, with getPageSize() returning 20, a page of 20
                                // items allows both directions, while 7 items allow pull-down
                                // only.
                                m_prlvSeachList.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        case 2:
                        case 3:
                            // Types 2 and 3 share this branch, and it passes no search name to the
                            // adapter.
                            if (m_teachAdpater != null) {
                                if (isRefresh)
                                    m_teachAdpater.clearItem();
                                if (teacherList != null) {
                                    pageCount = teacherList.size();
                                    m_teachAdpater.addAllItem(teacherList);
                                    teacherList.clear();
                                }

                                if (m_teachAdpater.getCount() == 0) {
                                    m_nullText.setVisibility(View.VISIBLE);
                                    m_nullText.setText("未搜到该教师");
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }

                                m_prlvSeachList.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        case 4: //员工关联学员列表
                            if (m_managerStuAdpater != null) {
                                if (isRefresh)
                                    m_managerStuAdpater.clearItem();
                                if (m_managerStuList != null) {
                                    // The page size counted here, before the buffer is cleared, is
                                    // what decides below whether pull-up paging stays available.
                                    pageCount = m_managerStuList.size();
                                    m_managerStuAdpater.addAllItem(m_managerStuList);
                                    m_managerStuAdpater.setSearchName(m_etSeachContent.getText().toString().trim());
                                    m_managerStuList.clear();
                                }

                                if (m_managerStuAdpater.getCount() == 0) {
                                    m_nullText.setVisibility(View.VISIBLE);
                                    m_nullText.setText("未搜到该学员");
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }

                                //判断控制上拉加载分页数据是否显示
                                m_prlvSeachList.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        case 5://我的外拓签到-学员列表
                            // Type 5 drains the same buffer as type 4, but into the sign-in
                            // student adapter.
                            if (mStudentAdpater != null) {
                                if (isRefresh)
                                    mStudentAdpater.clearItem();
                                if (m_managerStuList != null) {
                                    pageCount = m_managerStuList.size();
                                    mStudentAdpater.addAllItem(m_managerStuList);
                                    mStudentAdpater.setSearchName(m_etSeachContent.getText().toString().trim());
                                    m_managerStuList.clear();
                                }

                                if (mStudentAdpater.getCount() == 0) {
                                    m_nullText.setVisibility(View.VISIBLE);
                                    m_nullText.setText("未搜到该学员");
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }

                                //判断控制上拉加载分页数据是否显示
                                m_prlvSeachList.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        case 6://外拓签到-文化学校
                            // Type 6 drains the school buffer it shares with type 1 into the
                            // sign-in school adapter.
                            if (mOuterSchoolAdpater != null) {
                                if (isRefresh)
                                    mOuterSchoolAdpater.clearItem();
                                if (schoolList != null) {
                                    pageCount = schoolList.size();
                                    mOuterSchoolAdpater.addAllItem(schoolList);
                                    mOuterSchoolAdpater.setSearchName(m_etSeachContent.getText().toString().trim());
                                    schoolList.clear();
                                }
                                if (mOuterSchoolAdpater.getCount() == 0) {
                                    m_nullText.setVisibility(View.VISIBLE);
                                    m_nullText.setText("未搜到该学校");
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }
                                //判断控制上拉加载分页数据是否显示
                                m_prlvSeachList.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        case 7://外拓签到-文化老师
                            // Type 7 drains the teacher buffer it shares with types 2 and 3 into
                            // the sign-in teacher adapter.
                            if (mOuterTeacherAdpater != null) {
                                if (isRefresh)
                                    mOuterTeacherAdpater.clearItem();
                                if (teacherList != null) {
                                    pageCount = teacherList.size();
                                    mOuterTeacherAdpater.addAllItem(teacherList);
                                    mOuterTeacherAdpater.setSearchName(m_etSeachContent.getText().toString().trim());
                                    teacherList.clear();
                                }
                                if (mOuterTeacherAdpater.getCount() == 0) {
                                    m_nullText.setVisibility(View.VISIBLE);
                                    m_nullText.setText("未搜到该教师");
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }
                                //判断控制上拉加载分页数据是否显示
                                m_prlvSeachList.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        case 8:  //下属列表
                            // Type 8 calls clearAllItems and addAllItems on its adapter and says
                            // there are no subordinates when the list is empty.
                            if (m_DeDtAdpater != null) {
                                if (isRefresh)
                                    m_DeDtAdpater.clearAllItems();
                                if (m_deDtList != null) {
                                    pageCount = m_deDtList.size();
                                    m_DeDtAdpater.addAllItems(m_deDtList);
                                    m_DeDtAdpater.setSearchName(m_etSeachContent.getText().toString().trim());
                                    m_deDtList.clear();
                                }
                                if (m_DeDtAdpater.getCount() == 0) {
                                    m_nullText.setText("暂无下属职员");
                                    m_nullText.setVisibility(View.VISIBLE);
                                } else {
                                    m_nullText.setVisibility(View.GONE);
                                }
                                //判断控制上拉加载分页数据是否显示
                                m_prlvSeachList.setMode(pageCount >= infoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                    }

                }

                @Override
                public void onError(boolean isRefresh, int errorCode, String desc) {
                    // On failure the loading hint and the list are hidden and the text takes their
                    // place; tapping it reruns the search through clickListener, which clears
                    // m_bListViewRefreshing before calling loadInfoItems.
                    m_llListLoading.setVisibility(View.INVISIBLE);
                    m_prlvSeachList.setVisibility(View.INVISIBLE);
                    m_nullText.setVisibility(View.VISIBLE);
                    // 0: no network connection
                    if (Utils.checkNetworkInfo(SeachSchoolOrTeacherActivity.this) == 0) {
                        m_nullText.setText(getString(R.string.not_network_onclick_hint));
                    } else {
                        // Otherwise the desc string passed to onError is shown as given.
                        m_nullText.setText(desc);
                    }
                }
            };
        }

        // Created only once; initlizePage then binds this activity and the listener to it.
        if (infoManages == null) {
            infoManages = new WorkInfoManages();
        }
        infoManages.initlizePage(SeachSchoolOrTeacherActivity.this, itemLoadListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the type 4 details screen uses request code 133. On RESULT_OK the same
        // staff-student request is sent again with the saved positions and searchKey, and isUpdate
        // makes Back report RESULT_OK. It calls infoManages directly rather than loadInfoItems, so
        // m_bListViewRefreshing keeps its current value.
        if (resultCode == RESULT_OK && requestCode == 133) {
            m_llListLoading.setVisibility(View.VISIBLE);
            m_nullText.setVisibility(View.GONE);
            isUpdate = true;
            infoManages.getStafRelatedStudent(22550, UserUtils.getInstance().userLoginId(SeachSchoolOrTeacherActivity.this), positions, "", "", "", "", 1, searchKey,"","","","","");
        }
    }

    /**
     * Converts dp to pixels by multiplying by the display density and rounding to the nearest
     * pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28 pixels; at density 1.5 it gives
     * 15.0 + 0.5 = 15.5, which the cast cuts to 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Starts null and is assigned once in initHttp; the adapters never see it, only infoManages
     * does.
     */
    private OnListInfoItemLoadListener itemLoadListener;
    /**
     * Built as a field initializer, so it already exists when initView attaches it. The search
     * icon and the empty text both start a new search the same way, and only for a logged-in user.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tiv_seach_school_teacher:  //搜索
                    if (UserUtils.getInstance().userIsLogin(SeachSchoolOrTeacherActivity.this)) {
                        m_llListLoading.setVisibility(View.VISIBLE);
                        m_nullText.setVisibility(View.GONE);
                        m_bListViewRefreshing = false;
                        loadInfoItems(true);
                    }
                    break;
                case R.id.tv_null_data:      //null 点击刷新
                    if (UserUtils.getInstance().userIsLogin(SeachSchoolOrTeacherActivity.this)) {
                        m_llListLoading.setVisibility(View.VISIBLE);
                        m_nullText.setVisibility(View.GONE);
                        m_bListViewRefreshing = false;
                        loadInfoItems(true);
                    }
                    break;
            }
        }
    };

    /**
     * Pull-down goes through loadInfoItems(true) without clearing the flag, so pulling while a
     * request is out only closes the spinner; pull-up asks infoManages for the next page.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadInfoItems(true);  //下拉加载
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // While a request is out, a pull-up is ignored and its spinner stays until
            // onGetPageFinish closes it.
            if (!m_bListViewRefreshing) {
                // 上拉加载
                if (!infoManages.nextPage()) {
                    toast("当前信息加载完毕");
                    m_prlvSeachList.post(new Runnable() {
                        @Override
                        public void run() {
                            m_prlvSeachList.onRefreshComplete();
                        }
                    });
                }
            }
        }

    };
}
