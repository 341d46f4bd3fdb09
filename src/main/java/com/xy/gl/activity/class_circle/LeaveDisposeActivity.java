/*
 * Lets a teacher record a decision on one leave request: the LeaveInfoModel arrives in the
 * "leaveInfo" intent extra, the parent and teacher decisions are chosen from two dialogs, and a
 * note is typed in the editor. A TextWatcher keeps the note within MAX_TEXT and shows how much
 * room is left. onResume opens the soft keyboard and onPause closes it. submitLeave validates
 * everything, writes the checker id and note into the model, and returns it to the caller with
 * RESULT_OK.
 */
package com.xy.gl.activity.class_circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.class_circle.LeaveInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.ui.ExtEditText;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.Utils;

public class LeaveDisposeActivity extends BaseActivity {
	/**
	 * Limit on the note length as measured by Utils.calculateWeiboLength, not by character count;
	 * the counter, the trimming watcher and submitLeave all use it.
	 */
	private final int MAX_TEXT = 198;

	private LinearLayout m_llParentState, m_llTeacherState;
	private TextView m_tvTextNum, m_tvParentState, m_tvTeacherState;
	private ExtEditText m_etEditLeaveContent;
	private TextImageView m_tivTitleRight;

	/**
	 * Fetched lazily inside onResume's delayed runnable, so onPause has to tolerate it still being
	 * null.
	 */
	private InputMethodManager imm;
	
