/*
 * Shows one class's details: header text filled from a network response, a two-page ViewPager kept
 * in step with a RadioGroup and a sliding underline cursor, and a draggable floating ball.
 * onCreate must run initHttp before initView, because initView sends the details request only when
 * schoolGradeManages exists, and initHttp creates it together with the callback. That callback's
 * onSuccess passes the result through setGradeDetails and stores it in m_classDeatils, which the
 * details text view later forwards to SchoolGradeDetailsActivity. initData sizes the cursor,
 * attaches the pages and sets up dragging of the ball.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.workflow.WorkStreamDetailsAdpater;
import com.xy.gl.app.BaseFragmentActivity;
import com.xy.gl.fragment.home.school.SchoolDistrictGradeBanwuFragment;
import com.xy.gl.fragment.home.school.SchoolDistrictStudentFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.SchoolDistrictManages;
import com.xy.gl.model.work.school.SchoolClassDeatilsModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;

/**
 * 班级详情
 */
public class SchoolDistrictGradeDetailsAcitity extends BaseFragmentActivity {
	/**
	 * One cursor step in pixels, half of the first value from CRMUtils.aspectRatio; both this and
	 * m_ivWidth are static, so they are shared by every instance of this activity.
	 */
	private static int m_offseting;
	private static int m_ivWidth;
	/**
	 * Page the cursor currently sits under; starts at 0 to match setCurrentItem(0) in initData.
	 */
	private int m_vpIndex = 0;
	/**
	 * Screen size in pixels, used as the bottom and right limits when dragging the ball.
	 */
	private int screenHeight; // 屏幕高度
	private int screenWidth; // 屏幕宽度

	private TextView m_teacherName;
	private TextView m_helpTeacherNum;
	private TextView m_course;
	private TextView m_courseNum;
	private TextView m_plant;
	private TextView m_plantNum;
	private TextView m_startTime;
	private TextView m_createTime;
	private TextView m_gradeDetails;
	private TextImageView m_tivBall;
	private ViewPager m_detailsVp;
	private RadioGroup m_detailsRg;
	private ImageView m_ivCursor;
	private LinearLayout m_llBall;

	private ArrayList<Fragment> m_FragmentList;
	private SchoolDistrictStudentFragment m_studentFragment;
	private SchoolDistrictGradeBanwuFragment m_banwuFragment;

