/*
 * Lets the user pick a new state for one student, add a reason note and submit it. initHttp
 * creates the request manager and the shared callback before initView, because initView at once
 * requests the state list (request type 21001) through it. The callback fills the list, preselects
 * the entry whose name equals the STUDENT_STATE extra and stores the chosen index in position. The
 * confirm button sends request 22580 with that entry's ID and the note, and a successful 22580
 * returns RESULT_OK and closes the screen.
 */
package com.xy.gl.activity.home.consult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.gl.R;
import com.xy.gl.adapter.home.consult.ChangeStudentStateAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.consult.CrmCodeTableModel;
import com.xy.gl.util.UserUtils;
import com.xy.ui.ExtEditText;
import com.xy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改学员状态
 */
public class ChangeStudentTypeActivity extends BaseActivity {
	/** 资讯信息管理 */
	private WorkInfoManages infoManages;
	/** 请求回调 */
	private OnHttpRequestCallback requestCallback;
	/** 状态列表 */
	private ListView m_lvState;
	/** 状态列表适配器 */
	private ChangeStudentStateAdpater m_Adpater;
	/** 状态集合数据 */
	private List<CrmCodeTableModel> itemStusteList;
	/** 变化原因 */
	private ExtEditText m_eetChangeNode;
	/** 选择状态位置 */
	private int position;
	/** 数据加载 */
	private LinearLayout m_llListInfoLoading;
	private TextView m_tvListNullHint;
	/** 该学生状态 */
	private String mStudentState;
	/** 学生ID */
	private String m_studentID;
	/** 最多输入字符 */
	private final int MAX_TEXT = 498;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_student_type);
		initHttp();
		initView();
	}

	private void initView() {
		setBackIcon();
		setTitle("修改学员状态");
		setRightTitle("确定").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// itemStusteList stays null until the 21001 response arrives, so confirming
				// earlier does nothing. position starts at 0, so the first entry is sent if
				// nothing matched or was tapped, and that entry's ID text is parsed as an int for
				// the request.
				if (infoManages != null && itemStusteList != null) {
					String note = m_eetChangeNode.getText().toString().trim();
					if (Utils.calculateWeiboLength(note) > MAX_TEXT) {
						toast("字数不能超过"+MAX_TEXT+"个字");
						m_eetChangeNode.requestFocus();
						return;
					}
					// 22580：修改学员状态请求
					infoManages.setRecruiStudentCallBack(22580
							, m_studentID
							, UserUtils.getInstance().userLoginId(ChangeStudentTypeActivity.this), 
							Integer.parseInt(itemStusteList.get(position).getID())
							, note);
				}
			}
		});
		m_studentID =getIntent().getStringExtra("student_ID");
		mStudentState = getIntent().getStringExtra("STUDENT_STATE");
		m_lvState = (ListView)findViewById(R.id.lv_change_student_type);
		m_llListInfoLoading = (LinearLayout)findViewById(R.id.ll_change_student_load_hint);
		m_tvListNullHint = (TextView)findViewById(R.id.tv_change_student_null_hint);
		m_eetChangeNode = (ExtEditText)findViewById(R.id.et_edit_change_note_content);
		m_eetChangeNode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int selectionStart = m_eetChangeNode.getSelectionStart();
				int selectionEnd = m_eetChangeNode.getSelectionEnd();
				long calculateWeiboLength = Utils.calculateWeiboLength(m_eetChangeNode.getText().toString());
				if (calculateWeiboLength > MAX_TEXT) {
					toast("字数超出限制!");
					String text = s.toString();
					int cut = selectionStart;
					// cut walks left from the cursor until the text without the range [cut,
					// selectionEnd) fits. For example, with the cursor collapsed at 10 after
					// typing, if dropping the two characters before it brings the length to the
					// limit, cut stops at 8 and [8, 10) is deleted, so only the newly typed text
					// is removed.
					while (cut > 0 && Utils.calculateWeiboLength(text.substring(0, cut) + text.substring(selectionEnd)) > MAX_TEXT) {
						cut--;
					}
					s.delete(cut, selectionEnd);
					// setTextKeepState keeps the cursor in place; the delete triggers this watcher
					// again, and the shorter text then passes the check.
					m_eetChangeNode.setTextKeepState(s);
				}
			}
		});
		m_llListInfoLoading.setVisibility(View.VISIBLE);
		m_tvListNullHint.setVisibility(View.GONE);
		m_Adpater = new ChangeStudentStateAdpater(fontFace, this);
		m_lvState.setAdapter(m_Adpater);
		m_lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped index for the confirm button and highlights it.
				ChangeStudentTypeActivity.this.position = position;
				m_Adpater.setSelect(position);
			}
		});
		
		if (infoManages != null)	// 获取学员状态列表
			infoManages.getSourceChannels(21001);
	}

	private void initHttp() {
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {

				@Override
				public void onProgress(int type, int progress) {
					
				}
				
				@Override
				public void onSuccess(int type, Object obj) {
					// The loading view is hidden for every response type, including a null 21001
					// result, which returns without touching the list.
					m_llListInfoLoading.setVisibility(View.GONE);
					if (type == 21001) {	// 获取学员状态列表
						Gson gson = new Gson();
						if (obj == null)
							return;
						JSONObject object = (JSONObject)obj;
						try {
							JSONArray arr = object.getJSONArray("item_Stuste_select");
							// Gson maps the item_Stuste_select array to CrmCodeTableModel entries.
							// The same list backs both the adapter and the ID lookup on confirm.
							itemStusteList = gson.fromJson(arr.toString(), new TypeToken<ArrayList<CrmCodeTableModel>>(){}.getType());
							m_Adpater.addAllItem(itemStusteList);
							if (m_Adpater.getCount()<=0){
								m_tvListNullHint.setVisibility(View.VISIBLE);
								m_tvListNullHint.setText("暂无学员状态信息");
							}else{
								m_tvListNullHint.setVisibility(View.GONE);
								for (int i = 0; i < m_Adpater.getCount(); i++) {
									CrmCodeTableModel model = itemStusteList.get(i);
									// If several names match, the last one stays selected; with no
									// match, position keeps its current value.
									if (model.getName().equals(mStudentState)) {
										position = i;
										m_Adpater.setSelect(i);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if (type == 22580) {	// 修改学员状态
						// The launching intent is returned unchanged as the result.
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
					}
					
					
				}
				@Override
				public void onFailure(int type, Object msg) {
					m_llListInfoLoading.setVisibility(View.GONE);
					m_tvListNullHint.setVisibility(View.VISIBLE);
					int checkNetworkInfo = Utils.checkNetworkInfo(ChangeStudentTypeActivity.this);
					// Having no network takes precedence over the request type, so the hint shows
					// the network message for either request.
					if (checkNetworkInfo == 0)
						m_tvListNullHint.setText(getString(R.string.not_network_onclick_hint));
					else
						if (type == 22580) {
							// A failed submit hides the hint again and reports the failure by
							// toast instead.
							m_tvListNullHint.setVisibility(View.GONE);
							toast("修改学员状态失败");
						}else {
							m_tvListNullHint.setText("获取状态失败");
						}
				}
			};
		}
		
		// The manager is created lazily and is given this activity and the callback, which
		// receives the results of both request types and tells them apart by the type code.
		if (infoManages == null)
			infoManages = new WorkInfoManages();
		infoManages.initlize(this, requestCallback);
	}

}
