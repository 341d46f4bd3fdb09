/*
 * Presents three fragments (award, leave, mistake) in a ViewPager, kept in step with a RadioGroup
 * and a coloured cursor bar. A radio check moves the pager. A page selection checks the matching
 * radio, recolours the cursor and slides it. The cursor's width and step are a third of the first
 * value CRMUtils.aspectRatio returns. initView must run before initData, since initData sizes
 * m_ivCursor and sets the pager adapter.
 */
package com.xy.gl.activity.home.school;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.xy.gl.R;
import com.xy.gl.adapter.home.workflow.WorkStreamDetailsAdpater;
import com.xy.gl.app.BaseFragmentActivity;
import com.xy.gl.fragment.home.school.StudentAwardDeatilsFragment;
import com.xy.gl.fragment.home.school.StudentLeaveDeatilsFragment;
import com.xy.gl.fragment.home.school.StudentMistakeDeatilsFragment;
import com.xy.gl.util.CRMUtils;

import java.util.ArrayList;

/**
 * @Description: 学生请假，奖励，差错的详情
 */
public class StudentAwardMistakeDetailsActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_award_mistake);
		initView();
		initData();

	}

	private ViewPager m_stuMangerVp;// 页近控件
	private RadioGroup m_stuMangerRg;
	private ImageView m_ivCursor;
	private ArrayList<Fragment> m_FragmentList;// 页近控件数组

	private StudentMistakeDeatilsFragment m_detailsFragment;
	private StudentAwardDeatilsFragment m_scheduleFragment;
	private StudentLeaveDeatilsFragment m_scheduleFragments;
	/**
	 * The page the cursor currently sits over; it starts at 0 to match setCurrentItem(0) in
	 * initData.
	 */
	private int m_vpIndex = 0;

	private void initView() {

		setBackIcon();
		setTitle("学生姓名");

		m_stuMangerVp = (ViewPager) findViewById(R.id.vp_student_award_mistake);
		m_stuMangerRg = (RadioGroup) findViewById(R.id.rg_student_award_mistake);
		m_ivCursor = (ImageView) findViewById(R.id.iv_student_award_mistake_top_line);
		// onPageChangeListener is a field initializer, so it is already assigned when onCreate
		// reaches this line.
		m_stuMangerVp.setOnPageChangeListener(onPageChangeListener);
		m_stuMangerRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Setting the page fires onPageSelected, which checks this same button again. Both
				// paths therefore end in the same page, radio and colour.
				switch (checkedId) {
				case R.id.rb_student_award:
					m_stuMangerVp.setCurrentItem(0);
					m_ivCursor.setBackgroundResource(R.color.xy_little_green);
					break;
				case R.id.rb_student_leave:
					m_stuMangerVp.setCurrentItem(1);
					m_ivCursor.setBackgroundResource(R.color.xy_orange);
					break;
				case R.id.rb_student_mistake:
					m_stuMangerVp.setCurrentItem(2);
					m_ivCursor.setBackgroundResource(R.color.xy_red);
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * These are static, so every instance shares them, and each initData overwrites them.
	 */
	private static int m_offseting, m_ivWidth;

	private void initData() {
		m_offseting = (int) (CRMUtils.aspectRatio(this)[0] / 3.0F);
		// The chained assignment gives the cursor view and m_ivWidth the same width. For example,
		// 1080 gives 360 per tab, so page 2 sits at offset 720.
		m_ivWidth = m_ivCursor.getLayoutParams().width = m_offseting;

		m_FragmentList = new ArrayList<Fragment>();
		m_detailsFragment = new StudentMistakeDeatilsFragment();
		m_scheduleFragment = new StudentAwardDeatilsFragment();
		m_scheduleFragments = new StudentLeaveDeatilsFragment();

		// List order fixes the page indices: 0 award, 1 leave, 2 mistake. These must match the
		// radio ids in both switches. m_scheduleFragment holds the award fragment and
		// m_scheduleFragments the leave one.
		m_FragmentList.add(m_scheduleFragment);
		m_FragmentList.add(m_scheduleFragments);
		m_FragmentList.add(m_detailsFragment);

		m_stuMangerVp.setAdapter(new WorkStreamDetailsAdpater(getSupportFragmentManager(), m_FragmentList));
		m_stuMangerVp.setCurrentItem(0);
		m_ivCursor.setBackgroundResource(R.color.xy_little_green);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				m_stuMangerRg.check(R.id.rb_student_award);
				m_ivCursor.setBackgroundResource(R.color.xy_little_green);
			}
			if (position == 1) {
				m_stuMangerRg.check(R.id.rb_student_leave);
				m_ivCursor.setBackgroundResource(R.color.xy_orange);
			}
			if (position == 2) {
				m_stuMangerRg.check(R.id.rb_student_mistake);
				m_ivCursor.setBackgroundResource(R.color.xy_red);
			}
			// Reselecting the current page starts no animation.
			if (position > m_vpIndex) {

				// The start offset comes from m_vpIndex rather than the view, because a
				// TranslateAnimation with fill-after moves only the drawing, not the layout
				// position. m_vpIndex is updated only after the old value is used. Example: 0 to 2
				// with width 360 slides from 0 to 720.
				Animation animation = new TranslateAnimation(m_vpIndex * m_ivWidth, m_ivWidth * position, 0, 0);
				m_vpIndex = position;
				animation.setFillAfter(true);
				animation.setDuration(300);
				m_ivCursor.startAnimation(animation);
			} else if (position < m_vpIndex) {

				Animation animation = new TranslateAnimation(m_vpIndex * m_ivWidth, m_ivWidth * position, 0, 0);
				m_vpIndex = position;
				animation.setFillAfter(true);
				animation.setDuration(300);
				m_ivCursor.startAnimation(animation);

			}

		}

		// The interface requires these two callbacks. Only the final selected page drives the tabs
		// here.
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}
