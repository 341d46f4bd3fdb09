/*
 * Lets a user write and send a suggestion of at most 298 units, as measured by
 * Utils.calculateWeiboLength. A TextWatcher keeps a remaining-count label up to date, switches the
 * send title between clickable and not, and removes the last typed character when the limit is
 * passed. A grid of five category words appends a bracketed tag to the text. Sending goes through
 * WorkInfoManages with the callbacks set up in initHttp: success toasts the server message,
 * returns RESULT_OK and closes, and failure only toasts. Leaving through the back icon or the back
 * key asks for confirmation while the text is not blank.
 */
package com.xy.gl.activity.home.school;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.ui.ExtEditText;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.Utils;

import java.util.ArrayList;

/**
 * 建议
 */
public class ProposalActivity extends BaseActivity {
	private ExtEditText et_proposal_input_text;
	private TextView tv_proposal_text_num;
	private TextImageView rightTitle;
	/**
	 * Category labels for the grid; onItemClick uses the clicked position to pick the appended tag
	 * from this list.
	 */
	private ArrayList<String> strList = new ArrayList<String>();
	private GridView gv_selection;
	private OnHttpRequestCallback requestCallback;
	private WorkInfoManages workInfoManages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_send_proposal);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Same confirmation rule as onBackPressed: non-blank text asks before finishing, and blank
		// text finishes at once.
		setBackIcon().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 当填写的不为空，提示用户确定退出这个页面
				if (et_proposal_input_text.getText().toString().trim().length() > 0) {
					SysAlertDialog.showAlertDialog(ProposalActivity.this, "温馨提示",
							"你正在编写建议内容，是否确定退出?", "确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}, "取消", null);
				} else {
					finish();
				}
			}
		});
		setTitle("建议");
		rightTitle = setRightTitle("发送");
		// The send title starts unclickable in the xy_main_bg color, and onTextChanged switches it
		// once the text has length.
		rightTitle.setClickable(false);
		rightTitle.setTextColor(getResources().getColor(R.color.xy_main_bg));
		rightTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because of trim, whitespace-only text is refused with a prompt instead of being
				// sent.
				String content = et_proposal_input_text.getText().toString().trim();
				if (content == null || content.length() < 1) {
					toast("请输入内容");
					return;
				}
				// Sends with the logged-in user's id; the outcome arrives in the requestCallback
				// built by initHttp.
				workInfoManages.sendProposal(0x23fd,
						UserUtils.getInstance().userLoginId(ProposalActivity.this), content);
			}
		});

		et_proposal_input_text = (ExtEditText) findViewById(R.id.et_proposal_input_text);
		tv_proposal_text_num = (TextView) findViewById(R.id.tv_proposal_text_num);
		et_proposal_input_text.addTextChangedListener(new TextWatcher() {
			// End offset of the latest change, kept so afterTextChanged knows which character to
			// remove.
			private int changeEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: typing one character at offset 10 gives start 10 and count 1, so
				// changeEnd is 11, and the label then shows 298 minus the new measured length.
				changeEnd = start + count;
				tv_proposal_text_num.setText("" + (298 - Utils.calculateWeiboLength(s)));
				// The send title is clickable and colored xy_little_gray only while the measured
				// length is above zero.
				if (Utils.calculateWeiboLength(et_proposal_input_text.getText().toString()) > 0) {
					rightTitle.setClickable(true);
					rightTitle.setTextColor(getResources().getColor(R.color.xy_little_gray));
				} else {
					rightTitle.setClickable(false);
					rightTitle.setTextColor(getResources().getColor(R.color.xy_main_bg));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int selectionStart = et_proposal_input_text.getSelectionStart();
				int selectionEnd = et_proposal_input_text.getSelectionEnd();
				// Past 298 units, the last character of the latest change is
				// removed. setTextKeepState keeps the cursor where it was.
				if (Utils.calculateWeiboLength(et_proposal_input_text.getText().toString()) > 298 && changeEnd > 0) {
					toast("字数超出限制");
					// Example: with changeEnd 11 the range 10 to 11 is deleted. The deletion fires
					// the watcher again, which refreshes the counter and the send title.
					selectionStart = changeEnd - 1;
					selectionEnd = changeEnd;
					s.delete(selectionStart, selectionEnd);
					et_proposal_input_text.setTextKeepState(s);
				}
			}
		});
		strList.add("学校");
		strList.add("员工");
		strList.add("老师");
		strList.add("食堂");
		strList.add("其他");
		gv_selection = (GridView) findViewById(R.id.gv_selection);
		MyGridViewAdapter adapter = new MyGridViewAdapter(this, strList);
		gv_selection.setAdapter(adapter);
		gv_selection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Appending to the Editable runs through the same TextWatcher, so tags count
				// toward the limit and update the counter.
				et_proposal_input_text.getText().append("【" + strList.get(position) + "】");
			}
		});
		initHttp();
	}

	@Override
	public void onBackPressed() {
		// 当填写的不为空，提示用户确定退出这个页面
		if (et_proposal_input_text.getText().toString().trim().length() > 0) {
			SysAlertDialog.showAlertDialog(ProposalActivity.this, "温馨提示", "你正在编写投诉内容，是否确定退出?",
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, "取消", null);
		} else {
			finish();
		}
	}

	/**
	 * gridview适配器
	 */
	private class MyGridViewAdapter extends BaseAdapter {

		private Activity context;
		private ArrayList<String> strList;

		public MyGridViewAdapter(Activity activity, ArrayList<String> strList) {
			this.context = activity;
			this.strList = strList;
		}

		@Override
		public int getCount() {
			return strList.size();
		}

		@Override
		public String getItem(int position) {
			return strList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when the grid offers none to reuse, and
			// the label is reset every time.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_work_send_proposal_gridview_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			textView.setText(getItem(position));
			return convertView;
		}
	}

	/**
	 * 初始化网络请求
	 */
	private void initHttp() {
		// The callback and the manager are created lazily, so a repeat call reuses them and only
		// runs initlize again.
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {

				@Override
				public void onSuccess(int requestId, Object response) {
					// Both paths cast the response to String and show it as a toast; only success
					// sets RESULT_OK for the caller and closes the screen.
					String result = (String) response;
					toast(result);
					ProposalActivity.this.setResult(Activity.RESULT_OK);
					finish();
				}

				@Override
				public void onFailure(int requestId, Object response) {
					String result = (String) response;
					toast(result);
				}

				@Override
				public void onProgress(int requestId, int progress) {
				}
			};
		}
		if (workInfoManages == null) {
			workInfoManages = new WorkInfoManages();
		}
		workInfoManages.initlize(this, requestCallback);
	}
}
