/*
 * Searches a contact list passed in the launching intent by name as the user types, shows matches
 * with head thumbnails, and opens ContactsDetailInfoActivity for a tapped match. initData fills
 * m_userList from the intent, either directly or by joining every group's users. The text watcher
 * and the send key both call serachContacts, which rebuilds models and hands it to the adapter.
 * Item clicks index into models, so the rows shown and models must keep the same order.
 */
package com.xy.gl.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.adapter.contacts.SearchContactsAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.contacts.UserGropInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * @explain 本地搜索联系人界面
 *
 */
public class SearchContactsActivity extends BaseActivity 
{
	
	private TextImageView m_SreachBack;     //返回
	private ListView m_SreachListView;      //联系人列表
	private EditText m_InputText;           //输入联系人字符串
	private TextView m_hintText;          //无搜索结果提示
	private List<UserInfoModel> m_userList;
	/**
	 * Current matches: cleared before and during each text change, rebuilt by serachContacts, and
	 * read by position on item click.
	 */
	private List<UserInfoModel> models = new ArrayList<UserInfoModel>(); 
	/**
	 * 1 reads a user list from the "object" extra; 2 reads groups and joins their users. Any other
	 * value leaves m_userList null, so a non-empty query changes nothing.
	 */
	private int m_LocalSeachType;
	
	
	private HttpImageFetcher m_headThumbnail; 
	private SearchContactsAdpater m_SearchAdpater;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_contacts);
		
		initImageFetcher();
		initView();
		initData();
	}

	/**
	 * 
	 * @explain 初始化异步加载图片
	 */
	private void initImageFetcher()
	{
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
		cacheParams.setMemCacheSizePercent(0.1f);
		
		// Head images load at 88 by 88, with default_head shown until each arrives.
		m_headThumbnail = new HttpImageFetcher(this, 88, 88);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(this, cacheParams);
	}
	
	@Override
	protected void onPause()
	{
		if (m_headThumbnail != null) 
		{
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		if (m_headThumbnail != null) 
		{
			m_headThumbnail.setExitTasksEarly(false);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		if (m_headThumbnail != null) 
		{
			// Sets exit-early as onPause does, then cleans up the cache and drops the fetcher.
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.cleanUpCache();
			m_headThumbnail = null;
		}
		super.onDestroy();
	}
	/**
	 * 
	 * @explain 初始化view
	 *
	 */
	private void initView()
	{
	
		m_SreachBack = (TextImageView)findViewById(R.id.search_contacts_top_left_back);
		m_SreachListView = (ListView)findViewById(R.id.search_contacts_list);
		m_InputText = (EditText)findViewById(R.id.search_contacts_input_text);
		m_hintText = (TextView)findViewById(R.id.tv_Loading_hint_text);
		m_SreachBack.setText("<");
		m_SreachBack.setTypeface(fontFace);
		m_SreachBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		m_SearchAdpater = new SearchContactsAdpater(this, m_headThumbnail, fontFace);
		m_SreachListView.setAdapter(m_SearchAdpater);
		m_SreachListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Reads models rather than the adapter, so the position must match the order in
				// which serachContacts added the matches.
				String userID=models.get(position).getUserID();
				Intent intent=new Intent(SearchContactsActivity.this,ContactsDetailInfoActivity.class);
				intent.putExtra("UserID", userID);
				startActivity(intent);
			}
        });
		
		m_InputText.addTextChangedListener(new TextWatcher()
        {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Clearing here and in beforeTextChanged empties models before afterTextChanged
				// rebuilds it.
				if (models.size() > 0)
				{
					models.clear();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				if (models.size() > 0)
				{
					models.clear();
				}
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				serachContacts();
			}
		});
		
		m_InputText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEND)
				{
					serachContacts();
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
        });
		
	}
	
	/**
	 * 
	 * @explain 初始化数据
	 *
	 */
	private void initData()
	{
		m_LocalSeachType=getIntent().getIntExtra("localSeachType",0);
		if (m_LocalSeachType == 1)
		{
			m_userList = (ArrayList<UserInfoModel>) getIntent().getSerializableExtra("object");
		}else if (m_LocalSeachType==2) 
		{
			List<UserGropInfoModel> groplist=(List<UserGropInfoModel>) getIntent().getSerializableExtra("object");
			m_userList = new ArrayList<UserInfoModel>();
			// Groups with a null or empty user list are skipped. A user in two groups is added
			// twice here and is dropped later by the ID check in serachContacts.
			if (groplist!=null && groplist.size()>0)
			{
				for (int i = 0; i < groplist.size(); i++)
				{
					if (groplist.get(i).getUserList() != null && groplist.get(i).getUserList().size() > 0)
					{
						m_userList.addAll(groplist.get(i).getUserList());
					}
				}
			}
		}
	}
	
	/**
	 * 
	 * @explain 根据联系人姓名进行查询
	 *
	 */
	private void serachContacts()
	{
		String str = m_InputText.getText().toString().trim();
		// A blank or whitespace-only query hides the no-result hint and empties the adapter.
		if (TextUtils.isEmpty(str))
		{
			m_hintText.setVisibility(View.GONE);
			m_SearchAdpater.clearAllItems();
			return;
		}
		// With no source list the method leaves the hint and the adapter as they are.
		if (m_userList != null && m_userList.size() > 0)
		{
			models.clear();
			Set<String> userIds = new HashSet<String>();
			// Example: users "Li Ming" (id 1), "Li Ming" (id 1) and "Li Hua" (id 2) with query
			// "Li" give two matches, because the second id 1 fails userIds.add.
			for (int i = 0; i < m_userList.size(); i++)
			{
				// A case-sensitive substring match on the user name, each user once; a null name would throw.
				if (m_userList.get(i).getUserName().contains(str) && userIds.add(m_userList.get(i).getUserID()))
				{
					models.add(m_userList.get(i));
				}
			}
			// The hint shows only when a non-empty source list yields no match.
			m_hintText.setVisibility(models.size() > 0 ? View.GONE : View.VISIBLE);
            m_SearchAdpater.addAllItems(models);
			m_SearchAdpater.setSearchName(str);
		}
		
	}
	
}
