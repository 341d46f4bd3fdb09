/*
 * Lets the user pick a sign-in event type from a code list fetched from the server, and returns
 * the chosen name and ID to the caller. initHttp creates the WorkInfoManages helper with its
 * callback before initView sends the list request. When the list arrives, the row whose name
 * matches the caller's current choice is preselected. A row tap changes the choice, and the
 * confirm button returns it as CallIndident and INCIDENT_ID with RESULT_OK.
 */
package com.xy.gl.activity.home.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.signIn.SignIncidentSelectedAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.consult.CrmCodeTableModel;
import com.xy.utils.Utils;

import java.util.List;

/***
 * 签到事件
 * 
 */
public class SignIncidentActivity extends BaseActivity {
	/**
	 * Chosen event name and ID, which a row tap or the preselect loop sets together.
	 */
	private String mSignIncidentText;
	private String mSignIncidentID;
	private ListView mLvSignIncident;
	private WorkInfoManages infoManages;
	private OnHttpRequestCallback requestCallback;
	private List<CrmCodeTableModel> itemSignWayList;
	private LinearLayout m_llListInfoLoading;
	private TextView m_tvListNullHint;
	private SignIncidentSelectedAdpater m_Adpater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_incident_selected);
		initHttp();
		initView();
	}

	private void initView() {
		setBackIcon();
		setTitle("签到事件");
		setRightTitle("确定").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty text or ID, or the text "拜访事件", counts as nothing chosen and blocks
				// confirming.
				if (TextUtils.isEmpty(mSignIncidentText)
						|| TextUtils.isEmpty(mSignIncidentID)
						|| mSignIncidentText.equals("拜访事件")) {
					toast("请选择事件类型");
					return;
				}
				// The starting intent is reused as the result, so the caller gets its own extras
				// back, with CallIndident overwritten and INCIDENT_ID added.
				Intent intent = getIntent();
				intent.putExtra("CallIndident", mSignIncidentText);
				intent.putExtra("INCIDENT_ID", mSignIncidentID);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The caller's current choice, matched by name against the loaded list to preselect a row
		// and take its ID.
		mSignIncidentText = getIntent().getStringExtra("CallIndident");
		mLvSignIncident = (ListView) findViewById(R.id.lv_sign_incident_list);
		m_llListInfoLoading = (LinearLayout) findViewById(R.id.ll_sign_incident_load_hint);
		m_tvListNullHint = (TextView) findViewById(R.id.tv_sign_incident_null);
		m_llListInfoLoading.setVisibility(View.VISIBLE);
		m_tvListNullHint.setVisibility(View.GONE);

		m_Adpater = new SignIncidentSelectedAdpater(fontFace, this);
		mLvSignIncident.setAdapter(m_Adpater);

		mLvSignIncident.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap stores the row's name and ID at once, but nothing is returned until
				// confirm is pressed.
				m_Adpater.setSelect(position);
				CrmCodeTableModel mCodeTable = m_Adpater.getItem(position);
				mSignIncidentText = mCodeTable.getName();
				mSignIncidentID = mCodeTable.getID();
			}
		});
		// 获取类型
		if (infoManages != null) {
			// The list comes back through requestCallback.onSuccess with request id 20500.
			infoManages.getSourceChannels(20500);
		}
	}

	private void initHttp() {
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {
				@Override
				public void onSuccess(int requestId, Object result) {
					m_llListInfoLoading.setVisibility(View.GONE);
					if (requestId == 20500) {
						// The cast takes this request's result to be a list of code-table rows.
						itemSignWayList = (List<CrmCodeTableModel>) result;
						m_Adpater.addAllItem(itemSignWayList);
						if (m_Adpater.getCount() <= 0) {
							m_tvListNullHint.setVisibility(View.VISIBLE);
							m_tvListNullHint.setText("暂无数据");
						} else {
							m_tvListNullHint.setVisibility(View.GONE);
							// Every row is compared with the passed name, so if several rows
							// match, the last one is selected and supplies the ID. A null passed
							// name matches no row and leaves nothing selected.
							for (int index = 0; index < m_Adpater.getCount(); index++) {
								if (itemSignWayList.get(index).getName()
										.equals(mSignIncidentText)) {
									m_Adpater.setSelect(index);
									mSignIncidentID = itemSignWayList.get(index).getID();
								}
							}
						}
						
					} else if(requestId == 22580){
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
					}

				}

				@Override
				public void onFailure(int requestId, Object error) {
					// After a failure the list stays empty and mSignIncidentID is never set, so
					// confirm keeps asking for an event type.
					m_llListInfoLoading.setVisibility(View.GONE);
					m_tvListNullHint.setVisibility(View.VISIBLE);
					boolean networkAvailable = Utils
							.checkNetworkInfo(SignIncidentActivity.this) != 0;
					if (!networkAvailable) {
						m_tvListNullHint
								.setText(getString(R.string.not_network_onclick_hint));
					} else {
						m_tvListNullHint.setText("获取状态失败");
					}
				}

				@Override
				public void onProgress(int requestId, int progress) {

				}
			};
		}
		if (infoManages == null) {
			infoManages = new WorkInfoManages();
		}
		// initlize registers requestCallback with the helper, so it must come before the request
		// sent at the end of initView.
		infoManages.initlize(this, requestCallback);
	}
}
