/*
 * Lets the user pick a start and an end date-time for a workflow entry. Tapping either row opens a
 * date-time dialog prefilled with that row's current text, and confirming writes the chosen string
 * back into the row's TextView. The click listener is a field created with the fragment instance,
 * so it already exists when initView attaches it to both rows.
 */
package com.xy.gl.fragment.home.workflow;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.view.TextImageView;
import com.xy.utils.SysAlertDialog;

/****************************************
 * 流程进度
 */
public class WorkStreamScheduleFragment extends BaseFragment {

	private LinearLayout m_llStratTime,m_llEndTime;
	private TextImageView m_tivStartTime,m_tivEndTime;
	private TextView m_tvStartTime;
	private TextView m_tvEndTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentContentView(R.layout.fragment_new_create_stream);
		initView();
	}
	
	private void initView() {
		m_llStratTime = (LinearLayout) this.findViewById(R.id.ll_new_create_stream_start_time);
		m_llEndTime = (LinearLayout) this.findViewById(R.id.ll_new_create_stream_end_time);
		
		m_tivStartTime = (TextImageView) this.findViewById(R.id.tiv_new_create_stream_start_time);
		m_tivEndTime = (TextImageView) this.findViewById(R.id.tiv_new_create_stream_end_time);
		
		m_tvStartTime = (TextView) this.findViewById(R.id.tv_new_create_stream_start_time);
		m_tvEndTime = (TextView) this.findViewById(R.id.tv_new_create_stream_end_tim);
		
		// Both TextImageViews show the arrow icon string in the fontFace typeface inherited from
		// the base fragment.
		m_tivStartTime.setText(getStr(R.string.my_item_arrows_icon));
		m_tivEndTime.setText(getStr(R.string.my_item_arrows_icon));
		m_tivStartTime.setTypeface(fontFace);
		m_tivEndTime.setTypeface(fontFace);
		
		m_llStratTime.setOnClickListener(listener);
		m_llEndTime.setOnClickListener(listener);
		
	}
	
	/**
	 * One listener serves both rows and tells them apart by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The clicked row's id decides which TextView the dialog reads from and updates. Any
			// other id does nothing.
			switch (v.getId()) {
			case R.id.ll_new_create_stream_start_time:
				// The label's current text is the dialog's starting value. The cancel button has
				// no listener, so cancelling leaves the label as it was.
				SysAlertDialog.showAlertDateTimeDialog(getActivity(), "开始日期", m_tvStartTime.getText().toString(), "确定", 
						new SysAlertDialog.OnDialogTextClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which, String time) {
								m_tvStartTime.setText(time);
							}
						}, "取消", null, false);
				break;
			case R.id.ll_new_create_stream_end_time:
				// This mirrors the start-date case, but it reads and writes m_tvEndTime, so the
				// two dates are set independently.
				SysAlertDialog.showAlertDateTimeDialog(getActivity(), "结束日期", m_tvEndTime.getText().toString(), "确定", 
						new SysAlertDialog.OnDialogTextClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which, String time) {
								m_tvEndTime.setText(time);
							}
						}, "取消", null, false);
				break;
			default:
				break;
			}
		}
	};
}
