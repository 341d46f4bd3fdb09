/*
 * Lets the user pick a group from a list passed in the launching intent and, when the right-hand
 * title is tapped, sends a request to move the user named by the "toUserIDItem" extra into the
 * group the adapter holds. onCreate runs initHttp before initView, so userManages already exists
 * when the click listener checks it. On success the activity returns RESULT_OK and closes. On
 * failure it stays open and shows the error.
 */
package com.xy.gl.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.adapter.contacts.MoveFriendGropAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserGropInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.utils.SysAlertDialog;

import java.util.ArrayList;

public class MoveFriendGropActivity extends BaseActivity
{
	
	/**
	 * Group list read from the "userList" extra and handed to the adapter, which supplies the rows
	 * and the chosen gropID sent on tap.
	 */
	private ArrayList<UserGropInfoModel> m_userList;
	private ListView m_moveFriendListView;
	private MoveFriendGropAdpater m_moveFriendAdpater;
	private OnHttpRequestCallback requestCallback;
	private UserInfoManages userManages;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_friend_grop);
        
        initHttp();
        initView();
    }
    
    private void initView()
    {
    	setBackIcon();
    	setTitle("移动到");
    	setRightTitle("完成").setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				if (userManages != null)
				{
					// Sends the group currently held in the adapter's gropID, and the user id
					// the caller passed as "toUserIDItem".
					userManages.moveGropFrend(2060, UserUtils.getInstance().userLoginId(MoveFriendGropActivity.this), 
							getIntent().getStringExtra("toUserIDItem"), m_moveFriendAdpater.gropID);
				}
			}
		});
    	m_moveFriendListView = (ListView)findViewById(R.id.elv_move_friend_grop);
    	
    	// Unchecked cast: the caller must put an ArrayList of UserGropInfoModel under "userList".
    	m_userList = (ArrayList<UserGropInfoModel>) getIntent().getSerializableExtra("userList");
    	
    	m_moveFriendAdpater = new MoveFriendGropAdpater(this);
    	m_moveFriendAdpater.addAllItems(m_userList);
    	m_moveFriendListView.setAdapter(m_moveFriendAdpater);
    }
    
    /**
	 * 初始化http访问
	 */
	private void initHttp()
	{
		if (requestCallback == null)
		{
			requestCallback = new OnHttpRequestCallback()
			{
				@Override
				public void onSuccess(int action, Object object)
				{
					// The launching intent goes back unchanged as the result data, so the caller
					// gets back the same extras it sent.
					Intent intent=getIntent();   
					setResult(RESULT_OK, intent);
					finish(); 
				}
				
				@Override
				public void onProgress(int bytesWritten, int totalSize)
				{
					
				}
				
				@Override
				public void onFailure(int action, Object object)
				{
					// Closes the loading dialog before the error text is shown as a toast.
					SysAlertDialog.cancelLoadingDialog();
					toast(object.toString());
				}
			};
		}
		if (userManages == null)
		{
			userManages = new UserInfoManages();
		}
		
		// Runs on every initHttp call, registering this activity and the single shared callback
		// with the manager.
		userManages.initlize(this, requestCallback);
	}
}
