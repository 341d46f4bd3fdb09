/*
 * Shows one class's homework list with pull-to-refresh paging, and publishes new homework,
 * uploading any attached media before the post itself. onCreate registers a single request
 * callback and a list-item listener on a shared ClassCircleInfoManages (and the same callback on
 * MediaInfoManages), then initView starts loading; if the intent names no class, the class list is
 * fetched first and its first entry is used. The publish screen returns through onActivityResult
 * to publishWork, which either posts text directly or uploads media and then posts with the
 * returned server IDs. Every response is routed by request code through the same callback, and
 * mHandler switches the progress bar and publish button on the UI thread.
 */
package com.xy.gl.activity.class_circle;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.class_circle.SchoolWorkListAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.model.class_circle.ClassCircleClassifySubModel;
import com.xy.gl.model.class_circle.SchoolWorkInfoModel;
import com.xy.gl.model.media.ImageInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.model.media.VoiceInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.gl.view.UploadImageHintDialog;
import com.xy.gl.view.UploadImageHintDialog.OnItemClickListener;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:校园圈-作业页面
 */
public class SchoolWorkListActivity extends BaseActivity{

	/**ListView列表**/
	private PullToRefreshListView m_lvSchoolWorks;
	/**作业列表适配器**/
	private SchoolWorkListAdpater workListAdpater;
	/**标题**/
	private TextView m_tvTitle;
	/**发表**/
	private TextImageView m_tivTitleRight;
	/**班级版块对象**/
	private ClassCircleClassifySubModel circleItem;
	/**详情信息加载提示**/
	private LinearLayout m_llListLoading;
	/**当前页面网络异常提示**/
	private TextView m_tvListInfoHint;
	/**是否正在刷新**/
	private boolean m_bListViewRefreshing;
	/** 班级圈数据处理器 **/
	private ClassCircleInfoManages circleManages;
	/** 网络请求回调 **/
	private OnHttpRequestCallback httpRequestCallback;
	/** 作业数据项加载监听器 **/
	private OnListInfoItemLoadListener mWorkInfosItemLoadListener;
	/**班级ID**/
	private String classId="";
	/**发布的作业实体**/
	private SchoolWorkInfoModel workInfo;
	/**多媒体文件管理器**/
	private MediaInfoManages uploadMediaInfoManages;
	/**发送多媒体信息实体**/
	private ArrayList<MediaInfoMode> mediaList;
	/**发布前的本地多媒体文件列表**/
	private List<MediaInfoMode> localMediaList;
	/**当前上传的媒体索引**/
	private int mediaIndex;
	/**上传文件个数的提示**/
	private TextView m_tvUploadTaskNum;
	/**上传网络的进度**/
	private ProgressBar m_pbMediaUploading;
	/**
	 * Only checked in onActivityResult: a publish result with IsExit finishes this screen only
	 * when this is Boolean.TRUE, so null counts as false.
	 */
	private Boolean isEdit;
	/**已经完成**/
	private final int COMPLETED = 2;

	/**开始上传**/
	private final int SATRT_UPLOAD = 1;

