/*
 * Lists the user's internal complaints page by page and opens the complaint form.
 * WorkInfoManages.initlizePage ties paging to a listener that buffers each item in onGetItem and
 * hands the batch to the adapter in onGetPageFinish, or shows an error hint in onError.
 * loadInfoItems(true) sends request 9205 for the first page, while a pull from the end asks
 * nextPage for more. m_bListViewRefreshing keeps a second first-page load from starting while one
 * is running. A successful send from ComplainAcivity under request code 133 reloads the list.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.home.school.ComplainListAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.school.ProposalModel;
import com.xy.gl.util.UserUtils;

import java.util.ArrayList;

/**
 * 内部投诉Activity
 */
public class InternalComplainActivity extends BaseActivity {
    private PullToRefreshListView m_lvList;//列表页
    private WorkInfoManages workInfoManages; // 管理类
    /**
     * True from the moment a first-page request is sent until a page finishes or fails; while set,
     * pull-up paging is also ignored.
     */
    private boolean m_bListViewRefreshing;// 刷新标志
    /**
     * Serves as the empty-list text, the error message and a tap-to-retry button.
     */
    private TextView m_tvListInfoHint; // 加载提示
    private LinearLayout m_llListLoading;
    private ComplainListAdapter complainListAdapter; // 列表适配器
    private OnListInfoItemLoadListener onListInfoItemLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_internal_complain_list);
        mPageName = "内部投诉";
        initView();
        initData();
    }

    private void initView() {
        setBackIcon();
        setTitle("内部投诉");
        findViewById(R.id.ll_complain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 133 is matched in onActivityResult to reload the list after a send.
                startActivityForResult(new Intent(InternalComplainActivity.this, ComplainAcivity.class), 133);
            }
        });
        m_llListLoading = (LinearLayout) findViewById(R.id.ll_leave_list_load_hint);
        m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
        m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the hint after an error or an empty result swaps it for the loading view
                // and reloads from the first page.
                m_llListLoading.setVisibility(View.VISIBLE);
                m_tvListInfoHint.setVisibility(View.GONE);
                loadInfoItems(true);
            }
        });
        m_lvList = (PullToRefreshListView) findViewById(R.id.prlv_leave_record);
        m_lvList.setOnRefreshListener(refreshListener2);
        complainListAdapter = new ComplainListAdapter(this);
        m_lvList.setAdapter(complainListAdapter);

        // Has to run before any pull or reload, since those call workInfoManages.
        initHttpList();
    }

    private void initData() {
        m_llListLoading.setVisibility(View.VISIBLE);
        m_tvListInfoHint.setVisibility(View.GONE);
        // The list stays INVISIBLE until the first page arrives, so only the loading view shows.
        m_lvList.setVisibility(View.INVISIBLE);
        loadInfoItems(true);
    }


    /**
     * @parms bRefresh true刷新,false抖动
     * 请求提/刷新情求
     */
    private void loadInfoItems(boolean bRefresh) {
        if (!bRefresh) {
            m_lvList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_lvList.setRefreshing();
                }
            }, 500);
        } else {
            // While a load is already running the new request is dropped and only the refresh
            // header is closed, so a pull during a load sends no duplicate request.
            if (m_bListViewRefreshing) {
                m_lvList.post(new Runnable() {

                    @Override
                    public void run() {
                        m_lvList.onRefreshComplete();
                    }
                });
            } else {
                // The flag is cleared in onGetPageFinish or onError.
                m_bListViewRefreshing = true;
                if (workInfoManages != null) {
                    // The response does not return here; it arrives through
                    // onListInfoItemLoadListener registered in initHttpList.
                    workInfoManages.getComplainList(9205,UserUtils.getInstance().userLoginId(this));
                }
            }
        }
    }


    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadInfoItems(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!m_bListViewRefreshing) {
                // A false from nextPage is treated as no more pages; the header is then closed
                // here, since no page callback will follow to close it.
                if (!workInfoManages.nextPage()) {
                    toast("当前信息加载完毕");
                    m_lvList.post(new Runnable() {

                        @Override
                        public void run() {
                            m_lvList.onRefreshComplete();
                        }
                    });
                }
            }
        }
    };

    private void initHttpList() {
        if (onListInfoItemLoadListener == null) {
            onListInfoItemLoadListener = new OnListInfoItemLoadListener() {

                // Buffer for the items of the page being received; emptied after each flush, set
                // to null on error, and created again by the next onGetItem.
                private ArrayList<ProposalModel> proposalModels;

                @Override
                public void onGetPageStart() {
                }
                @Override
                public void onGetItem(Object info) {
                    ProposalModel proposalModel = (ProposalModel) info;
                    if (proposalModels == null) {
                        proposalModels = new ArrayList<ProposalModel>();
                    }
                    proposalModels.add(proposalModel);
                }

                @Override
                public void onGetPageFinish(boolean cleanOld) {
                    m_bListViewRefreshing = false;
                    m_lvList.onRefreshComplete();
                    m_llListLoading.setVisibility(View.GONE);
                    m_lvList.setVisibility(View.VISIBLE);

                    if (complainListAdapter != null) {
                        // cleanOld means a fresh first page replaces the old rows; otherwise the
                        // page is appended below them.
                        if (cleanOld) {
                            complainListAdapter.clearItem();
                        }
                        if (proposalModels != null) {
                            complainListAdapter.addAllItem(proposalModels); // 通过适配器 增加信息数据item
                            // Emptied so the same items are not added a second time with the next
                            // page.
                            proposalModels.clear();
                        }
                        // Pull-up stays enabled only while the row count reaches the page size;
                        // with a page size of 10, ten rows give BOTH and seven rows allow only
                        // pull-down.
                        m_lvList.setMode(complainListAdapter.getCount() >= workInfoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                        if (complainListAdapter.getCount() <= 0) {
                            m_tvListInfoHint.setVisibility(View.VISIBLE);
                            m_tvListInfoHint.setText(getStr(R.string.not_content));
                        } else {
                            m_tvListInfoHint.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(boolean cleanOld, int code, String message) {
                    m_bListViewRefreshing = false;
                    m_lvList.onRefreshComplete();
                    if (cleanOld) {
                        complainListAdapter.clearItem();
                    }
                    if (proposalModels != null) {
                        proposalModels.clear();
                        proposalModels = null;
                    }
                    m_lvList.setVisibility(View.INVISIBLE);
                    m_llListLoading.setVisibility(View.GONE);
                    m_tvListInfoHint.setVisibility(View.VISIBLE);
                    m_tvListInfoHint.setText(message);
                }
            };
        }
        if (workInfoManages == null) {
            workInfoManages = new WorkInfoManages();
        }
        workInfoManages.initlizePage(this, onListInfoItemLoadListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under request 133, which ComplainAcivity sets after a successful send,
        // triggers a reload; backing out of the form changes nothing.
        if(resultCode == RESULT_OK && requestCode == 133){
            loadInfoItems(true);
        }
    }
}
