/*
 * Hosts a three-page contacts screen: a ViewPager over structure, contacts and group child
 * fragments, kept in step with a RadioGroup of tabs and a sliding cursor image. Picking a tab sets
 * the page, and reaching a page checks the matching tab, slides the cursor and records the page in
 * m_VpIndex. The top-bar buttons read m_VpIndex to choose what to open, and screens started under
 * request code 118 report back through onActivityResult to onRefreshData, which reloads the child
 * behind the current page.
 */
package com.xy.gl.fragment.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xy.gl.R;
import com.xy.gl.activity.contacts.CretateGroupActivity;
import com.xy.gl.activity.contacts.SearchContactsActivity;
import com.xy.gl.activity.contacts.SelectedSectionActivity;
import com.xy.gl.adapter.other.MyFragmentPagerAdapter;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;

public class AddressBookPageFragment extends BaseFragment {
	private ViewPager m_AddressBookVp;
	private ImageView m_ivCursor;
	private RadioGroup m_MessageBookRg;
	private TextImageView m_SearchTiv, m_AddTiv;
	/**
	 * Static, so m_IvWidth and m_Offseting are shared by every instance of this fragment; initData
	 * sets both to the same third.
	 */
	private static int m_IvWidth;
	private static int m_Offseting;
	/**
	 * Child fragments in page order (0 structure, 1 contacts, 2 group); the click and refresh code
	 * casts items by these indexes, so the order must stay as built in initData.
	 */
	private ArrayList m_FragmentList;
	/**
	 * Page the cursor currently sits under; starts at 0 to match the first page set in initData.
	 */
	private int m_VpIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFragmentContentView(R.layout.fragment_contacts_address_book);
		initView();
		initData();
	}

	private void initView() {
		m_ivCursor = (ImageView) findViewById(R.id.iv_message_address_book_top_line);
		m_SearchTiv = (TextImageView) findViewById(R.id.tiv_message_address_book_top_search);
		m_AddTiv = (TextImageView) findViewById(R.id.tiv_message_address_book_top_extension_menu);
		m_AddTiv.setText(this.getStr(R.string.department));
		m_SearchTiv.setText(this.getStr(R.string.search_icon));
		m_SearchTiv.setTypeface(fontFace);
		m_AddTiv.setTypeface(fontFace);
		m_AddressBookVp = (ViewPager) findViewById(R.id.vp_message_address_book);
		m_AddressBookVp.addOnPageChangeListener(new MyOnPageChangeListener());
		m_MessageBookRg = (RadioGroup) findViewById(R.id.rg_message_address_book_top);
		m_MessageBookRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_address_book_stru:
							m_AddressBookVp.setCurrentItem(0);
							m_AddTiv.setVisibility(View.VISIBLE);
							m_AddTiv.setText(getStr(R.string.department));
							m_SearchTiv.setVisibility(View.VISIBLE);
							m_SearchTiv.setText(getStr(R.string.search_icon));
							break;
						case R.id.rb_address_book_contacts:
							m_AddressBookVp.setCurrentItem(1);
							m_AddTiv.setVisibility(View.GONE);
							m_SearchTiv.setVisibility(View.VISIBLE);
							m_SearchTiv.setText(getStr(R.string.search_icon));
							break;
						case R.id.rb_address_book_group:
							m_AddressBookVp.setCurrentItem(2);
							m_AddTiv.setVisibility(View.VISIBLE);
							m_SearchTiv.setVisibility(View.INVISIBLE);
							m_AddTiv.setText(getStr(R.string.add_icon));
							break;
						default:
							break;
						}
					}
				});
		m_SearchTiv.setOnClickListener(clickListener);
		m_AddTiv.setOnClickListener(clickListener);
	}

	private void initData() {
		// One third of the first value from CRMUtils.aspectRatio, truncated to int; for example
		// 1080 gives 360.
		m_Offseting = (int) (CRMUtils.aspectRatio(mContext)[0] / 3.0F);
		// Chained assignment: the cursor's layout width and m_IvWidth get the same value, so the
		// cursor spans one tab and each page step moves it by that width.
		m_IvWidth = m_ivCursor.getLayoutParams().width = m_Offseting;
		// The children are built once per instance, so running this again reuses the same
		// fragments under a new adapter.
		if (m_FragmentList == null) {
			m_FragmentList = new ArrayList();
			m_FragmentList.add(new AddressBookStruFragment());
			m_FragmentList.add(new AddressBookContactsFragment());
			m_FragmentList.add(new AddressBookGroupFragment());
		}
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getChildFragmentManager(), m_FragmentList);
		m_AddressBookVp.setAdapter(fragmentPagerAdapter);
		m_AddressBookVp.setCurrentItem(0);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Checking a tab also fires onCheckedChanged, which sets the top-bar buttons for that
		 * page.
		 */
		public void onPageSelected(int arg0) {
			if (arg0 == 0x00) {
				m_MessageBookRg.check(R.id.rb_address_book_stru);
				m_AddTiv.setVisibility(View.VISIBLE);
			} else if (arg0 == 0x01) {
				m_MessageBookRg.check(R.id.rb_address_book_contacts);
				m_AddTiv.setVisibility(View.GONE);
			} else {
				m_MessageBookRg.check(R.id.rb_address_book_group);
			}
			// The cursor slides from the old page times the tab width to the new one; with a width
			// of 360, going from page 0 to page 2 animates x from 0 to 720. m_VpIndex is changed
			// only after the start is computed from it, and reselecting the same page runs no
			// animation.
			if (arg0 > m_VpIndex) {
				final TranslateAnimation animation = new TranslateAnimation(
						m_VpIndex * m_IvWidth, m_IvWidth * arg0, 0, 0);
				m_VpIndex = arg0;
				animation.setFillAfter(true);
				animation.setDuration(300);
				m_ivCursor.startAnimation(animation);
			} else if (arg0 < m_VpIndex) {
				final TranslateAnimation animation = new TranslateAnimation(
						m_VpIndex * m_IvWidth, m_IvWidth * arg0, 0, 0);
				m_VpIndex = arg0;
				animation.setFillAfter(true);
				animation.setDuration(300);
				m_ivCursor.startAnimation(animation);
			}

		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tiv_message_address_book_top_search:// 搜索
				Intent searchIntent = new Intent();
				// Search sends the current page's list as the "object" extra, with search type 1
				// for structure or 2 for contacts; on the group page, where the button is hidden,
				// nothing opens.
				if(m_VpIndex == 0){
			        searchIntent.putExtra("object", ((AddressBookStruFragment)m_FragmentList.get(0)).getUserStruList());
			        searchIntent.putExtra("localSeachType", 1);
			        searchIntent.setClass(mContext,SearchContactsActivity.class);  
			        startActivity(searchIntent);  
				}else if(m_VpIndex == 1){
	                searchIntent.putExtra("object",((AddressBookContactsFragment)m_FragmentList.get(1)).getUserGroupList());
	                searchIntent.putExtra("localSeachType", 2);
	                searchIntent.setClass(mContext,SearchContactsActivity.class);  
	                startActivity(searchIntent);  
				}
				break;
			case R.id.tiv_message_address_book_top_extension_menu:
				// Both screens use request code 118, so a result cannot tell them apart and
				// onRefreshData chooses by the current page instead.
				if(m_VpIndex == 0){//选择部门
					Intent intent = new Intent(mContext, SelectedSectionActivity.class);
					startActivityForResult(intent, 118);
				}else if(m_VpIndex == 2){//新建群组
					Intent intent = new Intent(mContext, CretateGroupActivity.class);
					startActivityForResult(intent, 118);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request code 118 triggers a refresh; other results are
		// ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 118) {
			onRefreshData(data);
		}
	}
	
	public void onRefreshData(Intent data) {
		// 页面从未显示过（碎片未创建）时无需刷新，显示时会自行加载
		if (((Fragment) m_FragmentList.get(m_AddressBookVp.getCurrentItem())).getActivity() == null) return;
		// On the structure page the returned department labels the first tab, falling back to a
		// fixed text when DeptName is empty, and is loaded into the structure child;
		// IsRefreshContactsList, false when absent, also reloads the contacts child.
		if(m_AddressBookVp.getCurrentItem()==0){
			String DeptID = data.getStringExtra("DeptID");
			String DeptName = data.getStringExtra("DeptName");
			boolean isRefreshContactsList = data.getBooleanExtra("IsRefreshContactsList", false);
			((RadioButton)m_MessageBookRg.getChildAt(0)).setText(TextUtils.isEmpty(DeptName) ? "当前部门": DeptName);
			((AddressBookStruFragment)m_FragmentList.get(0)).loadContacts(DeptID);
			if(isRefreshContactsList){
				((AddressBookContactsFragment)m_FragmentList.get(1)).loadContacts();
			}
		}else if(m_AddressBookVp.getCurrentItem() == 1){
			((AddressBookContactsFragment)m_FragmentList.get(1)).loadContacts();
		}else{
			((AddressBookGroupFragment) m_FragmentList.get(2)).loadContacts();
		}
	}

}
