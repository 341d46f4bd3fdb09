/*
 * Shows the logged-in user's subordinate staff in a pull-to-refresh list and returns the chosen
 * person to the calling activity. onCreate must run initHttp and initImageFetacher before
 * initView, because initView builds the adapter with the fetcher and calls loadInfoItems, which
 * uses infoManages. A request fills m_deDtList one item at a time through the listener. On page
 * finish those items move into the adapter and the pull mode is set. m_bListViewRefreshing stops
 * requests from overlapping. Picking a row or tapping "我的" returns a UserInfoModel as the result
 * and finishes.
 */
package com.xy.gl.activity.home.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.xy.gl.adapter.home.plan.DepartmentDtaffPlantAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.utils.Utils;

import java.util.ArrayList;

/**
 * 部门员工列表; 此类展示当前帐号的下属员工
 *
 */
public class DepartmentDtaffPlantActivity extends BaseActivity {
    private WorkInfoManages infoManages;
    private HttpImageFetcher m_headThumbnail;
    private TextView m_tvListInfoHint;
    private LinearLayout m_llListLoading;
    /**
     * Buffer filled by onGetItem. onGetPageFinish moves its items into the adapter and then
     * empties it.
     */
    private ArrayList<UserInfoModel> m_deDtList;
    private OnListInfoItemLoadListener itemLoadListener;
    /**
     * True from the start of a request until onError or onGetPageFinish. While it is set, a
     * pull-down only ends its animation and a pull-up does nothing.
     */
    private boolean m_bListViewRefreshing;

