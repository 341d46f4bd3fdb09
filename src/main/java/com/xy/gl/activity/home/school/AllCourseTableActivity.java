package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.AllCourseTableAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.class_circle.ClassCircleClassifySubModel;
import com.xy.gl.model.work.school.TeachingAffrisChildModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部课程表的Activity
 */
public class AllCourseTableActivity extends BaseActivity {
    private ListView m_LvCouTab;
    private List<TeachingAffrisChildModel> m_List;
    private List<ClassCircleClassifySubModel> m_classMode;
    private AllCourseTableAdpater m_Adpater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_course_table);

        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setBackIcon();
        setTitle("全部课程表");
        m_LvCouTab = (ListView) findViewById(R.id.lv_all_course_table);
        m_Adpater = new AllCourseTableAdpater(this, fontFace);
        // The list is filled once from the four fixed class names built in getDate; nothing is
        // requested from the server here.
        m_Adpater.addAllItem(getDate());
        m_LvCouTab.setAdapter(m_Adpater);
        m_LvCouTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentDetails = new Intent(AllCourseTableActivity.this, MyCourseTableActivity.class);
                // The extra is null when m_classMode is null or empty; otherwise it is the element
                // at the tapped row's position, so m_classMode must keep the same order as the
                // adapter rows.
                intentDetails.putExtra("ALLCLASSTYPE", m_classMode != null && m_classMode.size() > 0 ? (Serializable) m_classMode.get(position) : null);
                intentDetails.putExtra("PAGET_ACTION", 2);
                startActivityForResult(intentDetails, 131);
            }
        });
    }

    /**
     * Each call replaces m_List with a new list of four fixed entries and returns it for the
     * adapter.
     */
    private List<TeachingAffrisChildModel> getDate() {
        m_List = new ArrayList<TeachingAffrisChildModel>();
        m_List.add(new TeachingAffrisChildModel("CQ1001美术班"));
        m_List.add(new TeachingAffrisChildModel("CQ1002美术班"));
        m_List.add(new TeachingAffrisChildModel("CQ1003美术班"));
        m_List.add(new TeachingAffrisChildModel("CQ1004美术班"));
        return m_List;
    }
}
