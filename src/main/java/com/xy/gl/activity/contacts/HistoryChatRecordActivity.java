/*
 * Shows the message history of one conversation, a group or a one-to-one chat as chosen by the
 * "IsGroup" extra, in a pull-to-refresh list ordered by timestamp. loadInfoItems starts the first
 * fetch through UserInfoManages. Each page arrives through loadListener and is added to
 * mHistoryChatList, which keeps every record fetched so far; after each page the whole list is
 * re-sorted and rebuilt in the adapter. The first load scrolls to the end of the list, and later
 * pages position on the last row of the page just fetched, while m_bListViewRefreshing keeps
 * requests from overlapping.
 */
package com.xy.gl.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.adapter.contacts.HistoryChatRecordAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.HistoryChatRecordModel;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/********************************************************************
 *
 * 描述: 聊天记录(查看)
 *
 *********************************************************************/
public class HistoryChatRecordActivity extends BaseActivity {


    /***********************
     * 显示/控制层视图
     ***********************/
    private PullToRefreshListView mPrlListView;
    /**
     * Loading panel shown until the first page or an error arrives.
     */
    private LinearLayout m_llListLoading;
    /**
     * Hint for empty or failed history; tapping it retries.
     */
    private TextView m_tvListInfoHint;

    /**
     * Also handed to the adapter to load row images.
     */
    private HttpImageFetcher m_headThumbnail; //图片下载器

    /***********************
     * 数据/核心层视图
     ***********************/
    private HistoryChatRecordAdpater recordAdpater;    //适配器
    /**
     * Every record fetched in this session across all pages; it is sorted and handed whole to the
     * adapter after each page.
     */
    private ArrayList<HistoryChatRecordModel> mHistoryChatList;
    private UserInfoManages userManages;
    private OnListInfoItemLoadListener loadListener;
    //当前标识
    /**
     * 当前参数对象()
     */
    private String mTargetId; //会话id
    /**
     * Read only for one-to-one chats; group requests need just the target ID.
     */
    private String mUserID; //当前用户id
    /**
     * Chooses between the group request (2660) and the one-to-one request (2650).
     */
    private boolean IsGroup = false;
    /**
     * True for the initial load or a retry, false once the user has pulled for more;
     * onGetPageFinish uses it to choose where to scroll.
     */
    private boolean IsFirst; //是否首次加载
    /**
     * 标记视图控件是否正在刷新
     */
    private boolean m_bListViewRefreshing;

    /**
     * 滚动事件
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Image loading pauses only during a fling on devices where Utils.hasIceCreamSandwich()
        // returns false; every other case resumes it.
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
     * 刷新的监听
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        // The list allows only pull-down (set in initView), and here it fetches the next page:
        // later loads are marked as not first, and the page request is skipped while a fetch is
        // still running.
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            IsFirst = false;
            if (!m_bListViewRefreshing) {
                userManages.nextPage();
            }
        }
    };


    /**
     * initHttpData must come before initView, because initView starts loadInfoItems, which sends
     * no request while userManages is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_chat_record);
        initImageFetcher();
        initHttpData();
        initView();
    }


    /**
     * 初始化 图片下载器
     */
    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_video_thumbnail");
        cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of
        // app memory

