/*
 * Shows the details of one class-circle leave request and lets staff accept or handle it. onCreate
 * sets up the thumbnail loader, binds the views, wires the HTTP callback and then sends a 23523
 * details request for the leaveInfo passed in the intent. Each successful 23523 response replaces
 * leaveInfo and redraws the screen through refreshLeaveInfo. Accepting, or returning from
 * LeaveDisposeActivity, sends a 23508 request, and its success chains a fresh 23523 reload.
 * Pressing back after such an update returns RESULT_OK to the caller.
 */
package com.xy.gl.activity.class_circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.model.class_circle.LeaveInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.SysAlertDialog;

import java.util.ArrayList;

/**
 * 班级圈-请假详情
 * 
 */
public class LeaveDetailsctivity extends BaseActivity {

	/**
	 * Starts as the intent extra and is replaced by every non-null 23523 result, so click handlers
	 * always act on the most recently loaded copy; it stays null if the extra was missing.
	 */
	private LeaveInfoModel leaveInfo;// 请假信息
	private GridView m_gvTeacherList, m_gvParentList;

	/**
	 * One loader serves the applicant's head image and both member grids, and the lifecycle
	 * methods below pause, flush and clean it.
	 */
	private HttpImageFetcher m_headThumbnail;

	/**
	 * Each adapter is filled with at most three members, because refreshLeaveInfo trims both lists
	 * before handing them over.
	 */
	private MyGridListAdapter teacherAdapter, parentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_circle_leave_details);
		mPageName = "请假详情界面";
		initImageFetcher();
		initView();
	}

	/**
	 * Thumbnails are requested at 88 by 88 and use the cache named "http_photo_thumbnails", whose
	 * memory share is set to 0.1 before the cache is attached.
	 */
	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				"http_photo_thumbnails");
		cacheParams.setMemCacheSizePercent(0.1f);
		m_headThumbnail = new HttpImageFetcher(this, 88, 88);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(this, cacheParams);
	}

	@Override
	public void onPause() {
		if (m_headThumbnail != null) {
			// The early-exit flag set here is cleared again in onResume, so loading resumes when
			// the screen returns.
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		super.onPause();
	}

	@Override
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
		}
		super.onDestroy();
	}

	/**
	 * Set true only after a successful 23508 response, and reset to false in initData;
	 * onBackPressed reads it.
	 */
	private boolean isUpdate;
	@Override
	public void onBackPressed() {
		if (isUpdate) {
			// Returns the activity's own launching intent with RESULT_OK. When nothing changed,
			// the default back handling runs instead.
			this.setResult(RESULT_OK, getIntent());
			this.finish();
		} else {
			super.onBackPressed();
		}
	}

	private void initView() {

		setBackIcon();
		setTitle("请假详情");
		// The refresh title uses the shared clickListener, whose title-bar case sends a new
		// details request.
		setRightTitle("刷新").setOnClickListener(clickListener);

		m_ivLeaveHead = (ImageView) findViewById(R.id.iv_leave_head_Img);
		m_tvLeaveUserName = (TextView) findViewById(R.id.tv_leave_user_name);
		m_tvLeaveCheckState = (TextView) findViewById(R.id.tv_leave_check_state);
		m_tvLeaveClassName = (TextView) findViewById(R.id.tv_leave_class_name);
		m_tvStartTime = (TextView) findViewById(R.id.tv_leave_start_time);
		m_tvEndTime = (TextView) findViewById(R.id.tv_leave_end_time);
		m_tvLeaveTime = (TextView) findViewById(R.id.tv_leave_time);
		m_tvLeaveContent = (TextView) findViewById(R.id.tv_leave_content);

		m_llTeacherList = (LinearLayout) findViewById(R.id.ll_leave_teacher_list);
		m_llParentList = (LinearLayout) findViewById(R.id.ll_leave_parent_list);
		m_gvTeacherList = (GridView) findViewById(R.id.gv_leave_teacher_list);
		m_gvParentList = (GridView) findViewById(R.id.gv_leave_parent_list);
		TextImageView m_tivLeaveTeacherIcon = (TextImageView) findViewById(R.id.tiv_leave_teacher_icon);
		m_tivLeaveTeacherIcon.setTypeface(fontFace);
		m_tivLeaveTeacherIcon.setText(getString(R.string.my_item_arrows_icon));
		TextImageView m_tivLeaveParentIcon = (TextImageView) findViewById(R.id.tiv_leave_parent_icon);
		m_tivLeaveParentIcon.setTypeface(fontFace);
		m_tivLeaveParentIcon.setText(getString(R.string.my_item_arrows_icon));

		m_tvStuUserName = (TextView) findViewById(R.id.tv_leave_record_user_name);
		m_tvStuCreateDate = (TextView) findViewById(R.id.tv_leave_record_create_time);

		m_tvDisposeUserName = (TextView) findViewById(R.id.tv_leave_dispose_user_name);
		m_tvDisposeCreateDate = (TextView) findViewById(R.id.tv_leave_dispose_create_time);
		m_tvDisposeCheckState = (TextView) findViewById(R.id.tv_leave_dispose_check_state);
		m_llLeaveDisposeBtn = (LinearLayout) findViewById(R.id.ll_leave_dispose_btn);
		m_btnLeaveDispose = (Button) findViewById(R.id.btn_leave_dispose);
		// The handling-button row and the result block below start hidden; refreshLeaveInfo shows
		// them depending on the check state.
		m_llLeaveDisposeBtn.setVisibility(View.GONE);

		// 教务人员接收处理按钮
		m_rlLeaveReceptionBtn = (RelativeLayout) findViewById(R.id.rl_leave_reception_btn);
		m_btnLeaveReception = (Button) findViewById(R.id.btn_leave_reception);

		m_llDisposeInfo = (LinearLayout) findViewById(R.id.ll_leave_dispose_info);
		m_llDisposeInfo.setVisibility(View.GONE);
		m_tvParentState = (TextView) findViewById(R.id.tv_leave_parent_state);
		m_tvCheckNote = (TextView) findViewById(R.id.tv_leave_check_note);

		m_llTeacherList.setOnClickListener(clickListener);
		m_llParentList.setOnClickListener(clickListener);
		m_btnLeaveDispose.setOnClickListener(clickListener);
		m_btnLeaveReception.setOnClickListener(clickListener);

		// 教师列表item点击事件
		m_gvTeacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position is ignored, and every grid item opens the full member list
				// exactly as tapping the row does.
				if (TextUtils.isEmpty(leaveInfo.getClubID())) {
					toast("不存在当前班级");
					return;
				}
				Intent webIntent = new Intent(LeaveDetailsctivity.this,
						ClassMemberListActivity.class);
				webIntent.putExtra("ClubID", leaveInfo.getClubID());
				webIntent.putExtra("UserType", 0);
				webIntent.putExtra("IsSelect", false);
				LeaveDetailsctivity.this.startActivity(webIntent);
			}
		});

		// 家长列表item点击事件
		m_gvParentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (TextUtils.isEmpty(leaveInfo.getStuUserID())) {
					toast("不存在当前请假人");
					return;
				}
				Intent webIntent = new Intent(LeaveDetailsctivity.this,
						ClassMemberListActivity.class);
				// The parent list passes the student's user id under the "ClubID" key with
				// UserType 3, where the teacher list passes the club id with UserType 0.
				webIntent.putExtra("ClubID", leaveInfo.getStuUserID());
				webIntent.putExtra("UserType", 3);
				webIntent.putExtra("IsSelect", false);
				LeaveDetailsctivity.this.startActivity(webIntent);
			}
		});

		teacherAdapter = new MyGridListAdapter(this);
		m_gvTeacherList.setAdapter(teacherAdapter);
		parentAdapter = new MyGridListAdapter(this);
		m_gvParentList.setAdapter(parentAdapter);
		// initHttpData must run before initData, because initData calls circleManages right away
		// and circleManages is only created there.
		initHttpData();
		initData();
	}

	private void initData() {

		leaveInfo = (LeaveInfoModel) this.getIntent().getSerializableExtra(
				"leaveInfo");
		// With no extra, no request is sent; the views keep their layout defaults, and every click
		// then shows the data-error toast.
		if (leaveInfo == null) {
			toast("加载信息失败");
			return;
		}

		isUpdate = false;
		SysAlertDialog.showLoadingDialog(this, "数据加载中...");
		// The intent copy is never drawn directly; the screen is only filled once this response
		// arrives and refreshLeaveInfo runs.
		circleManages.getLeaveDetails(23523, leaveInfo.getID());
	}

	/**
	 * Called only from the 23523 success branch after a non-null result, so leaveInfo is never
	 * null here.
	 */
	private void refreshLeaveInfo() {

		if (!TextUtils.isEmpty(leaveInfo.getHeadImagePath())) {
			m_headThumbnail.loadImage(leaveInfo.getHeadImagePath(),
					m_ivLeaveHead);
		} else {
			m_ivLeaveHead.setImageResource(R.mipmap.default_head);
		}

		if (leaveInfo.getTeacherList() != null
				&& leaveInfo.getTeacherList().size() > 0) {

			// 设置默认显示的助教人数
			ArrayList<UserInfoModel> tempList = new ArrayList<UserInfoModel>();
			// Only the first three teachers are kept; five teachers give three avatars.
			for (int i = 0; i < leaveInfo.getTeacherList().size(); i++) {
				if (i < 3) {
					tempList.add(leaveInfo.getTeacherList().get(i));
				}
			}
			if (tempList.size() > 0) {
				m_gvTeacherList.setVisibility(View.VISIBLE);
				// addAllItems replaces the adapter's contents, so repeated refreshes do not pile
				// up avatars.
				teacherAdapter.addAllItems(tempList);
				int num = teacherAdapter.getCount();
				// Each avatar takes 35 plus 5 dip, so three members give a 120 dip wide grid,
				// converted through DisplayUtil.dip.
				int gvDip = DisplayUtil.dip(this, 35 * num + 5 * num);
				LinearLayout.LayoutParams gvParams = new LinearLayout.LayoutParams(
						gvDip, LinearLayout.LayoutParams.WRAP_CONTENT);
				m_gvTeacherList.setLayoutParams(gvParams);
			}
		} else {
			m_gvTeacherList.setVisibility(View.GONE);
		}

		if (leaveInfo.getParentList() != null
				&& leaveInfo.getParentList().size() > 0) {

			// 设置默认显示的家长人数
			ArrayList<UserInfoModel> tempList = new ArrayList<UserInfoModel>();
			for (int i = 0; i < leaveInfo.getParentList().size(); i++) {
				if (i < 3) {
					tempList.add(leaveInfo.getParentList().get(i));
				}
			}
			if (tempList.size() > 0) {
				m_gvParentList.setVisibility(View.VISIBLE);
				parentAdapter.addAllItems(tempList);
				int num = parentAdapter.getCount();
				int gvDip = DisplayUtil.dip(this, 35 * num + 5 * num);
				LinearLayout.LayoutParams gvParams = new LinearLayout.LayoutParams(
						gvDip, LinearLayout.LayoutParams.WRAP_CONTENT);
				m_gvParentList.setLayoutParams(gvParams);
			}
		} else {
			m_gvParentList.setVisibility(View.GONE);
		}

		m_tvLeaveUserName
				.setText(TextUtils.isEmpty(leaveInfo.getUserName()) ? "无名称"
						: leaveInfo.getUserName());
		m_tvLeaveClassName
				.setText(TextUtils.isEmpty(leaveInfo.getClassName()) ? "无名称"
						: leaveInfo.getClassName());
		m_tvStartTime
				.setText(TextUtils.isEmpty(leaveInfo.getStartDate()) ? ""
						: DateTimeUtils.getYMDHMdate(leaveInfo.getStartDate()));
		m_tvEndTime
				.setText(TextUtils.isEmpty(leaveInfo.getEndDate()) ? ""
						: DateTimeUtils.getYMDHMdate(leaveInfo.getEndDate()));

		// 计算请假时间
		if (!TextUtils.isEmpty(leaveInfo.getStartDate())
				&& !TextUtils.isEmpty(leaveInfo.getEndDate())) {
			// The duration is in whole hours. For example, 50 hours gives dayNum 2 and hourNum 2,
			// shown as "2天2小时"; 48 gives "2天"; 5 gives "5小时". If either date is empty, the label
			// keeps its previous text.
			int differHour = DateTimeUtils.getDifferHour(
					leaveInfo.getStartDate(), leaveInfo.getEndDate());
			String leaveTime = "";
			if (differHour >= 24) {

				// 天数
				int dayNum = differHour / 24;
				leaveTime = dayNum + "天";

				int hourNum = differHour - dayNum * 24;
				if (hourNum > 0) {
					leaveTime += hourNum + "小时";
				}
			} else {
				leaveTime = differHour + "小时";
			}
			m_tvLeaveTime.setText(leaveTime);
		}

		m_tvLeaveContent
				.setText(TextUtils.isEmpty(leaveInfo.getLeaveThing()) ? ""
						: leaveInfo.getLeaveThing());

		m_tvStuUserName
				.setText(TextUtils.isEmpty(leaveInfo.getUserName()) ? "无名称"
						: leaveInfo.getUserName());
		m_tvStuCreateDate.setText(TextUtils.isEmpty(leaveInfo.getCreateDate()) ? ""
						: DateTimeUtils.getYMDHMdate(leaveInfo.getCreateDate()));

		m_tvDisposeUserName
				.setText(TextUtils.isEmpty(leaveInfo.getCheckUserName()) ? "教务人员："
						: "教务人员：" + leaveInfo.getCheckUserName());
		m_tvDisposeCreateDate.setText(TextUtils.isEmpty(leaveInfo.getCheckDate()) ? ""
						: DateTimeUtils.getYMDHMdate(leaveInfo.getCheckDate()));

		// The row is hidden first, so a refresh after the state leaves 3 does not leave the
		// handling button showing.
		m_llLeaveDisposeBtn.setVisibility(View.GONE);
		// These defaults apply to any check state other than 1, 2 or 3. In that case the reception
		// row stays as it was, unless the permission check below hides it.
		String checkState = "未接收";
		int colorResId = getResources().getColor(R.color.xy_little_blue);
		switch (leaveInfo.getCheckState()) {
		case 1:
			m_rlLeaveReceptionBtn.setVisibility(View.GONE);
			checkState = "已通过";
			// colorResId holds a resolved color value, not a resource id, whether it comes from
			// parseColor or getColor.
			colorResId = Color.parseColor("#35B582");
			break;
		case 2:
			m_rlLeaveReceptionBtn.setVisibility(View.GONE);
			checkState = "未通过";
			colorResId = getResources().getColor(R.color.xy_pink);
			break;
		case 3:
			m_llLeaveDisposeBtn.setVisibility(View.VISIBLE);
			m_rlLeaveReceptionBtn.setVisibility(View.GONE);
			checkState = "待处理";
			colorResId = Color.parseColor("#FBBC00");
			break;
		}

		// 教务人员权限验证
		if (!UserUtils.getInstance().checkJurisdictionIsCanDo(10001)) {
			m_rlLeaveReceptionBtn.setVisibility(View.GONE);
		}

		m_tvLeaveCheckState.setTextColor(colorResId);
		m_tvDisposeCheckState.setTextColor(colorResId);
		m_tvLeaveCheckState.setText(checkState);
		m_tvDisposeCheckState.setText(checkState);

		// A parent state outside 0 to 2 leaves the label's previous text in place.
		switch (leaveInfo.getParentState()) {
		case 0:
			m_tvParentState.setText("未处理");
			break;
		case 1:
			m_tvParentState.setText("已同意");
			break;
		case 2:
			m_tvParentState.setText("未同意");
			break;
		}
		m_tvCheckNote
				.setText(TextUtils.isEmpty(leaveInfo.getCheckNote()) ? ""
						: leaveInfo.getCheckNote());
		
		// The result block, with the parent's decision and the check note, is shown only for
		// passed (1) or rejected (2) requests.
		m_llDisposeInfo.setVisibility((leaveInfo.getCheckState()==1||leaveInfo.getCheckState()==2)? View.VISIBLE:View.GONE);
	}

	/**
	 * GridView Adapter
	 * 
	 */
	class MyGridListAdapter extends BaseAdapter {

		/**
		 * Used only to get a LayoutInflater for the item layout.
		 */
		private Activity mContext;
		private ArrayList<UserInfoModel> userList;

		public MyGridListAdapter(Activity context) {
			this.mContext = context;
			userList = new ArrayList<UserInfoModel>();
		}

		/**
		 * Clears and then adds, so the adapter always mirrors the last list given, and
		 * notifyDataSetChanged redraws the grid.
		 */
		public void addAllItems(ArrayList<UserInfoModel> list) {
			if (userList.size() > 0) {
				userList.clear();
			}
			userList.addAll(list);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return userList == null ? 0 : userList.size();
		}

		@Override
		public UserInfoModel getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled views are reused, but the head image is set on every call, either loaded or
			// set to the default, so a reused cell never keeps an earlier member's picture.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.class_circle_leave_members_item, parent,
						false);
			}
			ImageView ivHead = (ImageView) convertView
					.findViewById(R.id.iv_circle_members_head_img);

			UserInfoModel userInfo = getItem(position);
			if (!TextUtils.isEmpty(userInfo.getHeadImagePath())) {
				m_headThumbnail.loadImage(userInfo.getHeadImagePath(), ivHead);
			} else {
				ivHead.setImageResource(R.mipmap.default_head);
			}
			return convertView;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// leaveInfo is null only when the launching intent had no extra, so every action is
			// blocked in that case.
			if (leaveInfo == null) {
				toast("数据错误");
				return;
			}

			// Only the list and dispose cases fill this intent; the refresh and reception cases
			// leave it unused.
			Intent intent = new Intent();
			switch (v.getId()) {

			case R.id.tiv_title_bar_right: {// 刷新数据

				SysAlertDialog.showLoadingDialog(LeaveDetailsctivity.this, "数据刷新中...");
				// Same request as initData; its success handler redraws the screen.
				circleManages.getLeaveDetails(23523, leaveInfo.getID());
			}
				break;

			case R.id.ll_leave_teacher_list: {// 教师列表
				if (TextUtils.isEmpty(leaveInfo.getClubID())) {
					toast("不存在当前班级");
					return;
				}
				intent.setClass(LeaveDetailsctivity.this,ClassMemberListActivity.class);
				intent.putExtra("ClubID", leaveInfo.getClubID());
				intent.putExtra("UserType", 0);
				intent.putExtra("IsSelect", false);
				LeaveDetailsctivity.this.startActivity(intent);
			}
				break;
			case R.id.ll_leave_parent_list: {// 家长列表
				if (TextUtils.isEmpty(leaveInfo.getStuUserID())) {
					toast("不存在当前请假人");
					return;
				}
				intent.setClass(LeaveDetailsctivity.this,ClassMemberListActivity.class);
				intent.putExtra("ClubID", leaveInfo.getStuUserID());
				intent.putExtra("UserType", 3);
				intent.putExtra("IsSelect", false);
				LeaveDetailsctivity.this.startActivity(intent);
			}
				break;
			case R.id.btn_leave_dispose: {// 请假处理
				intent.setClass(LeaveDetailsctivity.this, LeaveDisposeActivity.class);
				intent.putExtra("leaveInfo", leaveInfo);
				// Request code 132 is matched in onActivityResult, which sends the returned
				// leaveInfo through disposeLeave.
				LeaveDetailsctivity.this.startActivityForResult(intent, 132);
			}
				break;
			case R.id.btn_leave_reception: {// 接收处理
				
				SysAlertDialog.showAlertDialog(LeaveDetailsctivity.this, "温馨提示", "是否接收处理该条请假？\n教务人员请先电话通知学生家长，询问意见后，再添加处理结果", "确定", 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								SysAlertDialog.showLoadingDialog(LeaveDetailsctivity.this, "正在操作中，请稍后...");
								// This assigns the same object, not a copy, so the checker id and
								// state 3 are written into the displayed model before the request
								// is sent. The screen only redraws after the chained reload.
								LeaveInfoModel newInfo = leaveInfo;
								newInfo.setCheckUserID(UserUtils.getInstance().userLoginId(LeaveDetailsctivity.this));
								newInfo.setCheckState(3);
								// A successful 23508 sets isUpdate and chains a 23523 reload in
								// the callback.
								circleManages.disposeLeave(23508, newInfo);
							}
						}, "取消", null);
			}
				break;
			}
		}
	};

	private OnHttpRequestCallback requestCallback;
	private ClassCircleInfoManages circleManages;

	private void initHttpData() {

		// The callback and manager are created once and reused, while initlize binds them to this
		// activity on each call.
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {

				@Override
				public void onSuccess(int requestType, Object result) {

					// The dialog is closed on every success before branching, and the chained
					// reload opens a new one.
					SysAlertDialog.cancelLoadingDialog();

					if (23508 == requestType) {// 请假处理
						isUpdate = true;
						SysAlertDialog.showLoadingDialog(LeaveDetailsctivity.this, "数据刷新中...");
						circleManages.getLeaveDetails(23523, leaveInfo.getID());
					} else if (23523 == requestType) {// 获取请假详情
						// A null result keeps the old leaveInfo, so the screen still shows the
						// previous data.
						if (result == null) {
							LeaveDetailsctivity.this.toast("数据刷新失败");
							return;
						}
						
						leaveInfo = (LeaveInfoModel) result;
						refreshLeaveInfo();
					}
				}

				@Override
				public void onFailure(int requestType, Object error) {

					// Failures of either request type close the dialog and toast the error, and
					// leaveInfo is left unchanged.
					SysAlertDialog.cancelLoadingDialog();
					LeaveDetailsctivity.this.toast(error.toString());
				}

				@Override
				public void onProgress(int requestType, int percent) {
				}
			};
		}

		if (circleManages == null) {
			circleManages = new ClassCircleInfoManages();
		}
		circleManages.initlize(this, requestCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK with code 132 leads to a request; a cancelled handling screen sends
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 132:// 请假处理

				disposeLeave(intent);
				break;
			}
		}
	}

	/**
	 * 请假处理
	 */
	private void disposeLeave(Intent intent) {

		// A null intent or a missing extra sends nothing and shows no dialog.
		if (intent == null) {
			return;
		}
		LeaveInfoModel newInfo = (LeaveInfoModel) intent
				.getSerializableExtra("leaveInfo");
		if (newInfo != null) {
			SysAlertDialog.showLoadingDialog(LeaveDetailsctivity.this,
					"正在发送中，请稍后...");
			circleManages.disposeLeave(23508, newInfo);
		}
	}

	/**
	 * These view fields are bound once in initView and written on every refreshLeaveInfo.
	 */
	private Button m_btnLeaveDispose;
	private ImageView m_ivLeaveHead;
	private TextView m_tvLeaveUserName, m_tvLeaveCheckState, m_tvLeaveClassName, m_tvStartTime, m_tvEndTime, m_tvLeaveTime, m_tvLeaveContent;
	private LinearLayout m_llTeacherList, m_llParentList, m_llLeaveDisposeBtn;
	private RelativeLayout m_rlLeaveReceptionBtn;
	private Button m_btnLeaveReception;

	private TextView m_tvStuUserName, m_tvStuCreateDate;
	private TextView m_tvDisposeUserName, m_tvDisposeCreateDate, m_tvDisposeCheckState, m_tvParentState, m_tvCheckNote;
	private LinearLayout m_llDisposeInfo;
	
}
