/*
 * Hosts the month-style curriculum fragment in a frame container under a header. Tapping the
 * header opens a full-screen popup of style choices. onCreate runs initView, then
 * examineCurriculun builds the popup. One listener serves the header, the back icon and the
 * popup's views. Each popup choice and the dismiss view only closes the popup.
 */
package com.xy.gl.activity.home.school;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xy.gl.R;
import com.xy.gl.app.BaseFragmentActivity;
import com.xy.gl.fragment.home.school.CurriclumStyleMonthFragment;
import com.xy.gl.fragment.home.workflow.WorkStreamDetailsFragment;
import com.xy.gl.view.TextImageView;

/**
 * @Description: 课程查看展示模块
 */
public class StudentCurriculumListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_curriculum_list);
		initView();
		examineCurriculun();
	}

	private TextImageView m_triangleIcon; // 下三角图片
	private TextImageView m_backIcon; // 返回图片
	private LinearLayout m_llTop; // 课程查看显示顶部布局

	// Fragment设置
	private FragmentManager m_fm; // 事务帮助类
	private FragmentTransaction m_ft; // 事务操作类

	private CurriclumStyleMonthFragment monthFragment;

	private WorkStreamDetailsFragment detailsFragment;

	private PopupWindow morePopup;// 选择框

	private void initView() {
		m_triangleIcon = (TextImageView) findViewById(R.id.tiv_student_curriculum_list_triangle);
		m_backIcon = (TextImageView) findViewById(R.id.tiv_student_curriculum_list_back);
		m_llTop = (LinearLayout) findViewById(R.id.ll_student_curriculum_lsit_top);

		m_backIcon.setText("<");
		m_backIcon.setTypeface(fontFace);
		m_triangleIcon.setTypeface(fontFace);

		monthFragment = new CurriclumStyleMonthFragment();
		detailsFragment = new WorkStreamDetailsFragment();

		m_fm = getSupportFragmentManager();
		// The fragment is added only when the container is empty. After a recreation the
		// FragmentManager restores the earlier fragment, and adding again would stack a second
		// one.
		if (m_fm.findFragmentById(R.id.fl_student_curriculum_list) == null) {
			m_ft = m_fm.beginTransaction();
			m_ft.add(R.id.fl_student_curriculum_list, monthFragment);
			m_ft.commit();
		}

		m_backIcon.setOnClickListener(listener);
		m_llTop.setOnClickListener(listener);
	}

	/**
	 * A field initializer assigns this before onCreate, so both initView and examineCurriculun can
	 * register it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_student_curriculum_lsit_top:
				// morePopup is built in onCreate before any click can arrive. It opens anchored
				// below the header.
				morePopup.showAsDropDown(m_llTop);
				break;
			case R.id.tv_curriculum_stytle_month:
				morePopup.dismiss();
				break;
			case R.id.tv_curriculum_stytle_day:
				morePopup.dismiss();
				break;
			case R.id.tv_curriculum_stytle_week:
				morePopup.dismiss();
				break;
			case R.id.v_curriculum_stytle_miss:
				morePopup.dismiss();
				break;
			case R.id.tiv_student_curriculum_list_back:
				finish();
				break;

			default:
				break;
			}
		}
	};

	private void examineCurriculun() {
		// The view is inflated with no parent and not attached; PopupWindow becomes its container.
		View menuView = getLayoutInflater().inflate(R.layout.curriculum_style_selected, null, false);
		menuView.findViewById(R.id.tv_curriculum_stytle_month).setOnClickListener(listener);
		menuView.findViewById(R.id.tv_curriculum_stytle_day).setOnClickListener(listener);
		menuView.findViewById(R.id.tv_curriculum_stytle_week).setOnClickListener(listener);

		menuView.findViewById(R.id.v_curriculum_stytle_miss).setOnClickListener(listener);
		// MATCH_PARENT in both dimensions fills the space from the anchor down. The last argument
		// makes the popup focusable.
		this.morePopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	}

}