        m_headThumbnail = new HttpImageFetcher(this, 512, 288);
        m_headThumbnail.setLoadingImage(R.mipmap.default_head);
        m_headThumbnail.addImageCache(this, cacheParams);
    }


    /**
     * Besides pausing image tasks and flushing the cache, any voice message playing in the adapter
     * is paused while the screen is hidden.
     */
    @Override
    public void onPause() {
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.flushCache();
        }
        if (recordAdpater != null) {
            recordAdpater.pauseVoice();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(false);
        }
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Cache cleanup and the voice pause run before the activity is destroyed; the null checks
        // cover a fetcher or adapter that was never built.
        if (m_headThumbnail != null) {
            m_headThumbnail.cleanUpCache();
            m_headThumbnail = null;
        }
        if (recordAdpater != null) {
            recordAdpater.pauseVoice();
        }
        super.onDestroy();
    }

    /********************************************************************
     * 方法名称：initView
     * 函数功能：初始化视图
     ********************************************************************/
    private void initView() {
        setBackIcon();
        setTitle("聊天记录");
        Intent intent = getIntent();
        // The conversation target comes from the "TribeID" extra in both modes; the current user's
        // ID is read only for one-to-one chats.
        mTargetId = intent.getStringExtra("TribeID");
        IsGroup = intent.getBooleanExtra("IsGroup", false);
        if (!IsGroup) {
            mUserID = intent.getStringExtra("MyUserID");
        }
        mPrlListView = (PullToRefreshListView) findViewById(R.id.prl_histor_chat_record);
        m_llListLoading = (LinearLayout) findViewById(R.id.ll_history_chat_record_load_hint);
        m_tvListInfoHint = (TextView) findViewById(R.id.tv_history_chat_record_null_content);
        // Retry: the flag is reset first so that loadInfoItems cannot treat a stale value as a
        // running fetch.
        m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_bListViewRefreshing = false;
                m_llListLoading.setVisibility(View.VISIBLE);
                m_tvListInfoHint.setVisibility(View.GONE);
                loadInfoItems();
            }
        });
        // Only pull-down is enabled, relabelled as loading more, and it is the only way to page.
        mPrlListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPrlListView.getLoadingLayoutProxy(true, false).setPullLabel(
                "下拉加载更多");
        mPrlListView.setOnRefreshListener(refreshListener);
        mPrlListView.setOnScrollListener(scrollListener);
        m_llListLoading.setVisibility(View.VISIBLE);
        m_tvListInfoHint.setVisibility(View.GONE);
        // The adapter shares the image fetcher, so initImageFetcher must run before this.
        recordAdpater = new HistoryChatRecordAdpater(this, m_headThumbnail);
        mPrlListView.setAdapter(recordAdpater);
        loadInfoItems();

    }

    /**
     * 开始同步数据
     */
    private void loadInfoItems() {
        // A fetch is running: the spinner is closed after the current call returns and nothing is
        // sent.
        if (m_bListViewRefreshing) {
            mPrlListView.post(new Runnable() {
                @Override
                public void run() {
                    mPrlListView.onRefreshComplete();
                }
            });
            return;
        }
        // Set before the null check; only onGetPageFinish or onError clears it.
        m_bListViewRefreshing = true;

        if (userManages == null) {
            return;
        }
        // A full load starts over: IsFirst asks for a scroll to the end, and the accumulated
        // records are dropped.
        IsFirst = true;
        if (mHistoryChatList != null && mHistoryChatList.size() > 0) {
            mHistoryChatList.clear();
        }
        // Request codes 2660 and 2650 tag group and one-to-one history fetches; the results arrive
        // through loadListener.
        if (IsGroup) {
            userManages.getRongGroupHistoryChat(2660, mTargetId);
        } else {
            userManages.getRongHistoryChat(2650, mTargetId, mUserID);
        }


    }

    /**
     * 初始数据
     */
    private void initHttpData() {
        if (loadListener == null) {
            loadListener = new OnListInfoItemLoadListener() {
                // Records of the page being delivered, used only to position the list after a
                // later page.
                private ArrayList<HistoryChatRecordModel> pageRecords;

                @Override
                public void onGetItem(Object obj) {
                    // Each record goes into both the session list and the page list;
                    // onGetPageStart must have run first to create them.
                    HistoryChatRecordModel recordModel = (HistoryChatRecordModel) obj;
                    mHistoryChatList.add(recordModel);
                    pageRecords.add(recordModel);

                }

                @Override
                public void onGetPageStart() {
                    // The session list is created once and kept across pages; only the page list
                    // is cleared here.
                    if (mHistoryChatList == null) {
                        mHistoryChatList = new ArrayList<>();
                    }
                    if (pageRecords == null) {
                        pageRecords = new ArrayList<>();
                    }
                    if (pageRecords.size() > 0) {
                        pageRecords.clear();
                    }
                }

                @Override
                public void onGetPageFinish(boolean bLoadSuccess) {
                    // The page is done: the flag is freed, the spinner closed and the loading
                    // panel hidden.
                    m_bListViewRefreshing = false;
                    mPrlListView.onRefreshComplete();
                    m_llListLoading.setVisibility(View.GONE);
                    if (recordAdpater != null) {
                        if (mHistoryChatList != null && mHistoryChatList.size() > 0) {
                            //更新适配器
                            Collections.sort(mHistoryChatList, new Comparator<HistoryChatRecordModel>() {
                                @Override
                                public int compare(HistoryChatRecordModel lhs, HistoryChatRecordModel rhs) {
                                    return DateTimeUtils.getDateTime(Long.valueOf(lhs.getMsgTimestamp())).compareTo(DateTimeUtils.getDateTime(Long.valueOf(rhs.getMsgTimestamp())));
                                }
                            });
                            recordAdpater.clearAllItem();
                            recordAdpater.addAllItem(mHistoryChatList);
                            // The first load selects the index just past the last row, aiming at
                            // the newest message. A later page of older records sorts to the top,
                            // so its last row is at pageRecords.size() - 1: for example, 15 older
                            // records added to 20 shown selects index 14, just above the rows seen
                            // before.
                            if (IsFirst) {
                                ((ListView) mPrlListView.getRefreshableView()).setSelection(recordAdpater.getCount()); //定位到底部
                            } else {
                                if (pageRecords.size() > 0) {
                                    ((ListView) mPrlListView.getRefreshableView()).setSelection(pageRecords.size() - 1); //定位到本页最后一条
                                }
                            }
                        }

                        // The hint is shown only when the adapter is empty and hidden otherwise.
                        if (recordAdpater.getCount() <= 0) {
                            m_tvListInfoHint.setVisibility(View.VISIBLE);
                            m_tvListInfoHint.setText("暂无聊天记录");
                        } else {
                            m_tvListInfoHint.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(boolean bLoadSuccess, int nErrorCode, String errorString) {
                    // On error everything shown and accumulated is dropped, not only the failed
                    // page.
                    m_bListViewRefreshing = false;
                    mPrlListView.onRefreshComplete();
                    if (recordAdpater != null) {
                        recordAdpater.clearAllItem();
                    }
                    if (mHistoryChatList != null) {
                        mHistoryChatList.clear();
                    }
                    m_llListLoading.setVisibility(View.GONE);
                    m_tvListInfoHint.setVisibility(View.VISIBLE);
                    // The hint reads not_network_onclick_hint when Utils.checkNetworkInfo returns
                    // 0 and shows a fetch-failed message otherwise; tapping it retries.
                    if (Utils.checkNetworkInfo(HistoryChatRecordActivity.this) == 0) {
                        m_tvListInfoHint.setText(getString(R.string.not_network_onclick_hint));
                    } else {
                        m_tvListInfoHint.setText("获取记录失败");
                    }
                }
            };
        }
        if (userManages == null) {
            userManages = new UserInfoManages();
        }
        // Only paged loading is registered; this screen sends no single requests.
        userManages.initlizePage(this, loadListener);
    }
}
