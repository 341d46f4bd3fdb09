/*
 * Shows the signed-in user's contacts as an expandable list of groups, with pull-to-refresh and
 * long-press removal of a contact. onCreate wires the image fetcher, the views and the HTTP
 * callback, then starts loading. Loading sends request 2200 and then, on success or failure,
 * follows it with request 2230. The callback merges both results into userGroupList and refills
 * the adapter each time. m_bListViewRefreshing blocks overlapping loads, and userInfo carries the
 * contact picked for removal through to the reply for request 2050.
 */
package com.xy.gl.fragment.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.adapter.contacts.AddressBookExpandableAdpater;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserGropInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 通讯录联系人 Fragment
 * 
 */
public class AddressBookContactsFragment extends BaseFragment {
	private PullToRefreshScrollView m_contactsScrollView;
	private ExpandableListView m_MeAddBookElv;
	private AddressBookExpandableAdpater m_MABEAdpater;
	/**
	 * Set when a list request is sent and cleared by the callback; while set, further
	 * pull-to-refresh gestures only close the indicator.
	 */
	private boolean m_bListViewRefreshing;
	private HttpImageFetcher m_headThumbnail;
	private LinearLayout m_llListLoading;
	private TextView m_tvListInfoHint;
	private OnHttpRequestCallback requestCallback;
	private UserInfoManages userManages;
	/**
	 * Groups returned by request 2200, with those from request 2230 appended; this is the list the
	 * adapter shows.
	 */
	private ArrayList<UserGropInfoModel> userGroupList;
	/**
	 * Contact chosen for removal, kept so the 2050 success handler knows whose RongIM conversation
	 * to delete.
	 */
	private UserInfoModel userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentContentView(R.layout.fragment_contacts_address_book_contacts);

