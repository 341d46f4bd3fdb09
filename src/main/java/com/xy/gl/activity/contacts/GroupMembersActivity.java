/*
 * Shows the members of one group in a pull-to-refresh list and lets the user open a member's
 * details or remove a member. The group ID comes from the "TribeID" extra, and UserInfoManages
 * fetches members page by page into itemLoadListener, which collects each page and refreshes the
 * adapter. m_bListViewRefreshing keeps a second fetch from starting before the first one ends.
 * Removal goes through a confirmation dialog, expelMember and requestCallback, which drops the row
 * at currentPosition and sets isDeleteUpdate; onBackPressed then returns that flag to the caller.
 */
package com.xy.gl.activity.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.adapter.contacts.GroupMemberListAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/********************************************************************
 *
 * 描述: 群组成员界面
 *
 *********************************************************************/
public class GroupMembersActivity extends BaseActivity {

    /***********************
     * 显示/控制层视图
     ***********************/
    /**
     * 群组成员L列表视图
     */
    private PullToRefreshListView m_lvMemberList;
    /**
     * Loading panel shown while the member list is requested; the page-finish and error callbacks
     * hide it.
     */
    private LinearLayout m_llMembersLoadHint;
    /**
     * Hint for an empty or failed list; tapping it hides it and requests the members again.
     */
    private TextView m_tvListInfoHint;
    /**
     * 子项的同步器对象
     */
    private HttpImageFetcher m_headThumbnail;
    /***********************
     * 数据/核心层数据
     ***********************/
    /**
     * UserInfoManages 管理类
     */
    private UserInfoManages userManages;
    /**
     * 适配器
     */
    private GroupMemberListAdpater adpater;

    /**
     * 页面加载事件
     * 通用回调事件
     */
    private OnListInfoItemLoadListener itemLoadListener;
    /**
     * Receives the outcome of member removal (request code 2515); built once in initHttp.
     */
    private OnHttpRequestCallback requestCallback;

    /**
     * 群组ID
     */
    private String tribeId;
    /**
     * 操作类型
     */
    private int operationType;
    /**
     * 点击位置
     */
    private int currentPosition;

    /**
     * 是否删除成员
     */
    private boolean isDeleteUpdate = false;
    /**
     * 标记视图控件是否正在刷新
     */
    private boolean m_bListViewRefreshing;
    /**
     * 刷新时间监听
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Pull-down goes straight to a full reload, and loadTribeMemberItems drops the pull if a
        // fetch is still running.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A refresh keeps the change flag, so a back press after it still reports
            // removed members to the caller.
            loadTribeMemberItems(true);
        }

        // Pull-up is only offered after a full page has arrived (see onGetPageFinish); it asks the
        // manager for the next page, which comes back through itemLoadListener, and is skipped
        // while a fetch is running.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if(!m_bListViewRefreshing) {
                userManages.nextPage();
            }
        }
    };
    /**
     * 滚动事件
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Image loading is paused only during a fling, and only where Utils.hasIceCreamSandwich()
        // returns false; every other scroll state, and every state on other devices, resumes it so
        // row thumbnails keep loading.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && !Utils.hasIceCreamSandwich()) {
                m_headThumbnail.setPauseWork(true);
            } else {
                m_headThumbnail.setPauseWork(false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * The order matters: the adapter built in initData needs m_headThumbnail, and the first fetch
     * needs userManages from initHttp, or loadTribeMemberItems sends no request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members_list);
        initImageFetcher();
        initView();
        initHttp();
        initData();
    }


    /********************************************************************
     * 方法名称：initImageFetcher
     * 函数功能：头像同步器
     ********************************************************************/
    private void initImageFetcher(){
        // Thumbnails use an image cache under this name, with a tenth of the app memory given to
        // its memory cache.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f);
        // Head images are fetched at an 88 by 88 target size, showing default_head until each
        // image arrives.
        m_headThumbnail = new HttpImageFetcher(GroupMembersActivity.this, 88, 88);
        m_headThumbnail.setLoadingImage(R.mipmap.default_head);
        m_headThumbnail.addImageCache(GroupMembersActivity.this, cacheParams);
    }

    /**
     * After at least one successful removal, back sets RESULT_OK with the "IsUpdate" extra on the
     * launching intent and finishes, handing the change back to the caller; otherwise back behaves
     * as usual.
     */
    @Override
    public void onBackPressed() {
        if(isDeleteUpdate == true){
            Intent intent = getIntent();
            intent.putExtra("IsUpdate", isDeleteUpdate);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            super.onBackPressed();
        }

    }

