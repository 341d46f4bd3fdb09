/*
 * Shows the user's contact groups and friends in an expandable list and works in one of four modes
 * taken from the launching intent's "type" extra: pick a group, manage groups, manage friends or
 * pick friends. onCreate builds the image fetcher, then the HTTP callback and manager, then the
 * views (which starts the 2200 contact-list request), then the mode-specific title and bottom bar.
 * Every server reply arrives in one shared callback and is routed by request code: 2200 fills the
 * adapter through setUserList, and any successful group or friend change finishes the screen with
 * RESULT_OK. Picks are returned to the caller by putting them as extras on the launching intent.
 */
package com.xy.gl.activity.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.adapter.contacts.AddressBookManageAdpater;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserGropInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.SysAlertDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 通讯录管理
 */
public class AddressBookManageActivity extends BaseActivity {
	/**
	 * Right title button labelled "完成"; initData shows it only in modes 0 and 3, and its click
	 * returns the current pick.
	 */
	private TextImageView m_tivTitleRight;
	// 底部按钮（左、中、右）
	private LinearLayout m_ButtomLeftLv, m_ButtomCenterLv, m_ButtomRightLv, m_llButtom;
	// 底部按钮图标
	private TextImageView m_LeftTiv, m_CenterTiv, m_RightTiv, m_tivButtomLeftLv;
	// 底部按钮文字
	private TextView m_LeftTv, m_CenterTv, m_RightTv, m_tvButtomLeftLv;
	// 通讯录管理
	private ExpandableListView m_EalistView;
	// Loading状态
	private LinearLayout m_loadingLayout;
	// 通讯录管理适配器
	private AddressBookManageAdpater m_ManageAdapter;
	// 图片加载
	private HttpImageFetcher m_headThumbnail;
	// 数据
	private ArrayList<UserGropInfoModel> m_ManageParentList;
	// 好友ID数组
	private ArrayList<String> AliOpenimUidList;
	