	private SchoolClassDeatilsModel m_classDeatils;
	private SchoolDistrictManages schoolGradeManages;
	private OnHttpRequestCallback httpRequestCallback;

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int index) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			// Checking a button fires the RadioGroup listener, which asks the pager for the page
			// it already shows.
			if (position == 0) {
				m_detailsRg.check(R.id.rb_school_district_grade_student);
			}
			if (position == 1) {
				m_detailsRg.check(R.id.rb_school_district_grade_banwu);
			}

			// Example: with m_ivWidth 540, going from page 0 to 1 animates X from 0 to 540, and
			// back from 540 to 0; when position equals m_vpIndex no animation starts.
			if (position > m_vpIndex) {// 右移动cursor
				Animation ivAni = new TranslateAnimation(m_ivWidth * m_vpIndex, m_ivWidth * position, 0, 0);
				// The old index must be read into the animation's start value before it is
				// overwritten, or the cursor would start at its target and not appear to move.
				m_vpIndex = position;
				// Fill-after keeps the cursor drawn at its end point, while its layout position
				// stays put, which is why each animation starts from m_ivWidth * m_vpIndex.
				ivAni.setFillAfter(true);// iv停在最后面
				ivAni.setDuration(300);
				m_ivCursor.startAnimation(ivAni);
			} else if (position < m_vpIndex) {// 左移动cursor
				Animation ivAni = new TranslateAnimation(m_ivWidth * m_vpIndex, m_ivWidth * position, 0, 0);
				m_vpIndex = position;
				ivAni.setFillAfter(true);// iv停在最后面
				ivAni.setDuration(300);
				m_ivCursor.startAnimation(ivAni);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_district_grade_details);

		// Order matters: initView relies on the manager built by initHttp, and initData relies on
		// views found by initView.
		initHttp();
		initView();
		initData();
	}

	private void initView() {
		setBackIcon();

		m_teacherName = (TextView) findViewById(R.id.tv_school_grade_details_name);
		m_helpTeacherNum = (TextView) findViewById(R.id.tv_school_grade_details_teache_number);
		m_course = (TextView) findViewById(R.id.tv_school_grade_details_course);
		m_courseNum = (TextView) findViewById(R.id.tv_school_grade_details_course_number);
		m_plant = (TextView) findViewById(R.id.tv_school_grade_details_plant);
		m_plantNum = (TextView) findViewById(R.id.tv_school_grade_details_plant_number);
		m_startTime = (TextView) findViewById(R.id.tv_school_grade_details_start_time);
		m_createTime = (TextView) findViewById(R.id.tv_school_grade_details_create_time);
		m_gradeDetails = (TextView) findViewById(R.id.tv_school_grade_details);
		m_detailsVp = (ViewPager) findViewById(R.id.vp_school_district_grade);
		m_detailsRg = (RadioGroup) findViewById(R.id.rg_school_district_grade_details_type);
		m_ivCursor = (ImageView) findViewById(R.id.iv_school_district_grade_top_line);
		m_llBall = (LinearLayout) findViewById(R.id.ll_school_suspend_ball);
		m_tivBall = (TextImageView) findViewById(R.id.tiv_school_district_grade_course);

		m_tivBall.setTypeface(fontFace);

		if (schoolGradeManages != null) {
			// The result comes back through httpRequestCallback, registered with the manager in
			// initHttp.
			schoolGradeManages.getSchoolClassDetails(23200, "76c7120a-ac09-4841-833a-5e62e4ce6f59");
		}

		m_detailsVp.setOnPageChangeListener(onPageChangeListener);
		m_detailsRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Student button maps to page 0 and the other button to page 1, the same mapping
				// onPageSelected uses in reverse.
				switch (checkedId) {
				case R.id.rb_school_district_grade_banwu:
					m_detailsVp.setCurrentItem(1);
					break;
				case R.id.rb_school_district_grade_student:
					m_detailsVp.setCurrentItem(0);
					break;
				}

			}
		});

		View.OnClickListener detailsClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_school_grade_details:
					// Until onSuccess has stored details this click does nothing; putExtra with an
					// object needs the model to be Serializable or Parcelable.
					if (m_classDeatils != null) {
						Intent intent = new Intent(SchoolDistrictGradeDetailsAcitity.this,
								SchoolGradeDetailsActivity.class);
						intent.putExtra("Details", m_classDeatils);
						startActivity(intent);
					}
					break;
				}

			}
		};

		m_gradeDetails.setOnClickListener(detailsClickListener);
	}

	/**
	 * Fills the header views from the model and returns the same object, so the callback can
	 * display and store it in one statement.
	 */
	private SchoolClassDeatilsModel setGradeDetails(SchoolClassDeatilsModel deatils) {
		setTitle(deatils.getClass_name());

		// An empty head-teacher name is shown as the literal text "null"; a null name is passed to
		// setText unchanged.
		m_teacherName.setText("".equals(deatils.getHead_teacher_Name()) ? "null" : deatils.getHead_teacher_Name());
		// The count line is written only when both lists are non-empty; e.g. 3 teachers and 2
		// assistants give "教师3人/助教2", otherwise the view keeps its layout text.
		if (deatils.getTeacherList() != null && deatils.getTeacherList().size() > 0
				&& (deatils.getAssist_TeacherList() != null && deatils.getAssist_TeacherList().size() > 0)) {
			m_helpTeacherNum.setText("教师" + deatils.getTeacherList().size() + "人/助教"
					+ deatils.getAssist_TeacherList().size());
		}
		m_startTime.setText(deatils.getStart_date());
		m_createTime.setText(deatils.getCreateDate());
		// Shown as current over maximum, e.g. 12 and 30 give "12/30".
		m_plantNum.setText(deatils.getApply_count() + "/" + deatils.getApply_max_count());
		if (deatils.getCourseList() != null && deatils.getCourseList().size() > 0) {
			m_courseNum.setText(deatils.getCourseList().size() + "门课程");
		}
		return deatils;
	}

	private void initData() {
		// Truncated to int; e.g. a first value of 1080 gives 540, and the cursor width is set to
		// the same number so one step moves it by exactly its own width.
		m_offseting = (int) (CRMUtils.aspectRatio(this)[0] / 2.0F);
		m_ivWidth = m_offseting;
		ViewGroup.LayoutParams m_mcyParams = m_ivCursor.getLayoutParams();

		m_mcyParams.width = m_ivWidth;

		// List order fixes the page indices: student fragment at 0, the other at 1, matching the
		// radio mapping.
		m_FragmentList = new ArrayList<Fragment>();
		m_studentFragment = new SchoolDistrictStudentFragment();
		m_banwuFragment = new SchoolDistrictGradeBanwuFragment();
		m_FragmentList.add(m_studentFragment);
		m_FragmentList.add(m_banwuFragment);
		m_detailsVp.setAdapter(new WorkStreamDetailsAdpater(getSupportFragmentManager(), m_FragmentList));
		m_detailsVp.setCurrentItem(0);

		// 悬浮球的拖动与点击
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels; // 屏幕宽度
		screenHeight = displayMetrics.heightPixels; // 屏幕高度

		m_llBall.setOnTouchListener(new View.OnTouchListener() {
			// Raw screen coordinates of the previous event, kept in the anonymous listener between
			// calls.
			int lastX;
			int lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下
					lastX = (int) event.getRawX(); // 获取触摸事件触摸位置的原始X坐标
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Example: left 10, width 100 and a finger move of -30 give l = -20, clamped
					// to 0 with r = 100, so the ball stops at the edge.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					int l = v.getLeft() + dx;
					int b = v.getBottom() + dy;
					int r = v.getRight() + dx;
					int t = v.getTop() + dy;
					// 下面判断移动是否超出屏幕
					if (l < 0) {
						l = 0;
						r = l + v.getWidth();
					}
					if (t < 0) {
						t = 0;
						b = t + v.getHeight();
					}
					if (r > screenWidth) {
						r = screenWidth;
						l = r - v.getWidth();
					}
					if (b > screenHeight) {
						b = screenHeight;
						t = b - v.getHeight();
					}
					v.layout(l, t, r, b);
					// Resetting to the current point makes the next MOVE measure only the new
					// increment.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// A press shorter than 100 ms from down to up counts as a tap and opens
					// StudentCurriculumListActivity, however far the finger moved.
					int movingTime = (int) (event.getEventTime() - event.getDownTime());
					if (movingTime < 100) { // 如果按下到抬起小于100毫秒，即认为是单击事件
						startActivity(new Intent(SchoolDistrictGradeDetailsAcitity.this,
								StudentCurriculumListActivity.class));
					}
					break;
				}
				// Returning false hands each event on to the view's own touch handling; the click
				// listener below makes the view clickable, so it keeps receiving MOVE and UP
				// events.
				return false;
			}
		});
		m_llBall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}

	private void initHttp() {
		// Callback and manager are each created only once, but initlize runs on every call.
		if (httpRequestCallback == null) {
			httpRequestCallback = new OnHttpRequestCallback() {

				@Override
				public void onSuccess(int requestCode, Object result) {
					if (result == null) {
						return;
					}
					// requestCode is not checked, so any non-null result is cast to the class
					// details model.
					m_classDeatils = setGradeDetails((SchoolClassDeatilsModel) result);
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {

				}

				@Override
				public void onFailure(int requestCode, Object result) {

				}
			};
		}
		if (schoolGradeManages == null) {
			schoolGradeManages = new SchoolDistrictManages();
		}
		schoolGradeManages.initlize(this, httpRequestCallback);
	}
}
