/*
 * Shows the current user's field sign-ins in a pull-to-refresh list, and offers a button to add a
 * new sign-in and one to open MyManagerStudentActivity. onCreate first builds the WorkInfoManages
 * helper with a page listener, then wires the views and requests the list. The listener buffers
 * each item in onGetItem and hands the batch to the adapter in onGetPageFinish. The
 * m_bListViewRefreshing flag is shared by the loader, the listener and the pull handlers, and it
 * stops a second load from starting while one is in flight. Coming back from the publish or
 * details screen with RESULT_OK clears the flag and reloads the list.
 */
package com.xy.gl.activity.home.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.home.signIn.OuterSignInListItemAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.signIn.SignTimeType;
import com.xy.gl.model.work.signIn.SubordinateSignDetailsModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.Utils;

import java.util.ArrayList;

/**
 * 外勤签到
 * 
 */
public class OuterSignInActivity extends BaseActivity {
	private TextImageView mAddNewSignIcon, mAddNewSignIn, mLookSubSignIcon,
			mLookSubSignIn;
	private LinearLayout mAddSignLayout, mLookSubLayout;
	private PullToRefreshListView mPrlSignInfo;
	private WorkInfoManages infoManages;
	private boolean m_bListViewRefreshing;
	private OnListInfoItemLoadListener loadListener;
	private LinearLayout m_llListLoading;
	private TextView mLoadingInfoHint, m_tvUploadTaskNum;
	private ProgressBar m_pbMediaUploading;
	private OuterSignInListItemAdpater mOuterItemAdpater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outer_sign_in);
		// initHttpData must run before initView, because initView ends with loadInfoItems(true),
		// which sends nothing while infoManages is still null.
		initHttpData();
		initView();
	}

	private void initView() {
		setBackIcon();
		setTitle("外勤签到");

		mAddNewSignIcon = (TextImageView) findViewById(R.id.tiv_add_new_sign_icon);
		mAddNewSignIn = (TextImageView) findViewById(R.id.tiv_add_new_sign_in);
		mLookSubSignIcon = (TextImageView) findViewById(R.id.tiv_look_subordinate_sign_icon);

		mAddSignLayout = (LinearLayout) findViewById(R.id.ll_add_new_sign_layout);
		mLookSubLayout = (LinearLayout) findViewById(R.id.ll_look_subordinate_sign_layout);

		mLookSubSignIn = (TextImageView) findViewById(R.id.tiv_look_subordinate_sign_in);
		mPrlSignInfo = (PullToRefreshListView) findViewById(R.id.prlv_outer_sign_in_list);
		mPrlSignInfo.setOnRefreshListener(refreshListener2);
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_outer_sign_in_load_hint);
		mLoadingInfoHint = (TextView) findViewById(R.id.tv_outer_sign_in_info_hint);
		// The loading row stays visible until the first load finishes or fails, and the text hint
		// stays hidden until then.
		m_llListLoading.setVisibility(View.VISIBLE);
		mLoadingInfoHint.setVisibility(View.GONE);

		m_tvUploadTaskNum = (TextView) findViewById(R.id.tv_upload_task_num_hint);
		m_tvUploadTaskNum.setVisibility(View.GONE);

		m_pbMediaUploading = (ProgressBar) findViewById(R.id.pb_media_uploading);
		m_pbMediaUploading.setMax(100);
		m_pbMediaUploading.setProgress(0);
		m_pbMediaUploading.setVisibility(View.GONE);

		mOuterItemAdpater = new OuterSignInListItemAdpater(this, fontFace);
		mPrlSignInfo.setAdapter(mOuterItemAdpater);

		mAddNewSignIcon.setText("\u00ee");
		mLookSubSignIcon.setText("\u00ef");

		mLookSubSignIcon.setTypeface(fontFace);
		mAddNewSignIcon.setTypeface(fontFace);
		mLookSubSignIn.setTypeface(fontFace);
		mAddNewSignIn.setTypeface(fontFace);

		mAddSignLayout.setOnClickListener(clickListener);
		mLookSubLayout.setOnClickListener(clickListener);
		mPrlSignInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long longId) {
				// the list view has a header row, so shift by one
				int intItemPos = pos - 1;
				SubordinateSignDetailsModel signInfo = (SubordinateSignDetailsModel) mOuterItemAdpater
						.getItem(intItemPos);
				Intent intent = new Intent(OuterSignInActivity.this,
						SignOutDetailsActivity.class);
				intent.putExtra("SIGN_DETAILS_MODEL", signInfo);
				intent.putExtra("ISMYSIGN", true);
				// Request code 147 is matched in onActivityResult, where an OK result reloads the
				// list.
				startActivityForResult(intent, 147);
			}
		});
		loadInfoItems(true);
	}
	/**
	 * With bInit true, asks for the sign-in list unless a load is already running. In that case it
	 * only ends the pull animation on the next UI pass, so a pull-down that arrives mid-load sends
	 * no duplicate request.
	 */
	private void loadInfoItems(boolean bInit) {
		if (bInit) {
			if (m_bListViewRefreshing) {
				mPrlSignInfo.post(new Runnable() {
					@Override
					public void run() {
						mPrlSignInfo.onRefreshComplete();
					}
				});
				return;
			}
			// Set before the request is sent. Only onGetPageFinish, onError and onActivityResult
			// reset it to false.
			m_bListViewRefreshing = true;
			if (infoManages != null) {
				UserUtils userUtils = UserUtils.getInstance();
				String userLoginId = userUtils.userLoginId(OuterSignInActivity.this);
				// The result comes back through loadListener, which initHttpData registered with
				// infoManages.
				infoManages.getSignInList(20520, userLoginId);
			}
		} else {
			mPrlSignInfo.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPrlSignInfo.setRefreshing();
				}
			}, 500);
		}
	}

	private void initHttpData() {
		if (loadListener == null) {
			loadListener = new OnListInfoItemLoadListener() {
				// Holds the items of the page being received. It fills one item at a time and is
				// emptied after each hand-off to the adapter, so no batch is added twice.
				private ArrayList<SignTimeType> m_arrSignInfoItems;

				@Override
				public void onGetItem(Object objItem) {
					SignTimeType signInfo = (SignTimeType) objItem;
					if (m_arrSignInfoItems == null) {
						m_arrSignInfoItems = new ArrayList<SignTimeType>();
					}
					m_arrSignInfoItems.add(signInfo);
				}

				@Override
				public void onGetPageStart() {

				}

				@Override
				public void onGetPageFinish(boolean clearExisting) {
					m_bListViewRefreshing = false;
					mPrlSignInfo.onRefreshComplete();
					if (mOuterItemAdpater != null) {
						m_llListLoading.setVisibility(View.GONE);
						if (clearExisting) {
							mOuterItemAdpater.clearAllItem();
						}
						if (m_arrSignInfoItems != null) {
							mOuterItemAdpater.addAllItem(m_arrSignInfoItems);
							m_arrSignInfoItems.clear();
						}
						int countSize = mOuterItemAdpater.getCount();
						// An empty result, including one after a clearing reload, shows the
						// no-sign-in text instead of a blank list.
						if (countSize <= 0) {
							mLoadingInfoHint.setVisibility(View.VISIBLE);
							mLoadingInfoHint.setText("暂无外勤签到");
						} else {
							mLoadingInfoHint.setVisibility(View.GONE);
						}
						// Pull-up is enabled only when the list holds at least one page size of
						// rows. For example, with a page size of 20, 20 rows give BOTH, while 7
						// rows allow only pull-down.
						mPrlSignInfo.setMode(countSize >= infoManages
								.getPageSize() ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}

				@Override
				public void onError(boolean bGetPage, int error, String msg) {
					m_bListViewRefreshing = false;
					mPrlSignInfo.onRefreshComplete();
					m_llListLoading.setVisibility(View.INVISIBLE);
					mLoadingInfoHint.setVisibility(View.VISIBLE);
					// A return of 0 from checkNetworkInfo is taken as no connection and gets the
					// network hint instead of the server message.
					boolean bIsNetworkAvail = Utils
							.checkNetworkInfo(OuterSignInActivity.this) != 0;
					if (!bIsNetworkAvail) {
						mLoadingInfoHint
								.setText(getString(R.string.not_network_onclick_hint));
					} else {
						mLoadingInfoHint.setText(msg);
					}
				}
			};
		}
		if (infoManages == null) {
			infoManages = new WorkInfoManages();
		}
		infoManages.initlizePage(this, loadListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int lo_iId = v.getId();
			Intent intent = null;
			switch (lo_iId) {
			case R.id.ll_add_new_sign_layout:
				intent = new Intent(OuterSignInActivity.this,
						SignInPublishActivity.class);
				// Request code 146 is matched in onActivityResult, so publishing a sign-in
				// triggers a reload.
				startActivityForResult(intent,146);
				break;
			case R.id.ll_look_subordinate_sign_layout:
				intent = new Intent(OuterSignInActivity.this,
						MyManagerStudentActivity.class);
				intent.putExtra("callOnPersonType", 2);
				// Started without a result, so returning from this screen reloads nothing.
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

    private PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase base) {
			loadInfoItems(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase base) {
			// Pull-up sends no request while a load is running, so a page is not requested twice.
			// nextPage() returning false means no further page exists.
			if (!m_bListViewRefreshing) {
				boolean bNextPage = infoManages.nextPage();
				if (!bNextPage) {
					toast("当前信息加载完毕");
				} else {
					// Once a next page is requested, the pull indicator keeps running until
					// onGetPageFinish or onError stops it.
					return;
				}
			}
			// Reached when a load is already running or no page remains, and the indicator is
			// stopped on the next UI pass.
			mPrlSignInfo.post(new Runnable() {
				@Override
				public void run() {
					mPrlSignInfo.onRefreshComplete();
				}
			});
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Both request codes handle an OK result the same way: show the loading row, hide the
			// hint and reload.
			switch(requestCode){
			case 146://发布外勤签到
				m_llListLoading.setVisibility(View.VISIBLE);
				mLoadingInfoHint.setVisibility(View.GONE);
				// The flag is cleared first because loadInfoItems(true) returns early while it is
				// set, even if an earlier load never reported back.
				m_bListViewRefreshing = false;
				loadInfoItems(true);
				break;
			case 147:
				m_llListLoading.setVisibility(View.VISIBLE);
				mLoadingInfoHint.setVisibility(View.GONE);
				m_bListViewRefreshing = false;
				loadInfoItems(true);
				break;
			}
			
		}
	}
}
