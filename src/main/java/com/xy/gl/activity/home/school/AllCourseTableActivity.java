/*
 * Shows a list of class names and opens a class's course table when a row is tapped. initView
 * fills the list with four fixed names, attaches the click handler, then calls loadClasses, whose
 * success callback replaces m_classMode, m_List and the adapter with the classes it received. A
 * tapped row's position is used as an index into m_classMode, so the rows and m_classMode have to
 * stay in the same order.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.AllCourseTableAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.model.class_circle.ClassCircleClassifySubModel;
import com.xy.gl.model.work.school.TeachingAffrisChildModel;
import com.xy.gl.util.UserUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部课程表的Activity
 */
public class AllCourseTableActivity extends BaseActivity {
    private ListView m_LvCouTab;
    private List<TeachingAffrisChildModel> m_List;
    /**
     * Classes from request 3005; null until that request succeeds, and a tapped row's position
     * indexes into this list.
     */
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
        // The four fixed class names built in getDate show until loadClasses replaces them with
        // the classes of request 3005.
        m_Adpater.addAllItem(getDate());
        m_LvCouTab.setAdapter(m_Adpater);
        m_LvCouTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentDetails = new Intent(AllCourseTableActivity.this, MyCourseTableActivity.class);
                // Passes the class at the tapped position, or a null extra while m_classMode is
                // null or empty and the fixed rows are still shown; PAGET_ACTION 2 and request
                // code 131 go with it to MyCourseTableActivity.
                intentDetails.putExtra("ALLCLASSTYPE", m_classMode != null && m_classMode.size() > 0 ? (Serializable) m_classMode.get(position) : null);
                intentDetails.putExtra("PAGET_ACTION", 2);
                startActivityForResult(intentDetails, 131);
            }
        });
        loadClasses();
    }

    /**
     * The classes (request 3005) become m_classMode, and the rows show their names in the same order.
     */
    private void loadClasses() {
        ClassCircleInfoManages circleManages = new ClassCircleInfoManages();
        circleManages.initlize(this, new OnHttpRequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int requestCode, Object result) {
                // The cast relies on request 3005 delivering a list of
                // ClassCircleClassifySubModel; each element yields one row named by getClubName,
                // so three classes give three rows at positions 0 to 2, matching indexes 0 to 2 of
                // m_classMode.
                m_classMode = (List<ClassCircleClassifySubModel>) result;
                m_List = new ArrayList<TeachingAffrisChildModel>();
                for (ClassCircleClassifySubModel classMode : m_classMode) {
                    m_List.add(new TeachingAffrisChildModel(classMode.getClubName()));
                }
                // A fresh adapter is built and set instead of updating the old one, which drops
                // the fixed rows completely.
                m_Adpater = new AllCourseTableAdpater(AllCourseTableActivity.this, fontFace);
                m_Adpater.addAllItem(m_List);
                m_LvCouTab.setAdapter(m_Adpater);
            }

            @Override
            public void onProgress(int percent, int size) {
            }

            @Override
            public void onFailure(int errorNo, Object e) {
                // On failure the fixed rows stay and m_classMode keeps its previous value, so if
                // no request has succeeded a tap sends a null class.
                toast(e.toString());
            }
        });
        circleManages.getCircleClassifyList(3005, UserUtils.getInstance().userLoginId(this));
    }

    /**
     * Also assigns m_List as a side effect, so the field holds the fixed rows until onSuccess
     * replaces it.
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
