/*
 * A list screen that shows one of five record lists, chosen by the "PageActionType" extra, and
 * loads it page by page through WorkInfoManages. WorkInfoManages calls back loadListener:
 * onGetItem buffers each parsed item in the list for the current mode, and onGetPageFinish moves
 * the buffer into that mode's adapter, sets the pull mode and shows or hides the empty text. Item
 * taps and the title-bar button open BazaarSchTeaDeatilesActivity with request code 129. When that
 * screen returns an "isAction" flag of true, the list reloads from its first page, and leaving
 * this screen then returns RESULT_OK. initHttp must run before initView, because initView sends
 * the first request through infoManages.
 */
package com.xy.gl.activity.home.bazaar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.home.bazaar.CultureSchoolItemAdpater;
import com.xy.gl.adapter.home.bazaar.CultureSchoolTeacherLedgerAdpater;
import com.xy.gl.adapter.home.bazaar.CultureTeacherItemAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.bazaar.CultureSchoolItemModel;
import com.xy.gl.model.work.bazaar.CultureTeacherItemModel;
import com.xy.gl.model.work.bazaar.CultureTeacherLedgerModel;
import com.xy.gl.util.UserUtils;
import com.xy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:文化教育台账列表等
 */
public class CultureSchoolTeacherItemActivity extends BaseActivity {

	/**
	 * Page mode from the "PageActionType" extra. Values 1 to 5 pick the title, adapter, request
	 * code and tap target; any other value sets no adapter and sends no request.
	 */
	private int ActionType;

	/**
	 * The "SchOrTeaID" extra. It is the parameter of every list request and is passed on when
	 * opening the add form.
	 */
	private String m_Id;

	private PullToRefreshListView m_LvItem;//ListView 列表

	private CultureSchoolItemAdpater m_schoolAdpater;//文化台账Adpater

	private CultureTeacherItemAdpater m_teacherAdpater;//人才台账Adpater

	private CultureSchoolTeacherLedgerAdpater m_ledgerAdpater;//个人台账列表Adpater

	/**
	 * These three buffers are filled one item at a time in onGetItem and emptied in
	 * onGetPageFinish after being copied to the adapter. Each stays null until its first item
	 * arrives.
	 */
	private List<CultureSchoolItemModel> schoolList;//校园台账列表
	private List<CultureTeacherItemModel> teacherList;//人才台账列表
	private List<CultureTeacherLedgerModel> ledgerList;//个人台账列表

	private WorkInfoManages infoManages;

	/**
	 * Busy flag. loadInfoItems sets it when it sends a request, and onGetPageFinish, the
	 * empty-text tap and a reload after a detail change set it back to false.
	 */
	private boolean m_bListViewRefreshing;//ListView 是否正在刷新

	private OnListInfoItemLoadListener loadListener;

	private LinearLayout m_llListLoading;//加载动画

	private TextView m_nullText;

