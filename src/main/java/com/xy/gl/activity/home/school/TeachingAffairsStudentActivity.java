/*
 * Shows a grid of student entries under a top bar whose title opens a drop-down for picking one of
 * five student statuses. initView binds the bar and the grid, filling the grid from getData.
 * examineStudent then inflates the drop-down, gathers its rows into three parallel arrays, selects
 * row 0 and wraps the view in a PopupWindow. One shared listener handles the back button, the
 * title bar, the five rows and a dismiss area. Tapping a row marks it through setSelectStu, copies
 * that row's text into the title and closes the popup, while tapping any grid cell opens the
 * teacher detail screen.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.SchoolDistrictStudentChildAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.school.SchoolDistrictStudentChildModel;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

public class TeachingAffairsStudentActivity extends BaseActivity{

	private TextImageView m_back, m_TivTriangle;
	private LinearLayout m_llTopTitle;
	private SchoolDistrictStudentChildAdpater m_adpater;
	private GridView m_gvTeacher;
	private List<SchoolDistrictStudentChildModel> m_listMdel;

	/**
	 * The five status rows keep the same index order, 0 to 4, across these fields and the arrays
	 * built in examineStudent.
	 */
	private TextImageView m_tivZaidu, m_tivTuixiu, m_tivZhuanBan, m_tivZhuanXiao, m_tivWeiFen;
	private TextView m_tvZaidu, m_tvTuixiu, m_tvZhuanBan, m_tvZhuanXiao, m_tvWeiFen;
	private LinearLayout m_llZaidu, m_llTuixiu, m_llZhuanBan, m_llZhuanXiao, m_llWeiFen;

	private TextView m_tvTopTitle;
	private PopupWindow morePopup;

	@Override
	protected void onCreate(Bundle bundle){

		super.onCreate(bundle);
		setContentView(R.layout.activity_teaching_affairs_student);

		initView();
		// examineStudent must finish before the title bar is tapped, because the listener then
		// calls morePopup.showAsDropDown.
		examineStudent();
	}

	@SuppressWarnings("deprecation")
	private void initView(){
		m_back = (TextImageView)findViewById(R.id.tiv_affarid_student_back);
		m_llTopTitle = (LinearLayout)findViewById(R.id.ll_affarid_student_type);
		m_TivTriangle = (TextImageView)findViewById(R.id.tiv_affarid_student_triangle);
		m_TivTriangle.setText("^");
		m_back.setText("<");
		m_back.setTypeface(fontFace);
		m_TivTriangle.setTypeface(fontFace);
		m_tvTopTitle = (TextView)findViewById(R.id.tv_affarid_student_name);

		m_gvTeacher = (GridView)findViewById(R.id.gv_school_district_teacher);
		m_adpater = new SchoolDistrictStudentChildAdpater(getData(), this);
		m_gvTeacher.setAdapter(m_adpater);
		m_gvTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){

				// No item data is passed, so every cell opens the same detail screen.
				startActivity(new Intent(TeachingAffairsStudentActivity.this, TeacherInfoDetailsActivity.class));
			}
		});
		m_back.setOnClickListener(listener);
		m_llTopTitle.setOnClickListener(listener);

	}

	private List<SchoolDistrictStudentChildModel> getData(){
		// Each call replaces m_listMdel with a new list of nine entries, all with the same default
		// head image and label.
		m_listMdel = new ArrayList<>();
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "姓名"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "姓名"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "姓名"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "姓名"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "姓名"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "姓名"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "姓名"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "姓名"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "姓名"));
		return m_listMdel;
	}

	@SuppressWarnings("deprecation")
	private void examineStudent(){
		// Inflated without a parent; the view is later given to the PopupWindow as its content.
		View view = getLayoutInflater().inflate(R.layout.affairs_student_style_selected, null, false);
		m_tvZaidu = (TextView)view.findViewById(R.id.tv_affarid_zaidu_student);
		m_tivZaidu = (TextImageView)view.findViewById(R.id.tiv_affarid_zaidu_student);
		m_llZaidu = (LinearLayout)view.findViewById(R.id.ll_affarid_zaidu_student);
		m_tvTuixiu = (TextView)view.findViewById(R.id.tv_affarid_tuixiu_student);
		m_tivTuixiu = (TextImageView)view.findViewById(R.id.tiv_affarid_tuixiu_student);
		m_llTuixiu = (LinearLayout)view.findViewById(R.id.ll_affarid_tuixiu_student);
		m_tvZhuanBan = (TextView)view.findViewById(R.id.tv_affarid_zhuanban_student);
		m_tivZhuanBan = (TextImageView)view.findViewById(R.id.tiv_affarid_zhuanban_student);
		m_llZhuanBan = (LinearLayout)view.findViewById(R.id.ll_affarid_zhuanban_student);
		m_tvZhuanXiao = (TextView)view.findViewById(R.id.tv_affarid_zhuanxiao_student);
		m_tivZhuanXiao = (TextImageView)view.findViewById(R.id.tiv_affarid_zhuanxiao_student);
		m_llZhuanXiao = (LinearLayout)view.findViewById(R.id.ll_affarid_zhuanxiao_student);
		m_tvWeiFen = (TextView)view.findViewById(R.id.tv_affarid_fenban_student);
		m_tivWeiFen = (TextImageView)view.findViewById(R.id.tiv_affarid_fenban_student);
		m_llWeiFen = (LinearLayout)view.findViewById(R.id.ll_affarid_fenban_student);

		m_tivZaidu.setTypeface(fontFace);
		m_tivTuixiu.setTypeface(fontFace);
		m_tivZhuanBan.setTypeface(fontFace);
		m_tivZhuanXiao.setTypeface(fontFace);
		m_tivWeiFen.setTypeface(fontFace);

		m_llZaidu.setOnClickListener(listener);
		m_llTuixiu.setOnClickListener(listener);
		m_llZhuanBan.setOnClickListener(listener);
		m_llZhuanXiao.setOnClickListener(listener);
		m_llWeiFen.setOnClickListener(listener);

		// The dismiss area uses the same listener, so tapping it closes the popup.
		view.findViewById(R.id.v_dismiss_popup).setOnClickListener(listener);
		// Index i points to the same row in all three arrays, and setSelectStu loops over them
		// with m_stuLayout's length.
		m_stuTextArr = new TextView[]{m_tvZaidu, m_tvTuixiu, m_tvZhuanBan, m_tvZhuanXiao, m_tvWeiFen};
		m_stuIconArr = new TextImageView[]{m_tivZaidu, m_tivTuixiu, m_tivZhuanBan, m_tivZhuanXiao, m_tivWeiFen};
		m_stuLayout = new LinearLayout[]{m_llZaidu, m_llTuixiu, m_llZhuanBan, m_llZhuanXiao, m_llWeiFen};

		// Has to come after the arrays are filled, since setSelectStu indexes them. Row 0 is
		// marked selected before the popup is ever shown.
		setSelectStu(0);
		morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Set together with setOutsideTouchable so that a touch outside the popup can close it.
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setOutsideTouchable(true);
		morePopup.setFocusable(true);
	}

	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v){
			switch(v.getId()){
			case R.id.tiv_affarid_student_back:
				finish();
				break;
			case R.id.ll_affarid_student_type:
				morePopup.showAsDropDown(m_llTopTitle);
				break;
			case R.id.ll_affarid_zaidu_student:
				setSelectStu(0);
				// Reads the position field after setSelectStu. If row 0 was already selected, the
				// call returns early and position stays 0, so the title still gets row 0's text.
				m_tvTopTitle.setText(m_stuTextArr[position].getText().toString());
				morePopup.dismiss();
				break;
			case R.id.ll_affarid_tuixiu_student:
				setSelectStu(1);
				m_tvTopTitle.setText(m_stuTextArr[position].getText().toString());
				morePopup.dismiss();
				break;
			case R.id.ll_affarid_zhuanban_student:
				setSelectStu(2);
				m_tvTopTitle.setText(m_stuTextArr[position].getText().toString());
				morePopup.dismiss();
				break;
			case R.id.ll_affarid_zhuanxiao_student:
				setSelectStu(3);
				m_tvTopTitle.setText(m_stuTextArr[position].getText().toString());
				morePopup.dismiss();
				break;
			case R.id.ll_affarid_fenban_student:
				setSelectStu(4);
				m_tvTopTitle.setText(m_stuTextArr[position].getText().toString());
				morePopup.dismiss();
				break;
			case R.id.v_dismiss_popup:
				morePopup.dismiss();
				break;
			}
		}
	};
	private LinearLayout[] m_stuLayout = null;
	private TextView[] m_stuTextArr = null;
	private TextView[] m_stuIconArr = null;
	/**
	 * Index of the selected row. Only setSelectStu changes it, and it starts at 0.
	 */
	private int position = 0;
	// 设置选中状态
	public void setSelectStu(int position){
		if(m_stuLayout[position].isSelected()){
			return;
		}
		for(int i = 0; i < m_stuLayout.length; i++){

			m_stuLayout[i].setSelected(false);
			m_stuIconArr[i].setVisibility(View.INVISIBLE);
		}
		m_stuLayout[position].setSelected(true);
		m_stuIconArr[position].setVisibility(View.VISIBLE);
		this.position = position;
	}
}