	/**
	 * Stays null when the launching intent has no "leaveInfo" extra; in that case initData leaves
	 * both state labels empty and submitLeave refuses to submit.
	 */
	private LeaveInfoModel leaveInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_circle_leave_dispose);
		mPageName = "处理请假界面";
		initView();
	}

	/**
	 * The runnable runs 100 ms after onResume is called, focuses the editor and forces the soft
	 * keyboard open.
	 */
	@Override
	protected void onResume() {
		// 延迟弹出软键盘
		m_etEditLeaveContent.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (null == imm) {
					imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);					
				}
				m_etEditLeaveContent.requestFocus();
				imm.showSoftInput(m_etEditLeaveContent, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Hides the keyboard only if onResume's runnable has already obtained imm and the input
		// method is active, then drops focus from the editor.
		if (null != imm) {
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(
						m_etEditLeaveContent.getApplicationWindowToken(), 0);

				m_etEditLeaveContent.clearFocus();
			}
		}
		super.onPause();
	}
	
	private void initView()
	{
		setBackIcon();
		setTitle("添加处理");

		m_tivTitleRight = setRightTitle("确定");
		
		m_llParentState = (LinearLayout) findViewById(R.id.ll_leave_parent_state);
		m_tvParentState = (TextView) findViewById(R.id.tv_leave_parent_state);
		TextImageView tiv_leave_parent_state_icon = (TextImageView) findViewById(R.id.tiv_leave_parent_state_icon);
		tiv_leave_parent_state_icon.setTypeface(fontFace);
		tiv_leave_parent_state_icon.setText(getString(R.string.my_item_arrows_icon));
		
		m_llTeacherState = (LinearLayout) findViewById(R.id.ll_leave_teacher_state);
		m_tvTeacherState = (TextView) findViewById(R.id.tv_leave_teacher_state);
		TextImageView tiv_leave_teacher_state_icon = (TextImageView) findViewById(R.id.tiv_leave_teacher_state_icon);
		tiv_leave_teacher_state_icon.setTypeface(fontFace);
		tiv_leave_teacher_state_icon.setText(getString(R.string.my_item_arrows_icon));
		
		m_tvTextNum = (TextView) findViewById(R.id.tv_edit_leave_text_num);
		m_tvTextNum.setText(MAX_TEXT + "");
		m_etEditLeaveContent = (ExtEditText) findViewById(R.id.et_edit_leave_content);
		m_etEditLeaveContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Remaining room is MAX_TEXT minus the weighted length, so a note of weighted
				// length 50 shows 148.
				m_tvTextNum.setText(MAX_TEXT
						- Utils.calculateWeiboLength(s) + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int selStartIndex = m_etEditLeaveContent.getSelectionStart();
				int selEndIndex = m_etEditLeaveContent.getSelectionEnd();
				String str = m_etEditLeaveContent.getText().toString();
				// When over the limit, deletes from one character before the selection start up to
				// the selection end. With a plain cursor at 199, that removes index 198 only. The
				// edit fires this watcher again, so trimming repeats until the note fits.
				if (Utils.calculateWeiboLength(str) > MAX_TEXT) {
					toast("字数不能超出" + MAX_TEXT);
					// 删除光标前超出的字符
					selStartIndex--;
					s.delete(selStartIndex, selEndIndex);
					// Puts the trimmed text back while keeping the cursor and selection state.
					m_etEditLeaveContent.setTextKeepState(s);
				}
			}
		});
		
		m_tivTitleRight.setOnClickListener(onClick);
		m_llParentState.setOnClickListener(onClick);
		m_llTeacherState.setOnClickListener(onClick);
		
		initData();
	}
	
	/**
	 * Preselects the first option of each dialog (code 1 for both), matching case 0 in the
	 * selectors, so the labels are never empty once a model is loaded.
	 */
	private void initData()
	{
		Intent intent = getIntent();
		leaveInfo = (LeaveInfoModel) intent.getSerializableExtra("leaveInfo");
		if (null == leaveInfo) {
			return;
		}
		
		m_tvParentState.setText("已同意");
		m_tvTeacherState.setText("通过");
		leaveInfo.setParentState(1);
		leaveInfo.setCheckState(1);
	}
	
	private void selectParentState()
	{
		SysAlertDialog.showListviewAlertMenu(this, "",
				new String[] { "已同意","已拒绝" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Dialog row 0 stores code 1 and row 1 stores code 2; any other index
						// leaves the label and the model unchanged.
						switch (which) {
						case 0:
							m_tvParentState.setText("已同意");
							leaveInfo.setParentState(1);
							break;
						case 1:
							m_tvParentState.setText("已拒绝");
							leaveInfo.setParentState(2);
							break;
						default:
							break;
						}
					}
				});
	}
	
	private void selectTeacherState()
	{
		SysAlertDialog.showListviewAlertMenu(this, "",
				new String[] { "通过","不通过" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Uses the same mapping as the parent dialog: row 0 stores code 1 and row
						// 1 stores code 2.
						switch (which) {
						case 0:
							m_tvTeacherState.setText("通过");
							leaveInfo.setCheckState(1);
							break;
						case 1:
							m_tvTeacherState.setText("不通过");
							leaveInfo.setCheckState(2);
							break;
						default:
							break;
						}
					}
				});
	}
	
	/**
	 * Runs the checks in order and stops at the first failure with a toast: permission 10001, a
	 * loaded model, both decision labels, then a trimmed note that is non-empty and within
	 * MAX_TEXT.
	 */
	private void submitLeave()
	{
		if (!UserUtils.getInstance().checkJurisdictionIsCanDo(10001)) {
			toast("无当前操作权限");
			return;
		}
		
		if (null == leaveInfo) {
			toast("操作失败");
			return;
		}
		
		if (TextUtils.isEmpty(m_tvParentState.getText().toString().trim())) {
			toast("请选择家长的意见");
			return;
		}
		
		if (TextUtils.isEmpty(m_tvTeacherState.getText().toString().trim())) {
			toast("请选择我的处理意见");
			return;
		}
		
		String listString = m_etEditLeaveContent.getText().toString().trim();
		if (TextUtils.isEmpty(listString)) {
			toast("备注描述内容不能空");
			m_etEditLeaveContent.requestFocus();
			return;
		}
		
		if (Utils.calculateWeiboLength(listString) > MAX_TEXT) {
			toast("字数不能超过" + MAX_TEXT+"个字");
			m_etEditLeaveContent.requestFocus();
			return;
		}
		
		leaveInfo.setCheckUserID(UserUtils.getInstance().userLoginId(this));
		leaveInfo.setCheckNote(listString);
		
		// Reuses the launching intent, so its other extras go back to the caller together with the
		// updated model.
		Intent intent = getIntent();
		intent.putExtra("leaveInfo", leaveInfo);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	/**
	 * One listener serves all three clickable views; the confirm button from setRightTitle is
	 * matched by R.id.tiv_title_bar_right.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_leave_parent_state:
				selectParentState();
				break;
			case R.id.ll_leave_teacher_state:
				selectTeacherState();
				break;
			case R.id.tiv_title_bar_right:
				submitLeave();
				break;
			default:
				break;
			}
		}
	};
}