    private DepartmentDtaffPlantAdpater m_plantAdpater;
    private PullToRefreshListView m_prlDeDt;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            loadInfoItems(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!m_bListViewRefreshing) {
                // Only a false return, meaning no further page, is handled here. The animation end
                // is posted so it runs after this callback returns.
                if (!infoManages.nextPage()) {
                    toast("当前信息加载完毕");
                    m_prlDeDt.post(new Runnable() {
                        @Override
                        public void run() {
                            m_prlDeDt.onRefreshComplete();
                        }
                    });
                }
            }
        }
    };
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Thumbnail loading pauses during a fling only when Utils.hasIceCreamSandwich is
            // false. Any other scroll state, or a newer platform, resumes it.
            if (scrollState == SCROLL_STATE_FLING && !Utils.hasIceCreamSandwich()) {
                m_headThumbnail.setPauseWork(true);
            } else {
                m_headThumbnail.setPauseWork(false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_dtaff_plant);
        initHttp();
        initImageFetacher();
        initView();
    }

    // init views
    private void initView() {
        setBackIcon();
        setTitle("子级岗位人员");
        setRightTitle("我的").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns the user's own ID with the name "我的计划", so the caller can treat the
                // user's own plan like a subordinate's.
                UserInfoModel infoModel = new UserInfoModel();
                infoModel.setUserID(UserUtils.getInstance().userLoginId(DepartmentDtaffPlantActivity.this));
                infoModel.setUserName("我的计划");
                // The launching intent is reused as the result, so the extras it arrived with go
                // back along with UserInfoModel.
                Intent intent = getIntent();
                intent.putExtra("UserInfoModel", infoModel);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        m_llListLoading = (LinearLayout) findViewById(R.id.ll_loading_info_hint);
        m_tvListInfoHint = (TextView) findViewById(R.id.tv_loading_info_text);
        m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hint is tappable after an error or an empty result. Clearing the flag first
                // makes sure loadInfoItems(true) really sends a new request.
                m_bListViewRefreshing = false;
                m_llListLoading.setVisibility(View.VISIBLE);
                m_tvListInfoHint.setVisibility(View.GONE);
                loadInfoItems(true);
            }
        });

        m_prlDeDt = (PullToRefreshListView) findViewById(R.id.prlv_department_dtaff_plant_list);

        m_plantAdpater = new DepartmentDtaffPlantAdpater(this, m_headThumbnail,1);
        m_prlDeDt.setAdapter(m_plantAdpater);
        m_prlDeDt.setOnRefreshListener(refreshListener2);
        m_prlDeDt.setOnScrollListener(scrollListener);
        m_prlDeDt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is taken by the pull-to-refresh header, so row position 1 maps to
                // adapter item 0.
                UserInfoModel infoModel =m_plantAdpater.getItem(position-1);
                Intent intent = getIntent();
                intent.putExtra("UserInfoModel", infoModel);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        loadInfoItems(true);
    }

    private void initImageFetacher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
        // The memory cache may use a tenth of the app's memory; thumbnails are fetched at 88 by
        // 88.
        cacheParams.setMemCacheSizePercent(0.1F);

        m_headThumbnail = new HttpImageFetcher(this, 88, 88);
        m_headThumbnail.setLoadingImage(R.mipmap.default_head);
        m_headThumbnail.addImageCache(this, cacheParams);
    }

    @Override
    protected void onResume() {
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(false);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (m_headThumbnail != null) {
            // On pause, pending thumbnail loads end early and the cache is flushed. onResume turns
            // loading back on.
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.flushCache();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (m_headThumbnail != null) {
            // Releases the image cache and the adapter items; both are nulled so later callbacks
            // skip them through their null checks.
            m_headThumbnail.cleanUpCache();
            m_headThumbnail = null;
        }
        if (m_plantAdpater != null) {
            m_plantAdpater.clearAllItems();
            m_plantAdpater = null;
        }
        super.onDestroy();
    }

    /**
     * 方法介绍：加载列表数据
     *
     * @param refresh 参数说明：是否刷新
     */
    public void loadInfoItems(boolean refresh) {
        // With refresh false, after 500 ms it ends any running refresh animation and puts the list
        // back into the refreshing state, so the reload shows as a pull-down.
        if (!refresh) {
            m_prlDeDt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_prlDeDt.isRefreshing()) {
                        m_prlDeDt.onRefreshComplete();
                    }
                    m_prlDeDt.setRefreshing();
                }
            }, 500);
        } else if (m_bListViewRefreshing) {
            m_prlDeDt.post(new Runnable() {
                @Override
                public void run() {
                    m_prlDeDt.onRefreshComplete();
                }
            });
        } else {
            // The flag is set before the request so that calls arriving before the reply are
            // turned away.
            m_bListViewRefreshing = true;
            if (infoManages != null) {
                infoManages.getStaffSubordinateList(5025, UserUtils.getInstance().userLoginId(this));
            }
        }
    }

    // init http connections
    private void initHttp() {
        // The listener and manager are created only once, but initlizePage binds them to this
        // activity on every call.
        if (itemLoadListener == null) {
            itemLoadListener = new OnListInfoItemLoadListener() {

                @Override
                public void onError(boolean clearData, int errorCode, String errorMessage) {
                    // Shows the error text in the hint in place of the list; tapping the hint
                    // retries.
                    m_bListViewRefreshing = false;
                    m_prlDeDt.onRefreshComplete();
                    m_prlDeDt.setVisibility(View.GONE);
                    m_llListLoading.setVisibility(View.GONE);
                    m_tvListInfoHint.setVisibility(View.VISIBLE);
                    m_tvListInfoHint.setText(errorMessage);
                }

                @Override
                public void onGetItem(Object object) {
                    // Items are cast to UserInfoModel, so the manager must deliver that type. The
                    // buffer is created on first use.
                    UserInfoModel item = (UserInfoModel) object;
                    if (m_deDtList == null) {
                        m_deDtList = new ArrayList<UserInfoModel>();
                    }

                    m_deDtList.add(item);
                }

                @Override
                public void onGetPageStart() {

                }

                @Override
                public void onGetPageFinish(boolean stopTask) {
                    m_bListViewRefreshing = false;
                    m_prlDeDt.onRefreshComplete();
                    m_prlDeDt.setVisibility(View.VISIBLE);
                    m_llListLoading.setVisibility(View.GONE);
                    if (m_plantAdpater != null) {
                        // When stopTask is true, existing rows are cleared first, so the page
                        // replaces the list. Otherwise the page is appended.
                        if (stopTask) {
                            m_plantAdpater.clearAllItems();
                        }
                        if (m_deDtList != null) {
                            m_plantAdpater.addAllItems(m_deDtList);
                            // Emptied so the next page does not add these items a second time.
                            m_deDtList.clear();
                        }
                        if (m_plantAdpater.getCount() == 0) {
                            m_tvListInfoHint.setText("暂无下属职员");
                            m_tvListInfoHint.setVisibility(View.VISIBLE);
                        } else {
                            m_tvListInfoHint.setVisibility(View.GONE);
                        }

                        // Pull-up for more is enabled only when the list holds at least a page.
                        // With a page size of 20, 20 rows allow pull-up, while 15 rows allow
                        // pull-down only.
                        if (m_plantAdpater.getCount() >= infoManages
                                .getPageSize()) {
                            m_prlDeDt.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            m_prlDeDt.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }
            };
        }
        if (infoManages == null) {
            infoManages = new WorkInfoManages();
        }
        infoManages.initlizePage(this, itemLoadListener);
    }
}
