/*
 * Lets the user pick one class circle from a grid and hands it back to the caller. initView builds
 * the grid and, through initHttp, registers a success/failure callback with
 * ClassCircleInfoManages. initData then reads the "ClubID" extra and the login id and starts the
 * request, so initView must run first; otherwise loadData finds circleManages null and requests
 * nothing. On success the entry whose ClubID matches the passed one is flagged selected. Tapping
 * an entry returns it in the "CircleClassify" extra with RESULT_OK.
 */
package com.xy.gl.activity.class_circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.adapter.class_circle.ClassCircleClassifyListAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.model.class_circle.ClassCircleClassifySubModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;

public class ClassCircleListActivity extends BaseActivity {

	private LinearLayout m_llListLoading;
	private TextView m_tvListInfoHint;
	private GridView m_gvCircleList;
	private ClassCircleClassifyListAdpater adpater;

	private String userId;
	private ClassCircleInfoManages circleManages;
	private OnHttpRequestCallback requestCallback;
	private ArrayList<ClassCircleClassifySubModel> classifyList;
	private TextImageView m_tivTitleRight;
	private String selectedCircleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_circle_list);

		initView();
		initData();
	}

	private void initView() {
		// The back icon is hidden, so the close icon on the right is the on-screen way out. It
		// finishes without setting a result.
		setBackIcon().setVisibility(View.INVISIBLE);
		setTitle("班级圈");
		m_tivTitleRight = getRightTitleFontType(getStr(R.string.close_icon));
		m_tivTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_llListLoading = (LinearLayout) findViewById(R.id.ll_circle_classify_list_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		m_gvCircleList = (GridView) findViewById(R.id.gv_circle_classify_sub_list);

		adpater = new ClassCircleClassifyListAdpater(this);
		m_gvCircleList.setAdapter(adpater);
		adpater.setOnItemClickListener(new ClassCircleClassifyListAdpater.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				ClassCircleClassifySubModel item = adpater.getItem(position);

				// The launching intent is reused as the result, so its original extras go back to
				// the caller together with the chosen item.
				Intent intent = getIntent();
				intent.putExtra("CircleClassify", item);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		initHttp();
	}

	private void initData() {
		selectedCircleId = getIntent().getStringExtra("ClubID");
		userId = UserUtils.getInstance().userLoginId(this);
		loadData();
	}

	private void loadData() {
		// Without a login id nothing is requested and the loading and grid views keep their
		// current visibility.
		if (circleManages != null && !TextUtils.isEmpty(userId)) {
			m_llListLoading.setVisibility(View.VISIBLE);
			m_gvCircleList.setVisibility(View.GONE);
			circleManages.getCircleClassifyList(3005, userId);
		}
	}

	private void initHttp() {
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {
				@Override
				public void onSuccess(int tag, Object result) {
					m_llListLoading.setVisibility(View.GONE);
					m_gvCircleList.setVisibility(View.VISIBLE);
					classifyList = (ArrayList<ClassCircleClassifySubModel>) result;
					// Each entry's selected flag is set to whether its ClubID equals the passed
					// id. For example, with "7" passed, the entry with ClubID "7" gets true and
					// every other entry gets false. When no id was passed, no flags are touched.
					if (!TextUtils.isEmpty(selectedCircleId)) {
						ClassCircleClassifySubModel sub;
						for (int i = 0; i < classifyList.size(); i++) {
							sub = classifyList.get(i);
							classifyList.get(i).setIsSelected(
									sub.getClubID().equals(selectedCircleId));
						}
					}

					adpater.addAllItems(classifyList);
					// An empty result leaves the grid visible but empty and shows the "暂无内容" hint
					// under it.
					if (adpater.getCount() <= 0) {
						m_tvListInfoHint.setText("暂无内容");
						m_tvListInfoHint.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(int tag, Object error) {
					// On failure both the loading panel and the grid are hidden, and the error's
					// text is shown in the hint view instead.
					m_llListLoading.setVisibility(View.GONE);
					m_gvCircleList.setVisibility(View.GONE);
					m_tvListInfoHint.setText(error.toString());
					m_tvListInfoHint.setVisibility(View.VISIBLE);
				}

				@Override
				public void onProgress(int progress, int maxsize) {

				}
			};
		}

		// The manager is created only once, and initlize binds this activity and the shared
		// callback to it.
		if (circleManages == null) {
			circleManages = new ClassCircleInfoManages();
		}
		circleManages.initlize(this, requestCallback);
	}

}