    /**
     * While the screen is hidden, pending image tasks are told to exit early and the cache is
     * flushed; onResume clears the exit flag again.
     */
    @Override
    protected void onPause() {
        if(m_headThumbnail != null){
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.flushCache();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(m_headThumbnail != null){
            m_headThumbnail.setExitTasksEarly(false);
        }
    }

    /**
     * Releases the cache and drops the fetcher; the null checks keep these lifecycle hooks from
     * failing if the fetcher was never built.
     */
    @Override
    protected void onDestroy() {
        if(m_headThumbnail != null){
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.cleanUpCache();
            m_headThumbnail = null;
        }
        super.onDestroy();
    }

    /********************************************************************
     * 方法名称：initView
     * 函数功能：初始化视图
     ********************************************************************/
    private void initView(){

        setBackIcon();
        setTitle("群组成员");
        m_lvMemberList = (PullToRefreshListView)findViewById(R.id.lv_group_member_list);
        m_llMembersLoadHint = (LinearLayout)findViewById(R.id.ll_group_members_load_hint);
        m_tvListInfoHint = (TextView)findViewById(R.id.tv_group_members_load_hint);
        // The tapped list position is reduced by one to index the adapter, treating position 0 as
        // the list's header row; rows without a user ID are ignored.
        m_lvMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfoModel tribeModel = adpater.getItem(position - 1);
                if(tribeModel != null && !TextUtils.isEmpty(tribeModel.getUserID())) {
                    // Opens the contact detail screen with Type 3 for the tapped member's ID.
                    Intent intent = new Intent(GroupMembersActivity.this, ContactsDetailInfoActivity.class);
                    intent.putExtra("Type", 3);
                    intent.putExtra("UserID", tribeModel.getUserID());
                    startActivity(intent);
                }

            }
        });
        m_lvMemberList.setOnRefreshListener(refreshListener2);
        m_lvMemberList.setOnScrollListener(scrollListener);
        // Retry path from the hint: the hint is swapped for the loading panel and a fresh
        // synchronous fetch starts.
        m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_tvListInfoHint.setVisibility(View.GONE);
                m_llMembersLoadHint.setVisibility(View.VISIBLE);
                loadTribeMemberItems(true);
            }
        });

    }
    /********************************************************************
     * 方法名称：initData
     * 函数功能：初始化数据
     ********************************************************************/
    private void initData(){
        // Type defaults to 0 when absent and is passed unchanged to the adapter as operationType.
        Intent intent = getIntent();
        tribeId = intent.getStringExtra("TribeID");
        operationType = intent.getIntExtra("Type", 0);

        adpater = new GroupMemberListAdpater(this,fontFace,operationType,m_headThumbnail);
        m_lvMemberList.setAdapter(adpater);
        // The adapter reports a row's remove action with its own position, with no header offset;
        // the position is saved so the success callback knows which row to drop, and the member is
        // removed only after the user confirms.
        adpater.setOnClickListener(new GroupMemberListAdpater.OnClickListener() {
            @Override
            public void onClick(int position, boolean isLoad) {
                final UserInfoModel member = adpater.getItem(position);
                currentPosition = position;
                SysAlertDialog.showAlertDialog(GroupMembersActivity.this, "移除成员", "确定是否移除当前群组成员？", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                expelMember(member);
                            }
                        }, "取消", null);
            }
        });
        //获取群组成员数据
        if(TextUtils.isEmpty(tribeId)){
            // Without a group ID no request is made and the views stay as laid out.
            return;
        }
        // The list is hidden behind the loading panel until onGetPageFinish or onError shows the
        // result.
        m_lvMemberList.setVisibility(View.GONE);
        m_tvListInfoHint.setVisibility(View.GONE);
        m_llMembersLoadHint.setVisibility(View.VISIBLE);
        loadTribeMemberItems(true);
    }
    /********************************************************************
     * 方法名称：loadTribeMemberItems
     * 函数功能：加载数据
     * 输入参数：bSynchronize : true = 同步
     ********************************************************************/
    public void loadTribeMemberItems(boolean bSynchronize){
        // The asynchronous mode fetches nothing here: after 500 ms it ends any refresh the widget
        // is showing and puts the widget back into its refreshing state.
        if (!bSynchronize) {
            m_lvMemberList.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (m_lvMemberList.isRefreshing())
                            {
                                m_lvMemberList.onRefreshComplete();
                            }
                            m_lvMemberList.setRefreshing();
                        }
                    }, 500
            );
            return;
        }

        // A fetch is already running, so only the widget's spinner is closed and no second request
        // is sent; the close is posted so it runs after the current listener call returns.
        if (m_bListViewRefreshing) {
            m_lvMemberList.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            m_lvMemberList.onRefreshComplete();
                        }
                    }
            );
            return;
        }
        // Only onGetPageFinish or onError clears this flag.
        m_bListViewRefreshing = true;
        if (userManages != null) {
            // Request code 2506 tags the member-list fetch; its pages come back through
            // itemLoadListener.
            userManages.startGetGroupMemberList(2506,tribeId);
        }
    }
    /********************************************************************
     * 方法名称：expelMember
     * 函数功能：踢出成员
     * 输入参数：model UserInfoModel
     ********************************************************************/
    private void expelMember(final UserInfoModel model){
        // A null member shows a toast instead of sending a request.
        if(model == null){
            toast("请选择删除用户");
            return;
        }
        if (userManages != null) {
            // The loading dialog stays up until requestCallback's onSuccess or onFailure cancels
            // it.
            SysAlertDialog.showLoadingDialog(GroupMembersActivity.this, "正在删除中...");
            userManages.expelGroupMember(2515, tribeId, model.getUserID());
        }
    }
    /********************************************************************
     * 方法名称：initHttp
     * 函数功能：初始化HTTP请求
     ********************************************************************/
    private void initHttp(){
        // Both listeners are created once and kept; the null checks let initHttp run again without
        // replacing them.
        if(requestCallback == null) {
            //操作回调
            requestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int requestCode, Object actionResult) {
                    // On a successful removal the result text is shown, the row saved in
                    // currentPosition is removed from the adapter, and the change flag is set for
                    // onBackPressed.
                    SysAlertDialog.cancelLoadingDialog();
                    isDeleteUpdate = true;
                    toast(actionResult.toString());
                    adpater.remove(currentPosition);
                }

                @Override
                public void onFailure(int requestCode, Object actionResult) {
                    SysAlertDialog.cancelLoadingDialog();
                    toast(actionResult.toString());
                }

                @Override
                public void onProgress(int total, int current) {

                }
            };
        }
        if(itemLoadListener == null) {
            itemLoadListener = new OnListInfoItemLoadListener() {
                // Holds only the page being delivered: onGetPageStart empties it and onGetItem
                // fills it.
                private ArrayList<UserInfoModel> memberList;
                @Override
                public void onGetItem(Object obj) {

                    // Each member is also pushed into RongIM's user-info cache with its ID, name
                    // and head image URI.
                    UserInfoModel model = (UserInfoModel) obj;
                    memberList.add(model);
                    UserInfo userInfo = new UserInfo(model.getUserID(),model.getUserName(), Uri.parse(model.getHeadImagePath()));
                    RongIM.getInstance().refreshUserInfoCache(userInfo); //更新融云Id缓存数据
                }
                @Override
                public void onGetPageStart() {
                    // The list is created on first use, then cleared, so every page starts empty.
                    if (memberList == null) {
                        memberList = new ArrayList<UserInfoModel>();
                    }
                    if (memberList.size() > 0) {
                        memberList.clear();
                    }
                }
                @Override
                public void onGetPageFinish(boolean bLoadSuccess) {
                    // The fetch is over: the flag is freed, the spinner closed and the loading
                    // panel swapped for the list.
                    m_bListViewRefreshing = false;
                    m_lvMemberList.onRefreshComplete();

                    m_lvMemberList.setVisibility(View.VISIBLE);
                    m_llMembersLoadHint.setVisibility(View.GONE);

                    if (adpater != null) {
                        // When bLoadSuccess is true the adapter is emptied before the page is
                        // added, so it holds just this page; when false the page is appended to
                        // the rows already shown.
                        if (bLoadSuccess) {
                            adpater.clearAllItems();
                        }
                        if(memberList != null){
                            adpater.addAllItems(memberList);
                        }
                        // Pull-up paging is enabled only when the page just received is a full
                        // page. For example, with a page size of 20, a page of 20 rows gives BOTH
                        // and 13 rows give PULL_FROM_START only.
                        m_lvMemberList.setMode((memberList == null ? 0 : memberList.size()) >= userManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                        // With no rows at all, the hint is shown with an empty-content message.
                        if (adpater.getCount() <= 0) {
                            m_tvListInfoHint.setVisibility(View.VISIBLE);
                            m_tvListInfoHint.setText("暂无主题内容");
                        }
                    }
                }

                @Override
                public void onError(boolean bLoadSuccess, int nErrorCode, String errorString) {
                    // On error the flag and spinner are reset, the adapter is cleared only when
                    // bLoadSuccess is true, and pull-up is switched off until a full page arrives.
                    m_bListViewRefreshing = false;
                    m_lvMemberList.onRefreshComplete();
                    if(adpater != null){
                        if(bLoadSuccess){ adpater.clearAllItems();}
                    }
                    if(memberList.size() > 0) {memberList.clear();}
                    m_lvMemberList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    m_llMembersLoadHint.setVisibility(View.GONE);
                    // The hint text depends on Utils.checkNetworkInfo: 0 selects the
                    // not_network_onclick_hint string and any other value not_content; either way,
                    // tapping the hint retries.
                    m_tvListInfoHint.setVisibility(View.VISIBLE);
                    if(Utils.checkNetworkInfo(GroupMembersActivity.this)==0){
                        m_tvListInfoHint.setText(getString(R.string.not_network_onclick_hint));
                    }else{
                        m_tvListInfoHint.setText(getString(R.string.not_content));
                    }
                }
            };
        }
        // The manager gets two registrations: initlizePage sends paged list loading to
        // itemLoadListener, and initlize sends single requests such as removal to requestCallback.
        if(userManages == null){
            userManages = new UserInfoManages();
        }
        userManages.initlizePage(GroupMembersActivity.this, itemLoadListener);
        userManages.initlize(GroupMembersActivity.this, requestCallback);
    }
}
