/*
 * Lets the user pick a kind of visit target from a fixed three-row list, then relays the person
 * picked on the next screen back to the caller. Row ID "1" opens MyManagerStudentActivity with
 * callOnPersonType 1, and IDs "2" and "3" open CultureSchoolOrTeacherActivity with PageActionType
 * 4 or 5. All three use request code 144. onActivityResult copies the returned extras onto this
 * activity's own launch intent, sets RESULT_OK and finishes, so the answer reaches whoever started
 * this screen.
 */
package com.xy.gl.activity.home.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.activity.home.bazaar.CultureSchoolOrTeacherActivity;
import com.xy.gl.adapter.home.signIn.CallOnPersonAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.consult.CrmCodeTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 单签拜访对象
 * 
 */
public class CallOnPersonActivity extends BaseActivity
{
	private ListView mLvCallOnPerson;
	private CallOnPersonAdpater mAdpater;
	private List<CrmCodeTableModel> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_on_person_selected);
		initView();
	}

	private void initView()
	{
		setBackIcon();
		setTitle("拜访对象");
		mLvCallOnPerson = (ListView) findViewById(R.id.lv_call_on_person_list);
		mAdpater = new CallOnPersonAdpater(fontFace,this);
		mLvCallOnPerson.setAdapter(mAdpater);
		// These IDs are what the click handler switches on, so a new row needs a matching case
		// there; a row whose ID has no case does nothing when tapped.
		mList = new ArrayList<CrmCodeTableModel>();
		mList.add(new CrmCodeTableModel("1", "我负责的学员"));
		mList.add(new CrmCodeTableModel("2", "文化学校"));
		mList.add(new CrmCodeTableModel("3", "文化教师"));
		mAdpater.addAllItem(mList);
		mLvCallOnPerson.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (mAdpater.getItem(position).getID())
				{
					case "1":
						Intent intent = new Intent(CallOnPersonActivity.this,MyManagerStudentActivity.class);
						intent.putExtra("callOnPersonType", 1);
						CallOnPersonActivity.this.startActivityForResult(intent, 144);
						break;
					case "2":
						intent = new Intent(CallOnPersonActivity.this,CultureSchoolOrTeacherActivity.class);
						intent.putExtra("PageActionType", 4);
						startActivityForResult(intent,144);
						break;
					case "3":
						intent = new Intent(CallOnPersonActivity.this,CultureSchoolOrTeacherActivity.class);
						intent.putExtra("PageActionType", 5);
						startActivityForResult(intent,144);
						break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 144 is forwarded; a cancelled picker leaves this
		// list open for another choice. An extra missing from data is read as null and passed on
		// as null.
		if(resultCode == RESULT_OK && requestCode == 144)
		{
			String studentName = data.getStringExtra("STUDENT_NAME");
			String type = data.getStringExtra("TYPE");
			String callPersontype = data.getStringExtra("CALL_PERSON_TYPE");
			Intent intent = getIntent();
			intent.putExtra("STUDENT_NAME", studentName);
			intent.putExtra("TYPE", type);
			intent.putExtra("CALL_PERSON_TYPE", callPersontype);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