		// The fetcher must exist before initView hands it to the adapter, and initHttp must run
		// before loadContacts, or userManages is still null and no request is sent.
		initImageFetcher();
		initView();
		initHttp();
		loadContacts();

	}

	/**
	 * 初始化图片获取优化器
	 */
	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "http_video_thumbnail");
		cacheParams.setMemCacheSizePercent(0.1f);
		m_headThumbnail = new HttpImageFetcher(getActivity(), 512, 288);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(getActivity(), cacheParams);
	}

	@Override
	public void onPause() {
		// While paused the fetcher is told to exit tasks early and its cache is flushed; onResume
		// clears the flag again.
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}

		super.onPause();
	}

	public void onResume() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(false);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (m_headThumbnail != null) {
			m_headThumbnail.cleanUpCache();
			m_headThumbnail = null;
		}
		// Nulling the adapter lets a list response that arrives after destruction return early in
		// onSuccess.
		if (m_MABEAdpater != null) {
			m_MABEAdpater.clearAllItems();
			m_MABEAdpater = null;
		}

		super.onDestroy();
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
			// Image work pauses only during a fling, and only when Utils.hasIceCreamSandwich()
			// returns false; any other scroll state resumes it.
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

	private void initView() {
		m_contactsScrollView = (PullToRefreshScrollView) findViewById(R.id.prsv_address_book_contacts);
		m_contactsScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// A pull from the top reloads with bFirst true, so it goes through the same in-flight
		// guard as the first load.
		m_contactsScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadContactsListItems(true);

			}
		});

		m_MeAddBookElv = (ExpandableListView) findViewById(R.id.address_book_contacts_elv);
		m_MeAddBookElv.setOnScrollListener(scrollListener);
		m_MABEAdpater = new AddressBookExpandableAdpater(getActivity(), m_headThumbnail, fontFace);
		m_MeAddBookElv.setAdapter(m_MABEAdpater);
		m_MeAddBookElv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// The child is read from the group model's user list at the clicked positions.
				UserInfoModel infoModel = m_MABEAdpater.getGroup(groupPosition).getUserList().get(childPosition);
				if (infoModel == null) {
					toast("当前用户不存在");
					return false;
				}
				Intent intent = new Intent(mContext, ContactsDetailInfoActivity.class);
				// The detail screen receives the contact's getAli_openim_uid value under "UserID",
				// not getUserID.
				intent.putExtra("Type", 4);
				intent.putExtra("UserID", infoModel.getAli_openim_uid());
				startActivity(intent);
				return false;
			}
		});

		m_MeAddBookElv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The flat list position is converted to a packed group/child position, because a
				// long press reports flat positions.
				long listPosition = m_MeAddBookElv.getExpandableListPosition(position);
				final int groupPosition = ExpandableListView.getPackedPositionGroup(listPosition);
				final int childPosition = ExpandableListView.getPackedPositionChild(listPosition);
				// A child index of -1 means a group header was pressed; returning false leaves it
				// unhandled.
				if (childPosition == -1) {// 查询的是组元素
					return false;
				}
				SysAlertDialog.showAlertDialog(mContext, "温馨提示", "确定移除选择的联系人？", "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The contact is looked up again when the dialog is confirmed, using the
						// positions captured at the long press.
						UserInfoModel infoModel = m_MABEAdpater.getGroup(groupPosition).getUserList().get(childPosition);
						if (infoModel == null) {
							toast("当前用户不存在");
							return;
						}
						// Compares the contact's ID with the logged-in user's ID, so the user
						// cannot remove their own entry.
						if (infoModel.getUserID().equals(UserUtils.getInstance().userLoginId())) {
							toast("不能选择自己");
							return;
						}
						userInfo = infoModel;
						SysAlertDialog.showLoadingDialog(mContext, "正在操作中...");
						// 2050: 删除好友请求
						userManages.deleteFrend(2050, 
								UserUtils.getInstance().userLoginId(), 
								infoModel.getUserID());
					}
				}, "取消", null);

				// Returning true consumes the long press whenever a child row was hit, even if the
				// dialog is later cancelled.
				return true;
			}
		});
		initLoadHintLayout();
	}

	/**
	 * 初始化加载提示控件
	 */
	public void initLoadHintLayout() {
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadContacts();
			}
		});
	}

	/**
	 * 加载联系人
	 */
	public void loadContacts() {
		// Hides the list and hint and shows the loading view before the first request; the
		// callback reverses this.
		m_MeAddBookElv.setVisibility(View.GONE);
		m_llListLoading.setVisibility(View.VISIBLE);
		m_tvListInfoHint.setVisibility(View.GONE);
		loadContactsListItems(true);
	}

	/**
	 * 获取联系人列表
	 * 
	 * @param bFirst 为 false 时只结束下拉刷新
	 */
	public void loadContactsListItems(boolean bFirst) {
		// With bFirst false no request is sent; the pull-to-refresh indicator is closed after a
		// 500 ms delay.
		if (!bFirst) {
			m_contactsScrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					m_contactsScrollView.onRefreshComplete();
				}
			}, 500);
		} else {
			// A request is already in flight, so only the indicator is closed, posted to the
			// view's queue, and no second request is sent.
			if (m_bListViewRefreshing) {
				m_contactsScrollView.post(new Runnable() {

					@Override
					public void run() {
						m_contactsScrollView.onRefreshComplete();
					}
				});
			} else {
				m_bListViewRefreshing = true;
				if (userManages != null) {
					// The request is skipped silently if initHttp has not yet created userManages.
					userManages.getMyAllContactsList(2200, UserUtils.getInstance().userLoginId());
				}

			}
		}
	}

	/**
	 * 消息返回
	 */
	private void initHttp() {
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {

				@Override
				public void onSuccess(int requestCode, Object resultObject) {
					// After a removal succeeds, the server message is shown as a toast and the
					// list is reloaded. The chosen contact's private RongIM conversation and
					// messages are also removed.
					if (requestCode == 2050) {
						SysAlertDialog.cancelLoadingDialog();
						toast(resultObject.toString());
						loadContactsListItems(true);
						if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserID())) {
							RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, userInfo.getUserID(), null);
							RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, userInfo.getUserID(), null);
						}
					} else {
						// Any code other than 2050 is treated as a list reply; the refresh flag is
						// cleared here, even though a 2230 request may still follow.
						m_bListViewRefreshing = false;
						if (m_MABEAdpater == null) {
							return;
						}
						m_contactsScrollView.onRefreshComplete();
						m_llListLoading.setVisibility(View.GONE);
						m_tvListInfoHint.setVisibility(View.GONE);

						if (resultObject == null) {
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText("暂无内容");
						} else {
							// A 2200 reply replaces the stored list and triggers the 2230 request,
							// whose result is appended later. The list is still shown right away
							// below.
							if (requestCode == 2200) {
								ArrayList<UserGropInfoModel> imagesList = (ArrayList<UserGropInfoModel>) resultObject;
								userGroupList = imagesList;
								if (userGroupList != null) {
									userManages.getMyAllContactsList(2230, UserUtils
											.getInstance().userLoginId());
								}
							} else if (requestCode == 2230) {
								// An empty or null 2230 result leaves userGroupList as it was. For
								// example, 3 groups from 2200 plus 2 from 2230 give 5 groups.
								ArrayList<UserGropInfoModel> newUserGroupList = (ArrayList<UserGropInfoModel>) resultObject;
								if (newUserGroupList != null && newUserGroupList.size() > 0) {
									if (userGroupList == null) {
										userGroupList = new ArrayList<UserGropInfoModel>();
									}
									userGroupList.addAll(newUserGroupList);
								}
							}
							// The adapter is cleared before refilling, so the 2230 pass redraws
							// the merged list instead of adding the 2200 groups twice.
							if (userGroupList != null && userGroupList.size() > 0) {
								m_MABEAdpater.clearAllItems();
								m_MABEAdpater.addAllItems(userGroupList);
								m_MeAddBookElv.setVisibility(View.VISIBLE);
							} else {
								m_tvListInfoHint.setVisibility(View.VISIBLE);
								m_tvListInfoHint.setText("暂无内容");
							}
						}

					}
				}

				@Override
				public void onProgress(int progress, int max) {

				}

				@Override
				public void onFailure(int requestCode, Object resultObject) {
					if (requestCode == 2050) {
						SysAlertDialog.cancelLoadingDialog();
						toast(resultObject.toString());
					} else {
						// If 2200 fails, stale groups are dropped and 2230 is still requested, so
						// its groups alone can fill the list.
						if (requestCode == 2200) {
							userGroupList = null;
							userManages.getMyAllContactsList(2230, UserUtils.getInstance()
									.userLoginId());
						} else {
							// A failed 2230 request keeps the list visible if earlier data exists;
							// otherwise the server message replaces the list.
							m_bListViewRefreshing = false;
							m_contactsScrollView.onRefreshComplete();
							m_llListLoading.setVisibility(View.GONE);

							if (userGroupList != null && userGroupList.size() > 0) {
								m_tvListInfoHint.setVisibility(View.GONE);
								m_MeAddBookElv.setVisibility(View.VISIBLE);
							} else {
								m_MeAddBookElv.setVisibility(View.GONE);
								m_tvListInfoHint.setVisibility(View.VISIBLE);
								m_tvListInfoHint.setText(resultObject.toString());
							}

						}
					}
				}

			};
		}
		if (userManages == null) {
			userManages = new UserInfoManages();
		}
		// The callback and manager are created once each; initlize is called on every run with the
		// current activity.
		userManages.initlize(getActivity(), requestCallback);
	}

	/**
	 * Returns the fragment's own list object, which later callbacks may replace or append to.
	 */
	public ArrayList<UserGropInfoModel> getUserGroupList() {
		return userGroupList;
	}

}
