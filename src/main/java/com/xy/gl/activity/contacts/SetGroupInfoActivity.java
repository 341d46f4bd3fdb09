/*
 * Shows the settings screen for one chat group, whose ID arrives in the "TribeID" extra. Loading
 * happens in two steps: first the group details, then the member list. Afterwards the screen lets
 * the user rename the group, view or clear its history, add or remove members, and leave or
 * dissolve it. Every server call goes through one UserInfoManages instance, and single results
 * come back to requestCallback, which branches on the request id. Member pages stream in through
 * itemLoadListener. groupInfo is set by the details response and read by almost every later
 * action, so those actions assume the details have loaded.
 */
package com.xy.gl.activity.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.adapter.contacts.GroupMemberListAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.GroupInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.ui.MyGridView;
import com.xy.ui.ReboundScrollView;
import com.xy.utils.SysAlertDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 群信息设置界面
 */
public class SetGroupInfoActivity extends BaseActivity {
	// 群聊相关参数
	private String tribeName;
	// 群聊实例
	private GroupInfoModel groupInfo;
	/**
	 * Hidden at first and shown only when the logged-in user created the group; it is toggled
	 * together with m_llName's enabled state, so only the creator gets a clickable rename row.
	 */
	private TextImageView tiv_set_group_name;
	/**
	 * Starts as "" so the equals checks against the creator ID cannot fail on null before initData
	 * fills it in.
	 */
	private String loginUserID = "";// 系统登录用户ID
	// 头像缩略图设置器
	private HttpImageFetcher m_headThumbnail;
	private ReboundScrollView m_rslSetGroupContent;// 用户信息内容
	private LinearLayout m_llName, m_llGroupInfoLoadHint;// 姓名，信息加载中布局
	private MyGridView m_mgvMemberList;// 群成员列表
	private TextView m_tvName, m_tvMember;// 群聊名，群成员数量
	// 删除群聊，解散群聊，退出群聊
	private Button m_btnExitGroup;
	// 群成员列表组件适配器
	private GroupMemberListAdpater adpater;
	// 用户服务管理器
	private UserInfoManages userManages;
	// 网络请求回调
	private OnHttpRequestCallback requestCallback;
	// 列表加载
	private OnListInfoItemLoadListener itemLoadListener;

