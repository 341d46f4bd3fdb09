package com.xy.gl.fragment.home.workflow;

import com.xy.gl.app.BaseFragment;

/**
 * 流程详情页。课程查看（StudentCurriculumListActivity）只创建它，尚未显示它，所以它没有自己的内容。
 */
public class WorkStreamDetailsFragment extends BaseFragment {
}