	/**
	 * Shared by every request this screen sends, so onSuccess and onFailure must branch on the
	 * request code.
	 */
	private OnHttpRequestCallback requestCallback;
	private UserInfoManages userManages;
	// 操作类型：0：选择分组；1：分组管理；2：好友管理；3：选择好友
	private int operationType;
	/**
	 * Group ID passed in for mode 0; setUserList uses it to pre-check the matching group.
	 */
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_address_book_manage);
		UserUtils.getInstance().userIsLogin(this);

		// Order matters: initView passes m_headThumbnail into the adapter, and getUserList skips
		// the request when userManages is still null. initData needs the adapter and views that
		// initView creates.
		initImageFetcher();
		initHttp();
		initView();
		initData();
	}

	/**
	 * 初始化图片加载
	 * initImageFetcher()
	 */
	private void initImageFetcher() {
		// 图片加载
		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
		params.setMemCacheSizePercent(0.1f);
		// Head thumbnails are fetched at 88 by 88, showing default_head while they load.
		m_headThumbnail = new HttpImageFetcher(this, 88,88);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(this, params);
	}

	@Override
	protected void onPause() {
		if (m_headThumbnail != null) {
			// Pending image work is stopped while paused; onResume turns it back on.
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(false);
		}
	}

	@Override
	protected void onDestroy() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(true);
			// The fetcher is nulled here, which is why onPause and onResume check it for null.
			m_headThumbnail.cleanUpCache();
			m_headThumbnail = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 * initView()
	 */
	private void initView() {
		setBackIcon();
		m_tivTitleRight = setRightTitle("完成");
		m_tivTitleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Modes 1 and 2 set no result and just close.
				switch (operationType) {
				case 0: //选择分组
					// With no group selected the click is ignored and the screen stays open.
					if (m_ManageAdapter.getSelectedGrop() == null) {
						return;
					}
					Intent intent = getIntent();
					intent.putExtra("groupItem", m_ManageAdapter.getSelectedGrop());
					setResult(Activity.RESULT_OK, intent);
					break;

				case 3: //选择好友
					// The adapter's checked friends' ali_openim_uid values go back under
					// "UserIDList", tagged with this action.
					AliOpenimUidList = m_ManageAdapter.getAliOpenimUidList();
					Intent intentSH = getIntent();
					intentSH.setAction("AddressBookManageActivity");
					intentSH.putStringArrayListExtra("UserIDList", AliOpenimUidList);				
					setResult(Activity.RESULT_OK, intentSH);
					break;
				}

				finish();
			}
		});
		m_llButtom = (LinearLayout) findViewById(R.id.message_grouping_manage_buttom_ll);
		// 底部按钮（图标和内容）
		m_LeftTiv = (TextImageView) findViewById(R.id.message_grouping_manage_buttom_left_tiv);
		m_CenterTiv = (TextImageView) findViewById(R.id.message_grouping_manage_buttom_center_tiv);
		m_RightTiv = (TextImageView) findViewById(R.id.message_grouping_manage_buttom_right_tiv);
		m_LeftTv = (TextView) findViewById(R.id.message_grouping_manage_buttom_left_tv);
		m_CenterTv = (TextView) findViewById(R.id.message_grouping_manage_buttom_center_tv);
		m_RightTv = (TextView) findViewById(R.id.message_grouping_manage_buttom_right_tv);
		m_ButtomLeftLv = (LinearLayout) findViewById(R.id.message_grouping_manage_buttom_left_lv);
		m_tivButtomLeftLv = (TextImageView) findViewById(R.id.message_grouping_manage_buttom_left_tiv);
		m_tvButtomLeftLv = (TextView) findViewById(R.id.message_grouping_manage_buttom_left_tv);
		m_ButtomCenterLv = (LinearLayout) findViewById(R.id.message_grouping_manage_buttom_center_lv);
		m_ButtomRightLv = (LinearLayout) findViewById(R.id.message_grouping_manage_buttom_right_lv);

		// 通信录列表
		m_EalistView = (ExpandableListView) findViewById(R.id.message_grouping_manage_elv);
		m_loadingLayout = (LinearLayout) findViewById(R.id.ll_manage_book_list);
		// 适配器
		m_ManageAdapter = new AddressBookManageAdpater(this, m_headThumbnail, fontFace);
		m_EalistView.setAdapter(m_ManageAdapter);
		m_EalistView.setOnChildClickListener(m_ManageAdapter);

		// 获取所有分组和好友
		getUserList();
	}
	
	/**
	 * 获取所有好友列表
	 * getUserList()
	 */
	private void getUserList() {
		if (userManages != null) {
			// The list stays hidden behind the loading layout until onSuccess or onFailure swaps
			// them back.
			m_EalistView.setVisibility(View.GONE);
			m_loadingLayout.setVisibility(View.VISIBLE);
			
			// Request code 2200 is the one onSuccess hands to setUserList.
			userManages.getMyAllContactsList(2200, AppConfig.getInstance().getUserId());
		}
	}
	
	/**
	 * 初始化相关数据
	 * initData()
	 */
	private void initData() {
		Intent intent = getIntent();
		// A missing "type" extra falls back to mode 0, group picking.
		operationType = intent.getIntExtra("type", 0);
		m_ManageAdapter.setOperationType(operationType);

		// 设置字体
		m_LeftTiv.setTypeface(fontFace);
		m_CenterTiv.setTypeface(fontFace);
		m_RightTiv.setTypeface(fontFace);
		
		// 底部按钮栏
		m_tivTitleRight.setVisibility(View.INVISIBLE);
		m_llButtom.setVisibility(View.VISIBLE);
		
		// 操作类型：0：选择分组；1：分组管理；2：好友管理；3：选择好友
		switch (operationType) {
		case 0: // 选择分组
			m_llButtom.setVisibility(View.GONE);
			m_tivTitleRight.setVisibility(View.VISIBLE);
			setTitle("选择分组");
			groupId = intent.getStringExtra("groupId");
			
			break;

		case 1: // 分组管理
			setTitle("分组管理");
			// 左、中、右图标
			m_LeftTiv.setText("V");
			m_CenterTiv.setText("G");
			m_RightTiv.setText("J");
			
			// 左、中、右内容
			m_LeftTv.setText("修改分组名");
			m_CenterTv.setText("创建分组");
			m_RightTv.setText("删除");

			// 按钮的监听
			m_ButtomLeftLv.setOnClickListener(groupManage);
			m_ButtomCenterLv.setOnClickListener(groupManage);
			m_ButtomRightLv.setOnClickListener(groupManage);
			break;

		case 2: // 好友管理
			setTitle("好友管理");
			// 左、中、右图标
			m_LeftTiv.setText("A");
			m_CenterTiv.setText("W");
			m_RightTiv.setText("J");
			
			// 左、中、右内容
			m_LeftTv.setText("全选");
			m_CenterTv.setText("移动到");
			m_RightTv.setText("删除");

			// 按钮的监听
			m_ButtomLeftLv.setOnClickListener(friendManage);
			m_ButtomCenterLv.setOnClickListener(friendManage);
			m_ButtomRightLv.setOnClickListener(friendManage);
			break;
			
		case 3: // 选择好友
			m_llButtom.setVisibility(View.GONE);
			m_tivTitleRight.setVisibility(View.VISIBLE);
			setTitle("选择好友");
			
			// May be null. setUserList then checks nothing in advance.
			AliOpenimUidList = intent.getStringArrayListExtra("UserIDList");
			break;
		}
	}

	/**
	 * 分组管理底栏
	 * groupManage
	 */
	private View.OnClickListener groupManage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no groups loaded, none of the three group buttons does anything.
			if (m_ManageAdapter == null || m_ManageAdapter.getGroupCount() <= 0) {
				return;
			}
			
			final String userId = AppConfig.getInstance().getUserId();
			switch (v.getId()) {
			case R.id.message_grouping_manage_buttom_left_lv:// 修改分组名
				if (m_ManageAdapter.getSelectedGrop() == null) {
					toast("请选择分组选项");
				}else {
					final UserGropInfoModel gropInfoModel = m_ManageAdapter.getSelectedGrop();
					SysAlertDialog.showAlertEditInputBoxDialog(AddressBookManageActivity.this, "修改分组名", "分组名称", gropInfoModel.getGropName(), "确定", new SysAlertDialog.OnDialogTextClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which, String string) {
									if (userManages != null) {
										SysAlertDialog.showLoadingDialog(AddressBookManageActivity.this, "正在操作中...");
										// Rename is request 2110. An empty input is sent as "",
										// and the group keeps its current index.
										userManages.changeGrop(2110, userId, gropInfoModel.getGropID(), TextUtils.isEmpty(string) ? "" : string, gropInfoModel.getIndex());
									}
									
								}
							}, "取消", null);
				}
				break;
				
			case R.id.message_grouping_manage_buttom_center_lv: // 创建分组
				SysAlertDialog.showAlertEditInputBoxDialog(AddressBookManageActivity.this, "创建分组", "分组名称", null, "确定", new SysAlertDialog.OnDialogTextClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which, String string) {
								if (userManages != null) {
									SysAlertDialog.showLoadingDialog(AddressBookManageActivity.this, "正在操作中...");
									// Create is request 2105. The new group's index is the current
									// group count, so with 3 groups it gets index 3.
									userManages.createGrop(2105, userId, TextUtils.isEmpty(string) ? "" : string, m_ManageAdapter.getGroupCount());
								}
								
							}
						}, "取消", null);
				break;
				
			case R.id.message_grouping_manage_buttom_right_lv: // 删除分组
				if (m_ManageAdapter.getSelectedGrop() == null) {
					toast("请选择分组选项");
				}else {
					final UserGropInfoModel gropInfoModel = m_ManageAdapter.getSelectedGrop();
					SysAlertDialog.showAlertDialog(AddressBookManageActivity.this, "删除分组",
							"删除该分组后，组内联系人将移动到默认分组。", "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (userManages != null) {
										SysAlertDialog.showLoadingDialog(AddressBookManageActivity.this, "正在操作中...");
										// Delete is request 2115. The dialog text says the group's
										// contacts move to the default group.
										userManages.deleteGrop(2115, userId, gropInfoModel.getGropID());
									}
								}
							}, "取消", null);
				}
				break;
			}
		}
	};
	
	/**
	 * 好友管理底栏
	 * friendManage
	 */
	private View.OnClickListener friendManage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.message_grouping_manage_buttom_left_lv:// 全选
				// Toggles the icon, makes the label follow it, then applies the same checked state
				// to every item in the adapter.
				m_tivButtomLeftLv.setSelected(!m_tivButtomLeftLv.isSelected());
				m_tvButtomLeftLv.setSelected(m_tivButtomLeftLv.isSelected());
				// 设置全选状态
				m_ManageAdapter.setCheckedAllItem(m_tivButtomLeftLv.isSelected());
				break;

			case R.id.message_grouping_manage_buttom_center_lv: // 移动到
				if (m_ManageAdapter != null && m_ManageAdapter.getGroupCount() > 0) {
					// An empty ID string means no friend is checked, so nothing is started.
					String userIdStr = m_ManageAdapter.getUserIdStr();
					if (!TextUtils.isEmpty(userIdStr)) {
						Intent intent = new Intent(AddressBookManageActivity.this, MoveFriendGropActivity.class);
						intent.putExtra("toUserIDItem", userIdStr);
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("userList", m_ManageParentList);
						intent.putExtras(bundle);
						
						// The full group list goes along as a Serializable. Result code 116 is
						// handled in onActivityResult.
						startActivityForResult(intent, 116);
					}
				}
				break;

			case R.id.message_grouping_manage_buttom_right_lv: // 删除好友
				if (m_ManageAdapter != null && m_ManageAdapter.getGroupCount() > 0) {
					SysAlertDialog.showAlertDialog(AddressBookManageActivity.this, "温馨提示", "确定删除选择的好友？","确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 删除好友
									deleteUserContacts();
								}
							}, "取消", null);
				}
				break;
			}
		}
	};
	
	/**
	 * 删除好友
	 * deleteUserContacts()
	 */
	@SuppressWarnings("deprecation")
	private void deleteUserContacts() {
		// Friends are identified by their ali_openim_uid values, not by server user IDs.
		ArrayList<String> userIdArray = m_ManageAdapter.getAliOpenimUidList();
		if (userIdArray == null || userIdArray.size() <= 0) {
			toast("至少选择一个用户");
			return;
		}
		else{
			SysAlertDialog.showLoadingDialog(AddressBookManageActivity.this, "删除中...");
			String userIds = "";
			for (int i = 0; i < userIdArray.size(); i++) {
				//删除好友：ali_openim_uid
				final String userId = userIdArray.get(i);
				//清空聊天消息
				RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, userId, new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean aBoolean) {
						//清空该会话
						RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, userId, null);
					}
					
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						
					}
				});
				// Joins the IDs with commas and no trailing comma, so ["a","b","c"] becomes
				// "a,b,c".
				if (i == userIdArray.size() - 1) {
					userIds += userId;
				}
				else{
					userIds += userId+",";
				}
			}
			
			if (userManages != null) {
				// Request 2050. It uses UserUtils' login ID, while the group requests use
				// AppConfig's user ID.
				userManages.deleteFrend(2050, UserUtils.getInstance().userLoginId(), userIds);
			}
		}
	}
	
	/**
	 * 初始化网络
	 * initHttp()
	 */
	private void initHttp() {
		//回调
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {
				@Override
				public void onSuccess(int requestCode, Object data) {
					// Every successful reply first closes the loading dialog and shows the list
					// again, whatever its code.
					SysAlertDialog.cancelLoadingDialog();
					m_loadingLayout.setVisibility(View.GONE);
					m_EalistView.setVisibility(View.VISIBLE);
					//获取数据
					if (requestCode == 2050) { // 删除好友
						Intent intent = getIntent();
						setResult(Activity.RESULT_OK, intent);
						
						finish();
					}else if (requestCode == 2105
							|| requestCode == 2110
							|| requestCode == 2115) { // 创建、修改、删除分组
						Intent intent = getIntent();
						setResult(Activity.RESULT_OK, intent);
						
						finish();
					}else if (requestCode == 2200) { // 获取所有分组和好友
						// A null list leaves the adapter empty and only shows a toast.
						if (data == null) {
							toast("数据为空");
							return ;
						}
						setUserList(data);
					}
				}
				
				@Override
				public void onProgress(int requestCode, int progress) {
					
				}
				
				@Override
				public void onFailure(int requestCode, Object error) {
					SysAlertDialog.cancelLoadingDialog();
					m_loadingLayout.setVisibility(View.GONE);
					m_EalistView.setVisibility(View.VISIBLE);
					
					// The failure object's toString text is shown to the user as is.
					toast(error.toString());
				}
			};
		}
		
		//网络请求
		if (userManages == null) {
			userManages = new UserInfoManages();
		}
		// Runs every time initHttp is called, binding the manager to this activity and the shared
		// callback.
		userManages.initlize(this, requestCallback);
	}
	
	/**
	 * 设置数据
	 * setUserList(Object data) 
	 */
	@SuppressWarnings("unchecked")
	private void setUserList(Object data) {
		// The 2200 reply is expected to be an ArrayList of UserGropInfoModel. Anything else fails
		// at the first use below.
		m_ManageParentList = (ArrayList<UserGropInfoModel>) data;
		
		if (operationType == 0) { //选择分组
			for (int i = 0; i < m_ManageParentList.size(); i++) {
				UserGropInfoModel model = m_ManageParentList.get(i);
				// Only the group whose ID equals groupId is checked and all others are cleared.
				// With no groupId, none is checked.
				if (!TextUtils.isEmpty(groupId)
						&& groupId.equals(model.getGropID())) {
					m_ManageParentList.get(i).setChecked(true);
				}else {
					m_ManageParentList.get(i).setChecked(false);
				}
			}
		}else if (operationType == 3) { //选择好友
			// A group ends up checked only when every one of its users is in the passed ID list.
			// For users u1 and u2 with list [u1], u1 is checked and the group is not.
			if (AliOpenimUidList != null && AliOpenimUidList.size() > 0) {
				for (int i = 0; i < m_ManageParentList.size(); i++) {
					UserGropInfoModel model = m_ManageParentList.get(i);
					// Groups with no users keep whatever checked state they arrived with.
					if (model.getUserList() != null && model.getUserList().size() > 0) {
						boolean isAllSelected = true;
						for (int j = 0; j < model.getUserList().size(); j++) {
							UserInfoModel userInfoModel = (UserInfoModel) model.getUserList().get(j);
							if (!TextUtils.isEmpty(userInfoModel.getAli_openim_uid()) && AliOpenimUidList.contains(userInfoModel.getAli_openim_uid())) {
								((UserInfoModel) m_ManageParentList.get(i).getUserList().get(j)).setChecked(true);
							}else {
								((UserInfoModel) m_ManageParentList.get(i).getUserList().get(j)).setChecked(false);
								isAllSelected = false;
							}
						}
						m_ManageParentList.get(i).setChecked(isAllSelected);
					}
				}
			}else {
				// With no preselected IDs the list is shown exactly as received.
				m_ManageAdapter.addAllItems(m_ManageParentList);
				return;
			}
		}
		
		m_ManageAdapter.addAllItems(m_ManageParentList);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//处理界面
		if (resultCode == Activity.RESULT_OK && requestCode == 116) {
			Intent intent = getIntent();
			setResult(Activity.RESULT_OK, intent);
			
			finish();
		}
	}
}