	/**
	 * Last "isAction" value returned by the detail screen for request 129. When it is true, the
	 * back icon and the back key finish with RESULT_OK.
	 */
	private boolean isAction;//是否修改台账成功
	/**
	 * The "pageAction" extra. A value of 5 in mode 1, or 6 in mode 5, opens the add form as soon
	 * as the list is set up.
	 */
	private int mActionType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_culture_school_teacher_item);
		// Creates infoManages and its listener first, so the loadInfoItems call at the end of
		// initView finds a manager. Without it the null check there would skip the request and
		// leave the loading view showing.
		initHttp();
		initView();
	}

	private void initView() {
		ActionType = getIntent().getIntExtra("PageActionType",0);
		m_Id = getIntent().getStringExtra("SchOrTeaID");
		setBackIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//详情中修改台账成功
				if(isAction){
					Intent intent = getIntent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					finish();
				}

			}
		});
		m_LvItem = (PullToRefreshListView)findViewById(R.id.ptrlv_school_teacher_list);
		m_llListLoading = (LinearLayout)findViewById(R.id.list_school_teacher_Loading);
		// The loading view stays visible until the first page finishes or fails.
		m_llListLoading.setVisibility(View.VISIBLE);
		m_nullText = (TextView)findViewById(R.id.tv_null_data);
		m_nullText.setOnClickListener(clickListener);
		m_LvItem.setOnRefreshListener(refreshListener2);
		mActionType = getIntent().getIntExtra("pageAction",0);
		switch (ActionType){
			case 1 :

				setTitle("台账记录");
				getRightTitleFontType("G").setOnClickListener(clickListener);
				// The adapter is set before the optional jump to the add form, so the list behind
				// it is ready when that form returns.
				getSchoolItemList();
				//在后台选择某学校详情的个人台账
				if(mActionType == 5){
					// This local variable hides the field but reads the same extra.
					String m_Id = getIntent().getStringExtra("SchOrTeaID");
					if(!UserUtils.getInstance().checkJurisdictionIsCanDo(5001)){
						toast("暂无该功能的使用权限");
						// Breaking out on a failed permission check leaves only the switch, so the
						// list below still loads.
						break;
					}
					Intent mIntent = new Intent(CultureSchoolTeacherItemActivity.this,BazaarSchTeaDeatilesActivity.class);
					mIntent.putExtra("PageActionType",4);
					mIntent.putExtra("addordetails",1);
					//SchOrTeaID是文艺专员ID
					mIntent.putExtra("SchOrTeaID", m_Id);
					startActivityForResult(mIntent,129);
				}
				break;
			case 2 :
				setTitle("对接情况");
				getRightTitleFontType("G").setOnClickListener(clickListener);
				getSchoolItemList();
				break;
			case 3:
				setTitle("推荐学员");
				getTeacherItemList(false);
				break;
			case 4 :
				setTitle("报名学员");
				getTeacherItemList(true);
				break;
			case 5 :
				setTitle("个人台账");
				getRightTitleFontType("G").setOnClickListener(clickListener);
				getTeacherLedgerList();
				if(mActionType == 6){
					String m_Id = getIntent().getStringExtra("SchOrTeaID");
					if(!UserUtils.getInstance().checkJurisdictionIsCanDo(6003)){
						toast("暂无该功能的使用权限");
						break;
					}
					Intent mIntent = new Intent(CultureSchoolTeacherItemActivity.this,BazaarSchTeaDeatilesActivity.class);
					mIntent.putExtra("PageActionType",6);
					mIntent.putExtra("addordetails",1);
					mIntent.putExtra("SchOrTeaID", m_Id);
					startActivityForResult(mIntent,129);
				}
				break;
		}
		// Sends the first request for the chosen mode. A mode outside 1 to 5 sends nothing.
		loadInfoItems(true);
		//ListView 点击
		m_LvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				switch (ActionType){
					case 1 :
						// The adapter is read at position - 1, so tapped row 1 maps to adapter
						// item 0. A row whose item or ID is missing opens nothing and shows a
						// toast.
						if(m_schoolAdpater != null && m_schoolAdpater.getItem(position - 1) != null && !TextUtils.isEmpty(m_schoolAdpater.getItem(position-1).getID())){
							//传学校ID(跳到文化台账记录详情)
							Intent mIntent = new Intent(CultureSchoolTeacherItemActivity.this,BazaarSchTeaDeatilesActivity.class);
							mIntent.putExtra("PageActionType",4);
							mIntent.putExtra("addordetails",2);
							mIntent.putExtra("SchOrTeaID", m_schoolAdpater.getItem(position - 1).getID());
							startActivityForResult(mIntent,129);
						}else{
							toast("无台账信息");
						}
						break;
					case 2 :
						if(m_schoolAdpater != null && m_schoolAdpater.getItem(position - 1) != null && !TextUtils.isEmpty(m_schoolAdpater.getItem(position-1).getID())){
							//传学校ID(跳到文化对接情况详情)
							Intent mIntent = new Intent(CultureSchoolTeacherItemActivity.this,BazaarSchTeaDeatilesActivity.class);
							mIntent.putExtra("PageActionType",5);
							mIntent.putExtra("addordetails",2);
							mIntent.putExtra("SchOrTeaID", m_schoolAdpater.getItem(position-1).getID());
							startActivityForResult(mIntent,129);
						}else{
							toast("无对接信息");
						}
						break;
					case 3 :
					// Recommended and registered students open the same detail type, keyed by the
					// student ID.
					case 4 :
						if(m_teacherAdpater != null && m_teacherAdpater.getItem(position - 1) != null && !TextUtils.isEmpty(m_teacherAdpater.getItem(position-1).getID())){
							Intent mIntent = new Intent(CultureSchoolTeacherItemActivity.this,BazaarSchTeaDeatilesActivity.class);
							//PageActionType = 7学员台账
							mIntent.putExtra("PageActionType",7);
							mIntent.putExtra("addordetails",2);
							//传递学员ID
							mIntent.putExtra("SchOrTeaID", m_teacherAdpater.getItem(position-1).getID());
							startActivityForResult(mIntent,129);
						}else{
							toast("无学员信息");
						}
						break;
					case 5 :
						if(m_ledgerAdpater != null && m_ledgerAdpater.getItem(position - 1) != null && !TextUtils.isEmpty(m_ledgerAdpater.getItem(position-1).getID())){
							//传台账ID(跳到个人专员台账详情)
							Intent mIntent = new Intent(CultureSchoolTeacherItemActivity.this,BazaarSchTeaDeatilesActivity.class);
							mIntent.putExtra("PageActionType",6);
							mIntent.putExtra("addordetails",2);
							mIntent.putExtra("SchOrTeaID", m_ledgerAdpater.getItem(position - 1).getID());
							startActivityForResult(mIntent,129);
						}else{
							toast("无台账信息");
						}
						break;
				}

			}
		});
	}
	/**
	 * Handles two views: the title-bar button, whose listener is attached only in modes 1, 2 and
	 * 5, and the empty-data text.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				// In modes 1, 2 and 5 the button checks its own permission code, then opens the
				// add form ("addordetails" 1) with m_Id. In any other mode it does nothing.
				case R.id.tiv_title_bar_right:
					switch (ActionType){
						case 1:
							if(!UserUtils.getInstance().checkJurisdictionIsCanDo(5001)){
								toast("暂无该功能的使用权限");
								return;
							}
							Intent mIntent = new Intent(CultureSchoolTeacherItemActivity.this,BazaarSchTeaDeatilesActivity.class);
							mIntent.putExtra("PageActionType",4);
							mIntent.putExtra("addordetails",1);
							//SchOrTeaID是文艺专员ID
							mIntent.putExtra("SchOrTeaID", m_Id);
							startActivityForResult(mIntent,129);
							break;
						case 2 :
							if(!UserUtils.getInstance().checkJurisdictionIsCanDo(5002)){
								toast("暂无该功能的使用权限");
								return;
							}
							Intent mIntent2 = new Intent(CultureSchoolTeacherItemActivity.this,BazaarSchTeaDeatilesActivity.class);
							mIntent2.putExtra("PageActionType",5);
							mIntent2.putExtra("addordetails",1);
							//SchOrTeaID是文艺专员ID
							mIntent2.putExtra("SchOrTeaID", m_Id);
							startActivityForResult(mIntent2,129);
							break;
						case 5 :
							if(!UserUtils.getInstance().checkJurisdictionIsCanDo(6003)){
								toast("暂无该功能的使用权限");
								return;
							}
							Intent mIntent5 = new Intent(CultureSchoolTeacherItemActivity.this,BazaarSchTeaDeatilesActivity.class);
							mIntent5.putExtra("PageActionType",6);
							mIntent5.putExtra("addordetails",1);
							//SchOrTeaID是文艺专员ID
							mIntent5.putExtra("SchOrTeaID", m_Id);
							startActivityForResult(mIntent5,129);
							break;
					}
					break;
				// The retry tap clears the busy flag first. Without that, loadInfoItems would only
				// end the refresh animation and send no new request.
				case R.id.tv_null_data:
					m_llListLoading.setVisibility(View.VISIBLE);
					m_nullText.setVisibility(View.GONE);
					m_bListViewRefreshing = false;
					loadInfoItems(true);
					break;
			}
		}
	};

	/**
	 * Description:ListView刷新
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// If a request is already running, loadInfoItems only ends the animation.
			loadInfoItems(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up sends no request while one is running. nextPage returns false when no
			// further page exists.
			if (!m_bListViewRefreshing){
				if(!infoManages.nextPage()){//当前页面已经加载完毕
					toast("当前信息加载完毕");
				}else{
					return;
				}
			}
			// Reached when no request is sent, either because one is running or because the last
			// page is loaded. Ending the refresh here stops the pull-up indicator from spinning
			// indefinitely.
			m_LvItem.post(new Runnable() {
				@Override
				public void run() {
					m_LvItem.onRefreshComplete();
				}
			});
		}
	};

	/**
	 * Description:加载文化教育台账列表
	 */
 	private void getSchoolItemList(){
		// The flag is true for the docking-status mode (2) and false for the record mode (1).
		m_schoolAdpater = new CultureSchoolItemAdpater(this, fontFace,ActionType != 1);
		m_LvItem.setAdapter(m_schoolAdpater);
	}

	/**
	 * Description:加载人才教育台账列表
	 */
 	private void getTeacherItemList(boolean IfRegi){
		//true显示已报名 false显示推荐数
		m_teacherAdpater = new CultureTeacherItemAdpater(this, fontFace,IfRegi);
		m_LvItem.setAdapter(m_teacherAdpater);
	}

	/**
	 * Description:加载个人台账列表
	 */
 	private void getTeacherLedgerList(){
		// Every setup method replaces the list's adapter, so only the adapter for the current mode
		// is ever attached.
		m_ledgerAdpater = new CultureSchoolTeacherLedgerAdpater(this,fontFace);
		m_LvItem.setAdapter(m_ledgerAdpater);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; held-key repeats are ignored. The key is still passed to
		// the superclass after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(isAction){
				setResult(Activity.RESULT_OK,getIntent());
				finish();
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Description:加载文化台账
	 */
	private void loadInfoItems(boolean isFirst){
		// With isFirst false, the call only starts the refresh animation after 500 ms and sends no
		// request itself. Every call in this class passes true.
		if (!isFirst){
			m_LvItem.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_LvItem.setRefreshing();
				}
			}, 500L);
		}else{
			// A request is already in flight, so only the pull indicator is closed.
			if (m_bListViewRefreshing){
				m_LvItem.post(new Runnable() {
					@Override
					public void run() {
						m_LvItem.onRefreshComplete();
					}
				});
			}else{
				// The flag is set before sending, so a second pull during the request does not
				// send a duplicate.
				m_bListViewRefreshing = true;
				// If infoManages were null, the flag would stay true and nothing would be sent.
				if (infoManages != null){
					switch (ActionType){
						case 1:
							//文化台账记录校园台账
							infoManages.getCultureSchChild(22051,m_Id);
							break;
						case 2 :
							//对接情况
							infoManages.getCultureSchChild(22101,m_Id);
							break;
						case 3:
							//推荐学员
							infoManages.getCultureSchChild(22171,m_Id);
							break;
						case 4:
							//报名学员
							infoManages.getCultureSchChild(22175,m_Id);
							break;
						case 5 :
							//个人台账
							infoManages.getCultureSchChild(22201,m_Id);
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Description:http
	 */
	private void initHttp(){
		// The listener is built once and reused if initHttp runs again.
		if (loadListener == null){
			loadListener = new OnListInfoItemLoadListener() {
				@Override
				public void onGetPageStart() {

				}
				@Override
				public void onGetItem(Object obj) {

					switch (ActionType){
						case 1 :
						case 2 :
							CultureSchoolItemModel schoolItemModel = (CultureSchoolItemModel) obj;
							if (schoolList == null){
								schoolList = new ArrayList<CultureSchoolItemModel>();
							}
							schoolList.add(schoolItemModel);
							break;
						case 3:
						case 4:
							CultureTeacherItemModel teacherItemModel = (CultureTeacherItemModel) obj;
							if (teacherList == null){
								teacherList = new ArrayList<CultureTeacherItemModel>();
							}
							teacherList.add(teacherItemModel);
							break;
						case 5 :
							CultureTeacherLedgerModel ledgerModel = (CultureTeacherLedgerModel) obj;
							if (ledgerList == null){
								ledgerList = new ArrayList<CultureTeacherLedgerModel>();
							}
							ledgerList.add(ledgerModel);
							break;
					}
				}

				@Override
				public void onGetPageFinish(boolean isRefresh) {
					m_bListViewRefreshing = false;
					m_LvItem.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					m_LvItem.setVisibility(View.VISIBLE);
					int pageCount = 0;
					switch (ActionType){
						case 1 :
						case 2 :
							if (m_schoolAdpater != null){
								if (isRefresh){
									m_schoolAdpater.clearItem();
								}
								if (schoolList != null){
									// pageCount is the number of items in this page only, not the
									// adapter total.
									pageCount = schoolList.size();
									m_schoolAdpater.addAllItem(schoolList);
									// Clearing the buffer after the copy keeps this page's items
									// from being added again with the next page.
									schoolList.clear();
								}
								// Pull-up paging is only offered while the page just received is
								// full. With a page size of 10, a page of 7 items gives
								// PULL_FROM_START only and 10 give BOTH.
								m_LvItem.setMode((pageCount >= infoManages.getPageSize()?Mode.BOTH:Mode.PULL_FROM_START));
								// The empty check uses the adapter total, so an empty later page
								// does not show the empty text while earlier rows remain.
								if (m_schoolAdpater.getCount() == 0){
									m_nullText.setVisibility(View.VISIBLE);
									m_nullText.setText(ActionType == 1 ? "暂无台账记录" : "暂无对接情况");
								}else{
									m_nullText.setVisibility(View.GONE);
								}
							}
							break;
						case 3:
						case 4:
							if (m_teacherAdpater != null){
								if (isRefresh){
									m_teacherAdpater.clearItem();
								}
								if (teacherList != null){
									pageCount = teacherList.size();
									m_teacherAdpater.addAllItem(teacherList);
									teacherList.clear();
								}
								// Same page-size rule as for the school lists: a full page enables
								// pull-up paging.
								m_LvItem.setMode((pageCount >= infoManages.getPageSize()?Mode.BOTH:Mode.PULL_FROM_START));
								if (m_teacherAdpater.getCount() == 0){
									m_nullText.setVisibility(View.VISIBLE);
									m_nullText.setText(ActionType == 3 ? "暂无推荐学员" :"暂无报名学员");
								}else{
									m_nullText.setVisibility(View.GONE);
								}
							}
							break;
						case 5 :
							if (m_ledgerAdpater != null){

								if (isRefresh){
									m_ledgerAdpater.clearItem();
								}
								if (ledgerList != null){
									pageCount = ledgerList.size();
									m_ledgerAdpater.addAllItem(ledgerList);
									ledgerList.clear();
								}

								m_LvItem.setMode((pageCount >= infoManages.getPageSize()?Mode.BOTH:Mode.PULL_FROM_START));
								if (m_ledgerAdpater.getCount() == 0){
									m_nullText.setVisibility(View.VISIBLE);
									// The empty text is shown in place of the list, and tapping it
									// retries the load.
									m_nullText.setText("暂无个人台账");
								}else{
									m_nullText.setVisibility(View.GONE);
								}
							}
							break;
					}
				}
				@Override
				public void onError(boolean isRefresh, int errorNo, String strMsg) {
					// The list is hidden and the message view shown. Tapping that view later runs
					// the retry branch of clickListener.
					m_llListLoading.setVisibility(View.GONE);
					m_LvItem.setVisibility(View.INVISIBLE);
					m_nullText.setVisibility(View.VISIBLE);
					// A network check returning 0 shows the no-network hint resource; otherwise
					// the server's message is shown.
					if (Utils.checkNetworkInfo(CultureSchoolTeacherItemActivity.this) == 0){
						m_nullText.setText(getString(R.string.not_network_onclick_hint));
					}else{
						m_nullText.setText(strMsg);
					}
				}
			};
		}
		// The manager is created once, and initlizePage binds it to this activity and the listener
		// before any request is made.
		if (infoManages == null){
			infoManages = new WorkInfoManages();
		}
		infoManages.initlizePage(this,loadListener);
	}

	/**
	 * 回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 129 is handled. Other codes only reach the superclass.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode){
			case Activity.RESULT_OK:
				switch (requestCode){
					case 129 :
						// Each return overwrites the flag, so a later return with false clears an
						// earlier true. The result then sent on leaving reflects only the latest
						// detail visit.
						isAction = data.getBooleanExtra("isAction",false);
						if(isAction){
							// The flag is reset and the loading view shown so loadInfoItems sends
							// a new first-page request instead of just ending an animation.
							m_bListViewRefreshing = false;
							m_llListLoading.setVisibility(View.VISIBLE);
							m_nullText.setVisibility(View.GONE);
							loadInfoItems(true);
						}
						break;
				}
		}
	}
}
