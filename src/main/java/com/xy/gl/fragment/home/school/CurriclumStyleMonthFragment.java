/*
 * Shows a month-style course view made of two widgets. The first is a vertical list of six fixed
 * sample rows, each of which opens the student course details screen. The second is a horizontal
 * strip of twelve month labels. When the strip stops scrolling, the leftmost visible item is
 * worked out from the scroll offset, the item half a page to its right is highlighted, and the
 * strip snaps so that the leftmost item sits flush with the left edge. initDatas uses the strip
 * found in initView, so initView must run first.
 */
package com.xy.gl.fragment.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.activity.home.school.StudentCurriculumDetailsActivity;
import com.xy.gl.adapter.home.school.CurriclumSlideMonthAdpater;
import com.xy.gl.adapter.home.school.SelectedStyleMonthAdpater;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.model.work.school.SelectedStyleMonthModel;

import java.util.ArrayList;
import java.util.List;

public class CurriclumStyleMonthFragment extends BaseFragment {
	private ListView m_listView;
	private SelectedStyleMonthAdpater m_adpater;
	private List<SelectedStyleMonthModel> m_list;
	/**
	 * Horizontal month strip; it is looked up in initView and configured in initDatas.
	 */
	private RecyclerView selectMonth;
	private CurriclumSlideMonthAdpater mAdapter;
	private List<String> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentContentView(R.layout.fragment_curriclum_style_month);
		// Must come before initDatas, which dereferences selectMonth as soon as it starts.
		initView();
		initDatas();
	}

	private void initView() {
		m_listView = (ListView) findViewById(R.id.lv_curriculum_style_month);
		selectMonth= (RecyclerView) findViewById(R.id.rl_curriculum_style_month_day);
		m_adpater = new SelectedStyleMonthAdpater(getActivity());
		// getData also stores the list it builds in m_list, so the field and the adapter start
		// from the same rows.
		m_adpater.addAllItem(getData());
		m_listView.setAdapter(m_adpater);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is ignored, so every row opens the same details screen with
				// no extras.
				startActivity(new Intent(getActivity(),StudentCurriculumDetailsActivity.class));
			}
		});
	}

	/**
	 * Builds a new list of six sample rows, assigns it to m_list and returns it; each call
	 * replaces the earlier list.
	 */
	private List<SelectedStyleMonthModel> getData() {
		m_list = new ArrayList<SelectedStyleMonthModel>();
		m_list.add(new SelectedStyleMonthModel("3日", "美术素描", "周一",
				"8:00-10:00", "阶梯教室"));
		m_list.add(new SelectedStyleMonthModel("4日", "美术素描", "周一",
				"8:00-10:00", "阶梯教室"));
		m_list.add(new SelectedStyleMonthModel("5日", "美术素描", "周一",
				"8:00-10:00", "阶梯教室"));
		m_list.add(new SelectedStyleMonthModel("6日", "美术素描", "周一",
				"8:00-10:00", "阶梯教室"));
		m_list.add(new SelectedStyleMonthModel("7日", "美术素描", "周一",
				"8:00-10:00", "阶梯教室"));
		m_list.add(new SelectedStyleMonthModel("8日", "美术素描", "周一",
				"8:00-10:00", "阶梯教室"));
		return m_list;
	}

	private void initDatas() {
		//设置布局管理器（横向）
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        selectMonth.setLayoutManager(manager);
        list = new ArrayList<>();
        // The loop runs i = 1..12, giving the labels 1月 through 12月 at positions 0..11.
        for (int i = 1; i<13; i++){
            list.add(i+"月");
        }
        //设置适配器
        mAdapter = new CurriclumSlideMonthAdpater(list,getActivity());
        selectMonth.setAdapter(mAdapter);
    
        //监听滚动状态
        selectMonth.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
              
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //停止滚动时，设置高亮
                if(newState == 0){
                    mAdapter.highlightItem(getMiddlePosition());
                    //让月份对齐到最近的item位置
                    ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(getScrollPosition(),0);
                }  
            }
        });
        //设置中间项高亮
        mAdapter.highlightItem(getMiddlePosition());

	}

	  //获取中间月份
    private int getMiddlePosition(){
        // The leftmost index plus half the visible item count, using integer division, gives the
        // centre item.
        return getScrollPosition()+(mAdapter.ITEM_NUM /2);
    }

    //获取滚动停止后最左边的item位置
    private int getScrollPosition(){
        // Divides the pixel offset by the item width and adds 0.5 before truncating, so it rounds
        // to the nearest item: offset 250 with width 100 gives 3.0 → 3, and offset 240 gives 2.9 →
        // 2.
        return (int) (((double)selectMonth.computeHorizontalScrollOffset())/(mAdapter.getItemWidth()) +0.5);
    }
	

}