	/**
	 * Holds user IDs and starts as null. It is passed to CretateGroupActivity as "UserIDList" and
	 * is replaced by the IDs returned under request 119, which inviteJoins then joins with commas.
	 */
	private ArrayList<String> AliOpenimUidList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the image fetcher must exist before initView hands it to the adapter,
		// and userManages must exist before initData sends the first request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_group_info);
		initImageFetcher();
		initHttp();
		initView();
		initData();
	}

	/**
	 * 初始化图片加载工具
	 */
	private void initImageFetcher() {
		// Thumbnails share a disk and memory cache named "http_photo_thumbnails", with memory
		// capped at a tenth of the app's available memory.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
		// 设置内存缓存大小为该程序可用内存的 %10
		cacheParams.setMemCacheSizePercent(0.1f);
		// Head images are decoded at 88 by 88, and default_head is shown while each one loads.
		m_headThumbnail = new HttpImageFetcher(this, 88, 88);
		// 获取图片默认显示资源
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		// 将ImageCacheParams添加到图片加载器
		m_headThumbnail.addImageCache(this, cacheParams);
	}

	@Override
	protected void onPause() {
		// Pending image work is stopped and the cache flushed while the screen is hidden; onResume
		// switches the work back on.
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(true); // 退出异步线程
			m_headThumbnail.flushCache();// 刷新缓存
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(false); // 开启异步线程
		}
	}

	@Override
	protected void onDestroy() {
		// The fetcher is nulled after cleanup so that the null checks in the other lifecycle
		// methods skip it.
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(true); // 退出异步线程
			m_headThumbnail.cleanUpCache();
			m_headThumbnail = null;
		}
		super.onDestroy();
	}

	public void initView() {
		setBackIcon();
		setTitle("聊天设置");
		m_rslSetGroupContent = (ReboundScrollView) findViewById(R.id.rsl_set_group_content);
		m_llName = (LinearLayout) findViewById(R.id.ll_set_group_name);
		m_tvName = (TextView) findViewById(R.id.tv_set_group_name);
		LinearLayout ll_set_group_member = (LinearLayout) findViewById(R.id.ll_set_group_member);
		m_tvMember = (TextView) findViewById(R.id.tv_set_group_member);
		TextView tv_set_group_see_record = (TextView) findViewById(R.id.tv_set_group_see_record);
		TextView tv_set_group_clean_record = (TextView) findViewById(R.id.tv_set_group_clean_record);
		m_btnExitGroup = (Button) findViewById(R.id.btn_set_group_exit_group);
		m_llGroupInfoLoadHint = (LinearLayout) findViewById(R.id.ll_set_group_info_load_hint);
		m_mgvMemberList = (MyGridView) findViewById(R.id.mgv_set_group_member_list);
		tiv_set_group_name = (TextImageView) findViewById(R.id.tiv_set_group_name);
		TextImageView tiv_set_group_member = (TextImageView) findViewById(R.id.tiv_set_group_member);
		// 加载字体
		tiv_set_group_name.setTypeface(fontFace);
		tiv_set_group_member.setTypeface(fontFace);
		tiv_set_group_name.setVisibility(View.GONE);

		// The row stays disabled until the details response confirms the user is the creator.
		m_llName.setEnabled(false);
		m_llName.setOnClickListener(clickListener);
		ll_set_group_member.setOnClickListener(clickListener);
		tv_set_group_see_record.setOnClickListener(clickListener);
		tv_set_group_clean_record.setOnClickListener(clickListener);
		m_btnExitGroup.setOnClickListener(clickListener);
		// The adapter shares the activity's thumbnail fetcher, so its images use the cache that
		// the lifecycle methods pause and flush.
		adpater = new GroupMemberListAdpater(this, fontFace, 0, m_headThumbnail);// 群成员
		m_mgvMemberList.setAdapter(adpater);
		adpater.setOnClickListener(new GroupMemberListAdpater.OnClickListener() {
			@Override
			public void onClick(int position, boolean isHasRight) {
				// The tail cells are action buttons, not members. For example, with 10 cells and
				// isHasRight true, position 8 opens the add screen, 9 opens removal and 0 to 7
				// show member details. Without the right, position 9 is add.
				UserInfoModel data = adpater.getItem(position);
				// 列表末尾为添加按钮（有权限时其后还有移除按钮）
				if (position == adpater.getCount() - 2 && isHasRight
						|| position == adpater.getCount() - 1 && !isHasRight) {
					//群成员管理
					Intent intent = new Intent(SetGroupInfoActivity.this, CretateGroupActivity.class);
					// Type操作类型，1增加群成员
					intent.putExtra("type", 1);
					intent.putStringArrayListExtra("UserIDList", AliOpenimUidList);
					// The selected IDs come back under request code 119 and are sent to the server
					// by inviteJoins.
					startActivityForResult(intent, 119);
				} else if (position == adpater.getCount() - 1 && isHasRight) {
					Intent intent = new Intent(SetGroupInfoActivity.this, GroupMembersActivity.class);
					intent.putExtra("Type", 2);// 拥有移除人员权限
					intent.putExtra("TribeID", groupInfo.getTID());
					// If the removal screen returns "IsUpdate" true under code 118, the member
					// list is reloaded.
					startActivityForResult(intent, 118);// 移除群成员更新群成员信息
				} else {
					// 显示用户详情信息
					Intent intent = new Intent(SetGroupInfoActivity.this, ContactsDetailInfoActivity.class);
					// Type操作类型，3显示详情
					intent.putExtra("Type", 3);
					intent.putExtra("UserID", data.getUserID());
					startActivity(intent);
				}
			}
		});
	}

	public void initData() {
		// 获取传入参数
		String tribeID = getIntent().getStringExtra("TribeID");
		// This must run before getTribeDetails, because the details request sends loginUserID.
		loginUserID = UserUtils.getInstance().userLoginId(); // 获取系统用户登录账号
		getTribeDetails(tribeID);
	}

	/**
	 * 初始化网络服务
	 */
	private void initHttp() {
		// 网络请求回调
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {
				@Override
				public void onSuccess(int tid, Object data) {
					// The loading dialog is dismissed for every response, including the details
					// load, which shows an inline hint instead of the dialog.
					SysAlertDialog.cancelLoadingDialog();
					if (tid == 2502) {
						groupInfo = (GroupInfoModel) data;
						// If the id or name is empty, the screen stays on the loading hint and
						// members are never requested.
						if (TextUtils.isEmpty(groupInfo.getTID()) || TextUtils.isEmpty(groupInfo.getName())) {
							return;
						}
						m_tvMember.setText("群组成员（" + groupInfo.getUserCount() + "）");
						m_tvName.setText(groupInfo.getName());
						// The creator check decides both the button label and whether renaming is
						// offered; exitGroup repeats the same check to choose between dissolving
						// and leaving.
						if (loginUserID.equals(groupInfo.getCreateUserID())) {
							m_btnExitGroup.setText("解散群组");
							tiv_set_group_name.setVisibility(View.VISIBLE);
							m_llName.setEnabled(true);
						} else {
							m_btnExitGroup.setText("退出群组");
							tiv_set_group_name.setVisibility(View.GONE);
							m_llName.setEnabled(false);
						}
						// Members are requested only after groupInfo is set, because
						// onGetPageFinish reads its manager flag.
						getTribeMembers();
					} else if (tid == 2535) {
						// 仅群创建人才有权限更新群信息
						toast(data.toString());
						// tribeName still holds the text entered in the dialog, since updateName
						// is called right after it is set.
						groupInfo.setName(tribeName);
						m_tvName.setText(groupInfo.getName());
						// The new name is pushed into the RongIM group cache so that open chat
						// screens show it.
						Group group = new Group(groupInfo.getTID(), groupInfo.getName(), Uri.parse(groupInfo.getHeadPath()));
						RongIM.getInstance().refreshGroupInfoCache(group);
						// 改变动态界面群聊天名称
						Intent intent = new Intent();
						// This local broadcast, with ActionCode 500, tells the screen that listens
						// for it that the group name has changed.
						intent.setAction("com.xy.gl.activity.action.DYNAMIC_NEW_MESSAGE");
						intent.putExtra("ActionCode", 500);
						LocalBroadcastManager.getInstance(SetGroupInfoActivity.this).sendBroadcast(intent);
						// The caller gets the new title back through the original intent as an OK
						// result.
						Intent tIntent = getIntent();
						tIntent.putExtra("Title", groupInfo.getName());
						setResult(RESULT_OK, tIntent);
					} else if (tid == 2510) {
						// 重新加载群聊信息
						getTribeMembers();
					} else if (tid == 2515 || tid == 2530) {
						//清空聊天历史记录
						RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupInfo.getTID(), new RongIMClient.ResultCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean aBoolean) {
								// Both branches remove the conversation and return to
								// MainActivity, because the server-side exit or dissolve has
								// already succeeded whether or not the local history was cleared.
								toast("操作成功！");
								//删除会话
								RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupInfo.getTID(), null);
								gotoMain();
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								toast("操作成功，清空聊天记录失败！");
								//删除会话
								RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupInfo.getTID(), null);
								gotoMain();
							}
						});

					}
				}

				@Override
				public void onFailure(int tid, Object errorData) {
					SysAlertDialog.cancelLoadingDialog();
					// Any failure, whatever its request id, only dismisses the dialog and toasts
					// the error text.
					toast(errorData.toString());
				}

				@Override
				public void onProgress(int tid, int data) {
				}
			};
		}
		// 列表加载
		if (itemLoadListener == null) {
			itemLoadListener = new OnListInfoItemLoadListener() {
				// Collects the items of the current page only; it is created lazily and emptied at
				// each page start.
				private ArrayList<UserInfoModel> memberList;

				@Override
				public void onGetItem(Object item) {
					UserInfoModel data = (UserInfoModel) item;
					memberList.add(data);
					// 更新融云的用户头像信息，保证消息界面与用户头像的同步性、
					UserInfo info = new UserInfo(data.getUserID(), data.getUserName(), Uri.parse(data.getHeadImagePath()));
					// Each member's name and avatar is pushed into RongIM's user cache so that
					// chat bubbles match the member list.
					RongIM.getInstance().refreshUserInfoCache(info);
				}

				@Override
				public void onGetPageStart() {
					// 准备一个列表存放数据
					if (memberList == null) {
						memberList = new ArrayList<>();
					}
					if (memberList.size() > 0) {
						memberList.clear();
					}
				}

				@Override
				public void onGetPageFinish(boolean isItemNull) {
					if (memberList != null) {
						// The adapter receives the manager flag together with the page.
						adpater.addAllItems(memberList, groupInfo.IsManager());
					}
					m_llGroupInfoLoadHint.setVisibility(View.GONE);
					m_rslSetGroupContent.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(boolean isPageStart, int errorCode, String msg) {
					// The adapter is emptied only when the first page fails; a later page failure
					// keeps what was already shown.
					if (adpater != null && isPageStart) {
						adpater.clearAllItems();
					}
					if (memberList.size() > 0) {
						memberList.clear();
					}
					toast("获取成员列表失败");
					m_llGroupInfoLoadHint.setVisibility(View.GONE);
				}
			};
		}
		// App服务管理关联
		if (userManages == null) {
			userManages = new UserInfoManages();
		}
		// The paging listener is attached first, then up to 22 members are fetched per request,
		// and then the single-result callback is attached.
		userManages.initlizePage(this, itemLoadListener);
		userManages.setPageSize(22);
		userManages.initlize(this, requestCallback);
	}

	/**
	 * @Method: gotoMain
	 * @Description: 返回主界面
	 */
	private void gotoMain() {
		Intent intent = null;
		intent = new Intent(SetGroupInfoActivity.this, MainActivity.class);
		intent.setAction("SetGroupInfoActivity");
		// CLEAR_TOP together with SINGLE_TOP reuses the existing MainActivity and drops the
		// screens above it, and the action string identifies where the return came from.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	// ================================服务层调用======================================
	/**
	 * 获取群详情
	 *
	 * @param tribeID
	 */
	private void getTribeDetails(String tribeID) {
		// Without a tribe ID nothing is requested and the loading hint is never shown.
		if (TextUtils.isEmpty(tribeID)) {
			return;
		}
		m_llGroupInfoLoadHint.setVisibility(View.VISIBLE);
		m_rslSetGroupContent.setVisibility(View.GONE);
		// The response arrives in requestCallback as tid 2502.
		userManages.getGroupDetails(2502, tribeID, loginUserID);
	}

	/**
	 * 获取群成员列表
	 */
	private void getTribeMembers() {
		// Reloads are guarded on the group id, which comes only from the details response.
		if (TextUtils.isEmpty(groupInfo.getTID())) {
			return;
		}
		m_llGroupInfoLoadHint.setVisibility(View.VISIBLE);
		m_rslSetGroupContent.setVisibility(View.GONE);
		// Results arrive through itemLoadListener; requestCallback has no branch for 2506.
		userManages.startGetGroupMemberList(2506, groupInfo.getTID());
	}

	/**
	 * 修改群名称
	 */
	private void updateName() {
		if (TextUtils.isEmpty(groupInfo.getTID())) {
			return;
		}
		SysAlertDialog.showLoadingDialog(this, "正在修改中...");
		// Success arrives as 2535, which applies tribeName locally.
		userManages.updateGroupInfo(2535, groupInfo.getTID(), loginUserID, tribeName);
	}

	/**
	 * 退出群组或解散群聊
	 */
	private void exitGroup() {
		if (TextUtils.isEmpty(groupInfo.getTID())) {
			return;
		}
		SysAlertDialog.showLoadingDialog(this, "正在退出中...");
		// The creator dissolves the group (2530), while anyone else removes themselves as a member
		// (2515); both ids share one success branch.
		if (loginUserID.equals(groupInfo.getCreateUserID())) {
			userManages.deleteGroup(2530, groupInfo.getTID(), loginUserID);
		} else {
			userManages.expelGroupMember(2515, groupInfo.getTID(), loginUserID);
		}
	}

	/**
	 * 邀请人加入群聊
	 */
	private void inviteJoins() {
		// Builds a comma list with no trailing comma; for example, ["a","b","c"] becomes "a,b,c".
		String memberStr = "";
		for (int i = 0; i < AliOpenimUidList.size(); i++) {
			if (i == AliOpenimUidList.size() - 1) {
				memberStr += AliOpenimUidList.get(i);
			} else {
				memberStr += AliOpenimUidList.get(i) + ",";
			}
		}
		// An empty selection or a missing group id sends nothing.
		if (TextUtils.isEmpty(memberStr) || TextUtils.isEmpty(groupInfo.getTID())) {
			return;
		}
		SysAlertDialog.showLoadingDialog(this, "正在加入中...");
		userManages.addGroupMember(2510, groupInfo.getTID(), memberStr);
	}

	// ================================按钮点击事件监听======================================

	/*
	 * 控件点击事件监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_set_group_name:// 群名称设置
				// 自定义弹窗
				SysAlertDialog.showAlertEditInputBoxDialog(SetGroupInfoActivity.this, "修改群组名", "名称", null, "确定", new SysAlertDialog.OnDialogTextClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1, String strData) {
						// 获取窗口输入的群聊名称
						if (TextUtils.isEmpty(strData)) {
							toast("名称不能为空");
							return;
						}
						tribeName = strData;
						updateName();
					}
				}, "取消", null).setCanceledOnTouchOutside(false);
				break;
			case R.id.ll_set_group_member:
				//群成员管理
				Intent intent = new Intent(SetGroupInfoActivity.this, GroupMembersActivity.class);
				// Type操作类型
				intent.putExtra("Type", 1);
				intent.putExtra("TribeID", groupInfo.getTID());
				startActivity(intent);
				break;
			case R.id.tv_set_group_see_record:
				// 查看聊天记录
				intent = new Intent(SetGroupInfoActivity.this, HistoryChatRecordActivity.class);
				intent.putExtra("TribeID", groupInfo.getTID());
				intent.putExtra("IsGroup", true);
				startActivity(intent);
				break;
			case R.id.tv_set_group_clean_record:
				// 清空聊天记录
				RongIM.getInstance().deleteMessages(Conversation.ConversationType.GROUP, groupInfo.getTID(), new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean aBoolean) {
						toast("操作完成！");
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						toast("操作失败！");
					}
				});
				break;
			case R.id.btn_set_group_exit_group:
				// The dialog text is the same for every user, but exitGroup chooses between
				// leaving and dissolving.
				SysAlertDialog.showAlertDialog(SetGroupInfoActivity.this, "温馨提示", "确定退出群组",
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								exitGroup();
							}
						}, "取消", null);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed sub-screens are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 119:
				// 邀请成员加入
				AliOpenimUidList = data.getStringArrayListExtra("UserIDList");
				if (AliOpenimUidList != null && AliOpenimUidList.size() > 0) {
					inviteJoins();
				}
				break;
			case 118:
				// 更新成员列表
				boolean isUpdate = data.getBooleanExtra("IsUpdate", false);
				if (isUpdate) {
					getTribeMembers();
				}
				break;
			default:
				break;
			}
		}
	}

}
