/*
 * Lists offline files in one of two modes chosen by the "type" argument. Mode 0 shows downloaded
 * files read from the local database helper. Mode 1 shows a snapshot of the download service's
 * active and waiting lists. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, passes serialized file models to setProgress. In mode 0 a progress of -1 reloads from
 * the database. In mode 1 the matching row is updated in place: -1 drops the entry and notifies
 * the activity, -2 shows a failure tip, and other values show a percentage.
 */
package com.xy.gl.fragment.home.school;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.home.school.OffLineFileListActivity;
import com.xy.gl.adapter.home.school.OffLineFileDownloadingListAdpater;
import com.xy.gl.adapter.home.school.OffLineFileInfoListAdpater;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.db.OffLineFileListHelper;
import com.xy.gl.model.work.school.OffLineFileModel;
import com.xy.gl.service.DownLoadService;
import com.xy.utils.Log;

import java.util.ArrayList;

/**
 * 离线文件列表（0：已下载，1：下载中）
 */

public class OffLineFileListFragment extends BaseFragment {
	/**
	 * 0 means downloaded and 1 means downloading; any other value leaves the list without an
	 * adapter.
	 */
	private int showType = 0;
	private ListView listView;
	private OffLineFileInfoListAdpater fileInfoListAdpater;
	private OffLineFileDownloadingListAdpater offLineFileDownloadingListAdpater;
	private MyReceiver myReceiver;
	/**
	 * Kept so that onDestroy unregisters through the same context that was used to register.
	 */
	private Activity activity;
	private ArrayList<OffLineFileModel> lineFileModels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Assumes arguments are set, so the fragment has to be created through newInstance.
		showType = getArguments().getInt("type");
		setFragmentContentView(R.layout.fragment_discovery_offline);
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_progress");
		// The receiver lives from onCreate to onDestroy, which is longer than the view's lifetime.
		LocalBroadcastManager.getInstance(activity).registerReceiver(myReceiver, intentFilter);
		initView();
	}
	@Override
	public void onDestroy() {
		if (myReceiver != null && activity != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	public static OffLineFileListFragment newInstance(int localDataType) {
		OffLineFileListFragment offLineFileListFragment = new OffLineFileListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", localDataType);
		offLineFileListFragment.setArguments(bundle);
		return offLineFileListFragment;
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		if (showType == 0) {
			fileInfoListAdpater = new OffLineFileInfoListAdpater(activity);
			listView.setAdapter(fileInfoListAdpater);
			ArrayList<OffLineFileModel>list = OffLineFileListHelper.getInstance().queryAllItem();
			fileInfoListAdpater.addAllItem(list);
		}
		if (showType == 1) {
			lineFileModels = new ArrayList<>();
			// A copy taken at creation time, with active downloads before waiting ones. Entries
			// the service adds later do not appear here.
			lineFileModels.addAll(DownLoadService.modelList);
			lineFileModels.addAll(DownLoadService.waitlList);
			Log.e("lineFileModels", "size ====" + lineFileModels.size());
			offLineFileDownloadingListAdpater = new OffLineFileDownloadingListAdpater(activity);
			listView.setAdapter(offLineFileDownloadingListAdpater);
			offLineFileDownloadingListAdpater.addAllItem(lineFileModels);
		}
	}

	public void setProgress(OffLineFileModel offLineFileModel){
		// In downloaded mode only completion (-1) matters, and it triggers a full reload from the
		// database.
		if(showType == 0 && offLineFileModel.getProgressInt() == -1){
			refresh();
			return;
		}
		// Only downloading mode creates lineFileModels, so in the other modes every update stops
		// here.
		if(lineFileModels == null)return;
		if(lineFileModels.size() == 0)return;
		for (int i = 0; i < lineFileModels.size(); i++) {
			OffLineFileModel m = lineFileModels.get(i);
			if(offLineFileModel.getId() == m.getId()){
				// Converts the list index to a child index; for example, item 5 with first visible
				// position 3 is child 2. When the row is off screen, getChildAt returns null.
				View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
				// A row built this way is not attached to the list, so the updates below to it are
				// not shown.
				if (view == null) view = offLineFileDownloadingListAdpater.getView(i, null, listView); // 不在屏幕上的行
				ImageView image = (ImageView) view.findViewById(R.id.image);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
				ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
				TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
				if(offLineFileModel.getProgressInt() == -1){
					// Drops the finished entry and passes the shorter list back to the adapter.
					// The host must be OffLineFileListActivity for the cast on the next line.
					lineFileModels.remove(m);
					offLineFileDownloadingListAdpater.addAllItem(lineFileModels);
					((OffLineFileListActivity)mContext).showDownLoadedTip();
				}else if(offLineFileModel.getProgressInt() == -2){
					// -2 means failure: the name and progress widgets are hidden, and a tip naming
					// the file is shown in their place.
					name.setVisibility(View.GONE);
					tv_progress.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					tv_tip.setText(offLineFileModel.getReadName() + "下载失败");
					tv_tip.setVisibility(View.VISIBLE);
				}else{
					name.setVisibility(View.VISIBLE);
					tv_progress.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					tv_tip.setVisibility(View.GONE);
					// Any other value is shown as a percentage and used directly as the progress
					// bar's value.
					tv_progress.setText(offLineFileModel.getProgressInt() + "%");
					progressBar.setProgress(offLineFileModel.getProgressInt());
				}
			}
		}
	}

	/**
	 * Works only in downloaded mode once the view exists, and returns early otherwise.
	 */
	public void refresh() {
		if (listView == null) {
			return;
		}
		if (fileInfoListAdpater == null) {
			return;
		}
		ArrayList<OffLineFileModel> list = OffLineFileListHelper
				.getInstance().queryAllItem();
		fileInfoListAdpater.addAllItem(list);
	}

	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action; the check guards against anything else
			// reaching the receiver.
			if (intent.getAction().equals("update_progress")) {
				OffLineFileModel file = (OffLineFileModel) intent.getSerializableExtra("offLineFileModel");
				// Broadcasts without a model extra are ignored.
				if(file != null){
					setProgress(file);
				}
			}
		}
	}
}