	/**上传文件个数**/
	private final int UPLOAD_NUM = 3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_work);
		// Both init methods must run before initView, because initView ends in loadData, which
		// sends requests through circleManages.
		initHttp();
		initHttpList();
		initView();
	}

	@Override
	public void onBackPressed() {
		// A visible progress bar marks a publish in progress; choosing to give up hides the bar
		// and closes the screen, while continuing just dismisses the dialog.
		if(m_pbMediaUploading.getVisibility() == View.VISIBLE){
			SysAlertDialog.showAlertDialog(SchoolWorkListActivity.this, "温馨提示", "是否放弃正在进行的发布任务", "继续", null, "放弃", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_pbMediaUploading.setVisibility(View.GONE);
					finish();
				}
			});
		}else {
			super.onBackPressed();
		}
	}

	/**
	* 初始化控件
	*/
	private void initView() {
		setBackIcon();
		m_tvTitle = (TextView) findViewById(R.id.tv_title_name);
		m_tvTitle.setText("作业");
		m_tivTitleRight = getRightTitleFontType(getStr(R.string.add_icon));
		m_tivTitleRight.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Permission 9001 is checked again on click as well as when the button is hidden
				// below.
				if(!UserUtils.getInstance().checkJurisdictionIsCanDo(9001)){
					toast("无当前操作权限");
					return;
				}
				if(circleItem == null || TextUtils.isEmpty(circleItem.getClassID())){
					toast("未指定获取班级");
					return;
				}
				Intent intent = new Intent(SchoolWorkListActivity.this,SchoolWorkPublishActivity.class);
				intent.setAction("SchoolWorkListActivity");
				intent.putExtra("media_type", 0);
				intent.putExtra("ClassID",classId);
				// Request code 122 is matched in onActivityResult, which hands the returned data
				// to publishWork.
				startActivityForResult(intent, 122);
			}
		});
		if(!UserUtils.getInstance().checkJurisdictionIsCanDo(9001)) {
			m_tivTitleRight.setVisibility(View.INVISIBLE);
		}
		m_tvUploadTaskNum = (TextView) findViewById(R.id.tv_upload_task_num_hint);
		m_tvUploadTaskNum.setVisibility(View.GONE);
		m_pbMediaUploading = (ProgressBar) findViewById(R.id.pb_media_uploading);
		m_pbMediaUploading.setMax(100);
		m_pbMediaUploading.setProgress(0);
		m_pbMediaUploading.setVisibility(View.INVISIBLE);
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_work_list_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		m_tvListInfoHint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the error or empty hint retries the first page, but only once a class
				// has been resolved.
				if(circleItem == null || TextUtils.isEmpty(circleItem.getClassID())){
					toast("未指定获取班级");
					return;
				}
				m_llListLoading.setVisibility(View.VISIBLE);
				m_tvListInfoHint.setVisibility(View.GONE);
				loadWorkInfoItems(true);
			}
		});		
		m_lvSchoolWorks = (PullToRefreshListView) findViewById(R.id.prlv_school_work);
		m_lvSchoolWorks.setMode(Mode.PULL_FROM_START);
		m_lvSchoolWorks.setOnRefreshListener(refreshListener2);
        workListAdpater = new SchoolWorkListAdpater(this);
        m_lvSchoolWorks.setAdapter(workListAdpater);		
		loadData();
	}

	/**
	* 加载数据
	*/
	private void loadData() {
		m_llListLoading.setVisibility(View.VISIBLE); 
		m_tvListInfoHint.setVisibility(View.GONE);
		// Without a class in the intent, request 3005 fetches the user's classes and the callback
		// picks the first one through setData.
		circleItem = (ClassCircleClassifySubModel) getIntent().getSerializableExtra("CircleInfo");
		if(circleItem == null || TextUtils.isEmpty(circleItem.getClassID())){
			m_tvTitle.setBackgroundResource(R.color.xy_main_bg);
			circleManages.getCircleClassifyList(3005, UserUtils.getInstance().userLoginId(this));
			return;
		}
		classId = circleItem.getClassID();
		loadWorkInfoItems(true);
	}

	/**
	* @Description:发布作业
	* @param intent
	*/
	public void publishWork(Intent intent) {
		// A null result is ignored; media type 0 means a text-only post.
		if(intent == null)  return;
        workInfo = (SchoolWorkInfoModel) intent.getSerializableExtra("work_info");
        // Text-only posts go straight to request 25401 with the button disabled; otherwise
        // mediaList collects server IDs while localMediaList keeps the local file paths for upload
        // and later deletion.
        if(workInfo.getMediaType() == 0 && circleManages != null){
		    SysAlertDialog.showLoadingDialog(this, "正在发送中，请稍后...");
		    m_tivTitleRight.setEnabled(false);
		    circleManages.publishWork(25401, classId, workInfo);
        }else{//发布多媒体作业
    		mediaList = new ArrayList<MediaInfoMode>();
    		localMediaList = workInfo.getMediaList();
    		startUpdateWorkMedia();
        }
	}

	/**
	* 加载作业列表
	* @param isRefresh
	*/
	public void loadWorkInfoItems(boolean isRefresh) {
		// With isRefresh false, the widget's refresh state is set after 500 ms, which fires
		// onPullDownToRefresh and loops back here with true. With true, a request already in
		// flight only closes the indicator; m_bListViewRefreshing is cleared in onGetPageFinish or
		// onError.
		if(!isRefresh) {
			m_lvSchoolWorks.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(m_lvSchoolWorks.isRefreshing()) 
						m_lvSchoolWorks.onRefreshComplete();
					m_lvSchoolWorks.setRefreshing();
				}
			}, 500);
		}else {
			if(m_bListViewRefreshing) {
				m_lvSchoolWorks.post(new Runnable() {					
					@Override
					public void run() { m_lvSchoolWorks.onRefreshComplete(); }
				});
			}else {
				m_bListViewRefreshing = true;
				circleManages.startGetWorkList(25410, UserUtils.getInstance().userLoginId(this), classId);
			}
		}
	}

	/**
	* 初始化数据处理对象
	*/
	private void initHttpList(){
		if(mWorkInfosItemLoadListener == null) {
			mWorkInfosItemLoadListener = new OnListInfoItemLoadListener() {
				// Per-page buffer: onGetPageStart empties it, onGetItem appends to it and
				// onGetPageFinish copies it into the adapter.
				private ArrayList<SchoolWorkInfoModel> m_arrWorkInfoItems;


				@Override
				public void onGetPageStart() {
					if(m_arrWorkInfoItems == null) 
						m_arrWorkInfoItems = new ArrayList<SchoolWorkInfoModel>();
					if(m_arrWorkInfoItems.size() > 0) 
						m_arrWorkInfoItems.clear();
				}

				@Override
				public void onGetPageFinish(final boolean bClearItems) {
					m_bListViewRefreshing = false;
					m_lvSchoolWorks.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.GONE);
					if(workListAdpater != null) {
						if(bClearItems) workListAdpater.clearAllItems();
						if(m_arrWorkInfoItems != null) 
							workListAdpater.addAllItems(m_arrWorkInfoItems);
						m_lvSchoolWorks.setMode(workListAdpater.getCount() >= 
							circleManages.getPageSize() ? Mode.BOTH : Mode.PULL_FROM_START);
						if(workListAdpater.getCount() <=0){
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText("还没有人发布作业");
						}
					}
				}

				@Override
				public void onGetItem(Object object) {
					SchoolWorkInfoModel workInfoModel = (SchoolWorkInfoModel) object;
					// Relies on onGetPageStart having created the buffer before any item arrives.
					m_arrWorkInfoItems.add(workInfoModel);
				}

				@Override
				public void onError(final boolean bClearItems,final int error, final String errMsg) {
					m_bListViewRefreshing = false;
					m_lvSchoolWorks.onRefreshComplete();
					if(workListAdpater != null && bClearItems)
						workListAdpater.clearAllItems();
					if(m_arrWorkInfoItems.size() > 0) m_arrWorkInfoItems.clear();
					m_lvSchoolWorks.setMode(Mode.PULL_FROM_START);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					if(Utils.checkNetworkInfo(SchoolWorkListActivity.this) == 0){
						m_tvListInfoHint.setText(getString(R.string.not_network_onclick_hint));
					}else{
						m_tvListInfoHint.setText(getString(R.string.not_content));
					}
				}
			};
		}
		// Whichever init method runs first creates circleManages; initlizePage attaches the list
		// listener, while initlize in initHttp attaches the request callback.
		if(circleManages == null) circleManages = new ClassCircleInfoManages();
		circleManages.initlizePage(this, mWorkInfosItemLoadListener);
	}

	/**
	* 初始化网路访问对象
	*/
	private void initHttp() {
		if(httpRequestCallback == null){
			httpRequestCallback = new OnHttpRequestCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int requestCode, Object obj) {
					// Every success dismisses the loading dialog and list spinner, whatever the
					// request code.
					SysAlertDialog.cancelLoadingDialog();
					m_llListLoading.setVisibility(View.GONE);
					// The title is enabled only when there is more than one class; the first class
					// is always the one loaded.
					if(3005 == requestCode ){
						ArrayList<ClassCircleClassifySubModel> circleList = (ArrayList<ClassCircleClassifySubModel>)obj;
						if(circleList == null || circleList.size() <=0){
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText("暂无内容");
						}else{
							if(circleList.size()==1){
								m_tvTitle.setEnabled(false);
							}else{
								m_tvTitle.setEnabled(true);
							}
							circleItem = circleList.get(0);
							setData();	
						}						
					}else if(25401 == requestCode){
						// Publish result: an empty response string counts as failure. On success
						// the list reloads and, for media posts, the local files that were
						// uploaded are deleted.
						mHandler.sendEmptyMessage(COMPLETED);
						if(TextUtils.isEmpty(obj.toString())){
							toast("发布失败");
						}else{
							toast("发布成功");
							loadWorkInfoItems(true);
							if(workInfo.getMediaType() != 0 && localMediaList != null){
								for(MediaInfoMode mode:localMediaList){
									File file = new File(mode.getMediaUrl());
									if(file.exists()){
										file.delete();
									}
								}
							}
						}
					}else if(4001 == requestCode){//上传图片
						// Image upload: a missing image ID goes to the failure dialog; otherwise
						// the ID is stored as type 1 and imageUploading moves on.
						ImageInfoModel imageID = (ImageInfoModel) obj;
						if(imageID == null || TextUtils.isEmpty(imageID.getImageID())){
							uploadFailure(requestCode, obj);
							return;
						}
						mediaList.add(new MediaInfoMode(1,imageID.getImageID()));
						imageUploading();
					}else if(4005 == requestCode){//上传声音
						// Voice upload: a single file, stored as type 2, then the homework is
						// published at once.
						VoiceInfoModel mData = (VoiceInfoModel) obj;
						if(mData == null){
							mHandler.sendEmptyMessage(COMPLETED);
							toast("上传失败");
							return;
						}
						String id = mData.getVoiceID();
						mediaList.add(new MediaInfoMode(2, id));
						workInfo.setMediaList(mediaList);
						circleManages.publishWork(25401, classId, workInfo);
					}else if(4010 == requestCode){//上传视频
						// Video upload: the response text is the ID, stored as type 3 before
						// publishing.
						if(TextUtils.isEmpty(obj.toString())){
							mHandler.sendEmptyMessage(COMPLETED);
							toast("上传失败");
							return;
						}
						String id = obj.toString();
						mediaList.add(new MediaInfoMode(3, id));
						workInfo.setMediaList(mediaList);
						circleManages.publishWork(25401, classId, workInfo);
					}
				}

				@Override
				public void onProgress(int requestCode, int percent) {
					m_pbMediaUploading.setProgress(percent);
				}

				@Override
				public void onFailure(int requestCode, Object obj) {
					// All failures, whatever the request, go through uploadFailure.
					uploadFailure(requestCode, obj);
				}
			};
		}
		if(circleManages == null){
			circleManages = new ClassCircleInfoManages();
		}
		circleManages.initlize(this, httpRequestCallback);	
		if(uploadMediaInfoManages == null) uploadMediaInfoManages = new MediaInfoManages();
		// The media manager shares the same callback, so upload responses arrive in the same
		// onSuccess switch.
		uploadMediaInfoManages.initlize(this, httpRequestCallback);
	}
	
	/**
	* 下拉刷新、上拉加载监听
	*/
	private OnRefreshListener2<ListView> refreshListener2 = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down reloads the first page through the in-flight guard in loadWorkInfoItems.
			loadWorkInfoItems(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up asks for the next page only when no request is outstanding.
			if(!m_bListViewRefreshing) circleManages.nextPage();
		}
	};
	
	/**
	* 开始上传
	*/
	public void startUpdateWorkMedia() {
		// mediaIndex restarts at 0 and the upload begins on a pool thread; SATRT_UPLOAD is posted
		// so the progress bar changes on the UI thread. For voice and video, only the entry at
		// index 0 is uploaded.
		mediaIndex = 0;
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(SATRT_UPLOAD);
				switch (workInfo.getMediaType()) {
				case 1:
					updateWorkImage();
					break;
				case 2:
					MediaInfoMode mode = workInfo.getMediaList().get(mediaIndex);
					String filePath = mode.getMediaUrl();
					// Takes the text after the last dot, for example "rec.amr" gives "amr". A path
					// with no dot gives the whole path, because lastIndexOf returns -1 and the
					// substring starts at 0.
					String mExt = filePath.substring(filePath.lastIndexOf(".")+1,filePath.length());
					uploadMediaInfoManages.uploadVoice(4005, UserUtils.getInstance().userLoginId(
							SchoolWorkListActivity.this), mode.getMediaLength(),
							filePath, mExt);
					break;
				case 3:
					MediaInfoMode modeVideo = workInfo.getMediaList().get(mediaIndex);
					VideoInfoModel videoInfoModel = new VideoInfoModel();
					videoInfoModel.setVideoWidth(modeVideo.getWidth());
					videoInfoModel.setVideoHeight(modeVideo.getHeight());
					videoInfoModel.setCoverImagePath(modeVideo.getHDImageUrl());
					videoInfoModel.setVideoPath(modeVideo.getMediaUrl());
					videoInfoModel.setMediaLength(modeVideo.getMediaLength());

					uploadMediaInfoManages.uploadVideo(4010, videoInfoModel, 2);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	* @Description:上传图片
	*/
	public void updateWorkImage() {
	    MediaInfoMode mode = workInfo.getMediaList().get(mediaIndex);
		mHandler.removeMessages(0);
		// Refreshes the remaining-file counter before each image is sent.
		mHandler.sendEmptyMessage(UPLOAD_NUM);
		uploadMediaInfoManages.uploadImage(4001,
				UserUtils.getInstance().userLoginId(this), mode.getMediaUrl());
	}
	
	/**
	* @Description:一张图片上传成功后，继续上传下一张或发布作业
	*/
	private void imageUploading() {
        // Images go one at a time. With 3 images, the third success sets mediaIndex to 3, which
        // equals the size, so the post is published with all three IDs.
        mediaIndex++;
        if(mediaIndex<workInfo.getMediaList().size()){
        	updateWorkImage();
        }else{
			workInfo.setMediaList(mediaList);
            circleManages.publishWork(25401, classId, workInfo);
        }
	}
	
	/**
	* 上传失败
	* @param requestCode
	* @param obj
	*/
	public void uploadFailure(int requestCode,Object obj){
		SysAlertDialog.cancelLoadingDialog();
		m_llListLoading.setVisibility(View.GONE);
		// For an image, the dialog shows the path of the failed file; choice 2 retries the same
		// mediaIndex, and cancelling resets the upload UI. Other requests reset the UI and toast
		// the response text.
		if(4001 == requestCode){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					UploadImageHintDialog.showAlertUploadImageDialog(SchoolWorkListActivity.this, "由于网络环境异常，发布过程中此图片上传失败",
							workInfo.getMediaList().get(mediaIndex).getMediaUrl(), new OnItemClickListener() {
								
								@Override
								public void onClick(int type) {
									if(type == 2){
										updateWorkImage();
									}
								}
							},0).setOnCancelListener(new OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									mHandler.sendEmptyMessage(COMPLETED);
								}
							});
				}
			});
		}else{
			mHandler.sendEmptyMessage(COMPLETED);
			toast(obj.toString());
		}
	}

	/**
	* 上传状态处理
	*/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so background upload code signals UI changes through here.
			switch (msg.what) {			
			case SATRT_UPLOAD://上传
				m_pbMediaUploading.setProgress(0);				
				m_pbMediaUploading.setVisibility(View.VISIBLE);
				m_tivTitleRight.setEnabled(false);
				break;
			case COMPLETED://完成
				m_pbMediaUploading.setVisibility(View.INVISIBLE);
				m_pbMediaUploading.setProgress(0);				
				m_tvUploadTaskNum.setVisibility(View.GONE);
				// Re-enables the publish button disabled during sending.
				m_tivTitleRight.setEnabled(true);
				break;
				
			case UPLOAD_NUM://上传文件个数
		        // Remaining count is the size minus mediaIndex, for example 3 images at index 1
		        // shows "2".
		        m_tvUploadTaskNum.setText(workInfo.getMediaList().size()-mediaIndex+"");
		        if(m_tvUploadTaskNum.getVisibility() != View.VISIBLE){
		        	m_tvUploadTaskNum.setVisibility(View.VISIBLE);
		      	}
		        if(m_pbMediaUploading.getVisibility() != View.VISIBLE){
		        	m_pbMediaUploading.setVisibility(View.VISIBLE);
		        }
				break;
			}
		}
	};

	/**
	* 设置数据
	*/
	private void setData() {
		// Applies the chosen class: sets the title from the club name and reloads the list; with
		// no class ID it shows the empty hint.
		if(circleItem != null && !TextUtils.isEmpty(circleItem.getClassID())){
			m_tvTitle.setVisibility(View.VISIBLE);
			m_tvTitle.setText(TextUtils.isEmpty(circleItem.getClubName()) ? "暂无名称" : circleItem.getClubName());
			classId = circleItem.getClassID();
			m_llListLoading.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setVisibility(View.GONE);
			loadWorkInfoItems(true);
		}else{
			m_tvListInfoHint.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setText("暂无内容");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 122://发布作业
				// An exit result closes this screen only when isEdit is Boolean.TRUE; otherwise
				// the result is published.
				if(data.getBooleanExtra("IsExit", false) && Boolean.TRUE.equals(isEdit)){
					finish();
					return;
				}
				publishWork(data);
				break;
			case 123://选择班级页面
				ClassCircleClassifySubModel circleInfo = (ClassCircleClassifySubModel) data.getSerializableExtra("CircleClassify");
				// A class is reloaded only when its club ID differs from the current one.
				if(!circleInfo.getClubID().equals(circleItem.getClubID())){
					circleItem = circleInfo;
					setData();
				}
				break;
			// Result 133 only reloads the first page.
			case 133:
				loadWorkInfoItems(true);
				break;
			}
		}
	}
			
}
