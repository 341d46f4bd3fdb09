/*
 * Lets the user pick group members from two picker screens (section members and address book),
 * each started for a result with request code 119, and merges the two returned ID lists when the
 * title-bar button is tapped. With intent extra "type" 0 it asks for a group name in a dialog and
 * sends a create-group request through UserInfoManages, and the HTTP callback closes the screen on
 * success. With type 1 it hands the merged list back to the caller instead. onActivityResult
 * replaces the stored lists and shows the title-bar button once either list is non-empty.
 */
package com.xy.gl.activity.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.SysAlertDialog;

import java.util.ArrayList;

/**
 * 类描述：创建群组
 */
public class CretateGroupActivity extends BaseActivity{
	
	//创建多选方式
	private LinearLayout m_llStru,m_llContacts;
	//显示群组用户数量
	private TextView m_tvStruNum,m_tvContactsNum;
	// 当前操作类型
	private int operationType;
	/** 阿里Openim的id列表*/
	private ArrayList<String> AliOpenimUidList;
	//获取组织结构返回用户列表
	private ArrayList<String> StruUserListList;
	//获取通讯录返回用户列表
	private ArrayList<String> ContactsUserList;
	//确定
	private TextImageView m_tivTitleRight;
	
	/**
	 * Created and bound to httpRequestCallback in initHttp, which onCreate runs before the views
	 * exist, so the manager is ready before any click can reach createGroup.
	 */
	private UserInfoManages userManages;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		initHttp();
		initData();
		initView();
	}
	
	private void initView(){
		setBackIcon();
		m_tivTitleRight = setRightTitle("完成");
		// Hidden until a picker returns at least one user; onActivityResult decides its visibility
		// afterwards.
		m_tivTitleRight.setVisibility(View.INVISIBLE);
		m_llStru = (LinearLayout)findViewById(R.id.ll_create_group_stru);
		m_tvStruNum = (TextView)findViewById(R.id.tv_create_group_stru_num);
		m_tvStruNum.setVisibility(View.INVISIBLE);
		m_llContacts = (LinearLayout)findViewById(R.id.ll_create_group_contacts);
		m_tvContactsNum = (TextView)findViewById(R.id.tv_create_group_contacts_num);
		m_tvContactsNum.setVisibility(View.INVISIBLE);
		TextImageView m_tvStru = (TextImageView)findViewById(R.id.tiv_create_group_stru);
		m_tvStru.setTypeface(fontFace);
		m_tvStru.setText(getStr(R.string.my_item_arrows_icon));
		TextImageView m_tvConn = (TextImageView)findViewById(R.id.tiv_create_group_contacts);
		m_tvConn.setTypeface(fontFace);
		m_tvConn.setText(getStr(R.string.my_item_arrows_icon));
		m_tivTitleRight.setOnClickListener(clickListener);
		m_llStru.setOnClickListener(clickListener);
		m_llContacts.setOnClickListener(clickListener);
	}
	
	private void initData(){
		operationType = getIntent().getIntExtra("type", 0);
    	// Any nonzero type is titled as adding members, but the finish handler only acts on 0 and
    	// 1; any other value merges the lists and then does nothing.
    	mPageName = operationType == 0 ? "创建群组" : "添加群组成员";
    	setTitle(mPageName);
	}

	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.ll_create_group_stru:
				intent.setClass(CretateGroupActivity.this, SectionMembersActivity.class);
				// The previous selection is sent back to the picker as UserIDList; it is null
				// before the picker has returned once.
				intent.putStringArrayListExtra("UserIDList", StruUserListList);
				break;
			case R.id.ll_create_group_contacts:
				intent.setClass(CretateGroupActivity.this, AddressBookManageActivity.class);
				intent.putExtra("type", 3);
				intent.putStringArrayListExtra("UserIDList", ContactsUserList);
				break;
			case R.id.tiv_title_bar_right:
				// 每次重新合并两个来源的用户列表
				AliOpenimUidList = null;
				// Copies are used so the stored lists are never changed; e.g. section [a,b] and
				// contacts [c] give [a,b,c], and an ID picked in both screens appears twice.
				if (StruUserListList != null) {
					AliOpenimUidList = new ArrayList<String>(StruUserListList);
				}
				if (ContactsUserList != null) {
					if (AliOpenimUidList == null) {
						AliOpenimUidList = new ArrayList<String>(ContactsUserList);
					} else {
						AliOpenimUidList.addAll(ContactsUserList);
					}
				}
				if (AliOpenimUidList != null && AliOpenimUidList.size() > 0) {
					if (operationType == 0) {
						// An empty name only shows a toast and returns, so no request is sent.
						SysAlertDialog.showAlertEditInputBoxDialog(CretateGroupActivity.this, "创建群组", "名称", null, "确定", new SysAlertDialog.OnDialogTextClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which, String text) {
								if (TextUtils.isEmpty(text)) {
									toast("名称不能为空");
									return;
								}
								createGroup(text);
							}
						}, "取消", null);
					} else if (operationType == 1) {
						// Reuses the launching intent so the caller gets the merged list under
						// UserIDList.
						intent = getIntent();
						intent.putStringArrayListExtra("UserIDList", AliOpenimUidList);
						setResult(RESULT_OK, intent);
						finish();
					}
					// Returning here keeps this case from reaching startActivityForResult below,
					// which only the two picker cases should hit.
					return ;
				} else {
					toast("至少选择一个用户");
					return;
				}
			default:
				break;
			}
			// Both picker cases end here; request code 119 is the one onActivityResult checks for.
			startActivityForResult(intent, 119);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 119) {
			// The two pickers are told apart by the action string set on their result intent.
			String str = data.getAction();
			if (str.equals("SectionMembersActivity")) {
				StruUserListList = data.getStringArrayListExtra("UserIDList");
				// The count badge is shown only for a non-empty list; e.g. 3 IDs show "已选择3人", and
				// an empty or null list hides it with empty text.
				m_tvStruNum.setVisibility(StruUserListList != null && StruUserListList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
				m_tvStruNum.setText(StruUserListList != null && StruUserListList.size() > 0 ? "已选择" + StruUserListList.size() + "人" : "");
			} else if (str.equals("AddressBookManageActivity")) {
				ContactsUserList = data.getStringArrayListExtra("UserIDList");
				m_tvContactsNum.setVisibility(ContactsUserList != null && ContactsUserList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
				m_tvContactsNum.setText(ContactsUserList != null && ContactsUserList.size() > 0 ? "已选择" + ContactsUserList.size() + "人" : "");
			}
			// Button visibility follows the two badges: it stays hidden only while both are
			// hidden.
			m_tivTitleRight.setVisibility(m_tvStruNum.getVisibility() == View.INVISIBLE && m_tvContactsNum.getVisibility() == View.INVISIBLE ? View.INVISIBLE : View.VISIBLE);
		}
	}
	
	/**
	 * 创建群组
	 * @param groupName 名称
	 */
	public void createGroup(String groupName){
		// Joins IDs with commas and no trailing comma, e.g. [a,b,c] becomes "a,b,c".
		String uids = "";
		for(int i = 0; i < AliOpenimUidList.size(); i++) {
			if (i == AliOpenimUidList.size() - 1) {
				uids += AliOpenimUidList.get(i);
			} else {
				uids += AliOpenimUidList.get(i) + ",";
			}
		}
		// The loading dialog is dismissed by the callback in both onSuccess and onFailure.
		SysAlertDialog.showLoadingDialog(this, "正在创建中...");
		if (userManages != null) {
			// Sends request id 2503 with the logged-in user's ID, the name and the joined ID
			// string.
			userManages.cretateGroup(2503, UserUtils.getInstance().userLoginId(), groupName, uids);
		}
	}

	private OnHttpRequestCallback httpRequestCallback;
	
	private void initHttp(){
		if (httpRequestCallback == null) {
			httpRequestCallback = new OnHttpRequestCallback() {
				
				@Override
				public void onSuccess(int requestId, Object message) {
					SysAlertDialog.cancelLoadingDialog();
					// Shows the server's message, then returns RESULT_OK with the original intent
					// and closes.
					toast(message.toString());
					setResult(RESULT_OK, getIntent());
					finish();
				}
				@Override
				public void onProgress(int requestId, int progress) {
					
				}
				@Override
				public void onFailure(int requestId, Object message) {
					SysAlertDialog.cancelLoadingDialog();
					// On failure the screen stays open with its selection, so the user can tap the
					// button again.
					toast("创建失败");
				}
			};
		}
		if (userManages == null) {
			userManages = new UserInfoManages();
		}
		userManages.initlize(this, httpRequestCallback);
	}
}
