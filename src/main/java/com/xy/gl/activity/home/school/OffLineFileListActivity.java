/*
 * Shows a two-tab download manager: a ViewPager holds two OffLineFileListFragment pages built with
 * arguments 0 and 1, and two header tabs switch between them. Tapping a tab only sets the pager
 * item. The pager's page-change listener then slides a green underline, recolors the tab titles,
 * hides that tab's count badge and zeroes the matching counter in AppConfig. The current page is
 * kept in index so each slide starts where the last one ended, and showDownLoadedTip lights the
 * downloaded badge while the other tab is showing.
 */
package com.xy.gl.activity.home.school;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseFragmentActivity;
import com.xy.gl.fragment.home.school.OffLineFileListFragment;
import com.xy.gl.service.DownLoadService;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

public class OffLineFileListActivity extends BaseFragmentActivity {
	private RelativeLayout rl_downloaded;
	private RelativeLayout rl_downloading;
	private TextView tv_downloaded;
	private TextView tv_downloading;
	private TextView tv_downloaded_num_hint;
	private TextView tv_downloading_num_hint;
	private View view_green_line;
	/**
	 * Underline width in pixels, a quarter of the screen width; it also sets the underline's left
	 * margin and the slide distance between tabs.
	 */
	private int greenViewWidth;
	private List<OffLineFileListFragment> framentList;
	private OffLineFileListFragment offLineFileListFragment1;
	private OffLineFileListFragment offLineFileListFragment2;
	private MyPagerAdapter myPagerAdapter;
	private ViewPager vp_list_classify;
	/**
	 * Page the underline currently sits under; onPageSelected reads it as the animation's start
	 * before overwriting it.
	 */
	private int index = 0;

	/**
	 * Header taps only move the pager; all visual updates happen in the page-change listener when
	 * the page actually changes.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_downloaded:
				vp_list_classify.setCurrentItem(0);
				break;
			case R.id.rl_downloading:
				vp_list_classify.setCurrentItem(1);
				break;

			default:
				break;
			}
		}
	};

	TextImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery_offline_files);
		
		// Opening the screen clears the finished-download counters in DownLoadService and
		// AppConfig before the views are built.
		DownLoadService.successNumber = 0;
		AppConfig.getInstance().setDownLoadedNum(0);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		backButton = setBackIcon();
		setTitle("下载管理");
		framentList = new ArrayList<OffLineFileListFragment>();
		offLineFileListFragment1 = OffLineFileListFragment
				.newInstance(0);
		offLineFileListFragment2 = OffLineFileListFragment
				.newInstance(1);
		// List position is the pager index used by the tab taps and by onPageSelected: 0 for the
		// rl_downloaded tab, 1 for rl_downloading.
		framentList.add(offLineFileListFragment1);
		framentList.add(offLineFileListFragment2);
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		vp_list_classify = (ViewPager) findViewById(R.id.vp_list_classify);
		vp_list_classify.setAdapter(myPagerAdapter);

		rl_downloaded = (RelativeLayout) findViewById(R.id.rl_downloaded);
		rl_downloading = (RelativeLayout) findViewById(R.id.rl_downloading);
		tv_downloaded = (TextView) findViewById(R.id.tv_downloaded);
		tv_downloading = (TextView) findViewById(R.id.tv_downloading);
		tv_downloaded_num_hint = (TextView) findViewById(R.id.tv_downloaded_num_hint);
		tv_downloading_num_hint = (TextView) findViewById(R.id.tv_downloading_num_hint);
		rl_downloaded.setOnClickListener(onClickListener);
		rl_downloading.setOnClickListener(onClickListener);
		view_green_line = findViewById(R.id.view_green_line);
		greenViewWidth = ScreenUtils.getScreenWidth(this) / 4;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_green_line.getLayoutParams();
		layoutParams.width = greenViewWidth;
		// Worked example on a 1080 px screen: width 270 and left margin 135, so the line spans 135
		// to 405 and is centered at 270, the middle of the first half of the screen.
		layoutParams.setMargins(greenViewWidth / 2, 0, 0, 0);
		view_green_line.setLayoutParams(layoutParams);
		vp_list_classify.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Slide distance is two underline widths, half the screen: on 1080 px it is 540, which
			// moves the line's center from 270 to 810, the middle of the second tab.
			int one = greenViewWidth * 2;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				// The translation runs from the old page offset to the new one; setFillAfter keeps
				// the line at the end point, because its layout margin is never changed.
				Animation animation = new TranslateAnimation(index * one,
						position * one, 0, 0);
				index = position;
				animation.setFillAfter(true);
				animation.setDuration(200);
				view_green_line.startAnimation(animation);
				// Both titles are first reset to gray, then only the selected one is colored
				// green.
				setTextColor();
				switch (index) {
				// Viewing a tab hides its badge and zeroes its pending count in AppConfig.
				case 0:
					tv_downloaded.setTextColor(getResources().getColor(
							R.color.xy_green));
					tv_downloaded_num_hint.setVisibility(View.GONE);
					AppConfig.getInstance().setDownLoadedNum(0);
					break;
				case 1:
					tv_downloading.setTextColor(getResources().getColor(
							R.color.xy_green));
					tv_downloading_num_hint.setVisibility(View.GONE);
					AppConfig.getInstance().setDownLoadingNum(0);
					break;

				default:
					break;
				}
			}
		});
		// The downloading badge is shown at start if AppConfig still holds a positive count; the
		// downloaded badge is only shown through showDownLoadedTip.
		if (AppConfig.getInstance().getDownLoadingNum () > 0) {
			tv_downloading_num_hint.setVisibility(View.VISIBLE);
		}
	}

	private void setTextColor() {
		tv_downloaded.setTextColor(getResources()
				.getColor(R.color.xy_little_gray));
		tv_downloading.setTextColor(getResources().getColor(
				R.color.xy_little_gray));
	}

	/**
	 * Serves the prebuilt fragments from framentList rather than creating one per position.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return framentList.get(position);
		}

		@Override
		public int getCount() {
			return framentList.size();
		}

		/**
		 * Returning POSITION_NONE makes the ViewPager treat every page as changed whenever
		 * notifyDataSetChanged is called, so it drops and re-adds each page.
		 */
		@Override
		public int getItemPosition(Object object) {

			return POSITION_NONE;
		}
	}

	/**
	 * Shows the downloaded badge only while page 1 is current, so the tab being viewed never gets
	 * a badge.
	 */
	public void showDownLoadedTip() {
		if (tv_downloaded_num_hint != null && vp_list_classify.getCurrentItem() == 1) {
			tv_downloaded_num_hint.setVisibility(View.VISIBLE);
		}
	}
}
