/*
 * Shows one class circle's feed of themes. On create it checks login, sets up two cached thumbnail
 * fetchers and builds a header with the circle cover and the user's avatar. It then asks the
 * server for the default circle (request 3005), and the reply leads on to the paged theme list
 * (3023). A single OnHttpRequestCallback is shared by circleManages and uploadMediaInfoManages, so
 * every server reply is routed by its request code. Publishing has two orders: media types 0 and 1
 * publish first, and images are then uploaded one at a time under the new theme ID. Voice and
 * video are uploaded first and then published with the returned media ID, while mHandler moves
 * progress-bar changes onto the main thread.
 */
package com.xy.gl.activity.class_circle;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.other.CropImageActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.activity.other.PhotoPickerActivity;
import com.xy.gl.adapter.class_circle.ThemeListAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.model.class_circle.ClassCircleClassifySubModel;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.media.ImageInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.model.media.VoiceInfoModel;
import com.xy.gl.model.other.OptionOperateModel;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.MyPopupWindow;
import com.xy.gl.view.RotateLayout;
import com.xy.gl.view.TextImageView;
import com.xy.gl.view.UploadImageHintDialog;
import com.xy.ui.ExtProgressDialog;
import com.xy.ui.PreviewFrameLayout;
import com.xy.ui.RotateImageView;
import com.xy.utils.DisplayUtil;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description:班级圈主题界面
 */
public class ClassThemeListActivity extends BaseActivity {

	private RelativeLayout m_rlLayout;//班级圈主题列表视图
	private RotateLayout m_rlDown;//下拉动画视图
	private TextView m_tvTitle;//标题
	private TextImageView m_tivMoreOperatedItem;//更多操作
	private TextImageView m_tivTitleRight;//右边操作选项
	//班级圈头像和背景
	private RotateImageView m_ivCircleImg;//班级圈背景图
	private ImageView m_ivCircleHead;//用户头像
	//加载视图
	private LinearLayout m_llListLoading;
	private LinearLayout m_llListInfoHint;
	private TextView m_tvListInfoHint;	
	//主题列表
	private PullToRefreshListView m_lvThemeInfoList;
	private ThemeListAdapter themeListAdapter;
	private OnListInfoItemLoadListener mThemeInfosItemLoadListener;
	/**
	 * Set to true when a theme-list request starts and cleared by the page listener's finish or
	 * error, so loadThemeInfoItems and onPullUpToRefresh do not start a second request over a
	 * running one.
	 */
	private boolean m_bListViewRefreshing;	
	//弹出操作栏
	private PopupWindow morePopup;	
	
	/**
	 * Message codes handled by mHandler: SATRT_UPLOAD shows the progress bar and disables
	 * publishing, COMPLETED hides both indicators and re-enables it, UPLOAD_NUM shows how many
	 * images are left.
	 */
	private final int COMPLETED = 2;//完成
	private final int SATRT_UPLOAD = 1;//开始上传
	private final int UPLOAD_NUM = 3;//上传信息
	//进度条显示
	private ProgressBar m_pbMediaUploading;
	private TextView m_tvUploadTaskNum;
	/**
	 * Position in themeInfo's media list of the item being uploaded; reset to 0 by
	 * startUpdateThemeMedia and advanced by imageUploading after each image reply.
	 */
	private int mediaIndex;
	/**
	 * Set by publishTheme from the publish screen's result and read by every upload callback, so
	 * only one publish is tracked at a time.
	 */
	private ThemeInfoModel themeInfo;//主题信息
	/**
	 * Filled by the voice and video branches before themeInfo's media list is replaced by the
	 * uploaded ID, so the local files can still be deleted after a successful publish.
	 */
	private List<MediaInfoMode> localMediaLists;//本地媒体文件
	//新增作业
	private ImageView m_ivSchoolworkUpdateBHint;//更新提示
	
	private HttpImageFetcher m_headThumbnail;//头像缩略图缓存
	private HttpImageFetcher m_photoThumbnail;//图片缩略图缓存
	
	private LinearLayout m_llThemeRelatedBbtn;//主题相关按钮
	private ImageView m_vDynamicMessageUpdate;//主题相关动态信息提示
	
	/**
	 * Read from the "Type" extra in initData; when it is 1, setData opens ThemePublishActivity as
	 * soon as a circle is known.
	 */
	private int type;//初始化加载数据请求类型 0：无；1：直接进入发布主题
	private ClassCircleInfoManages circleManages;
	/**
	 * Current circle; it stays null until the 3005 reply arrives, and loadData uses that null to
	 * choose between fetching circles and fetching themes.
	 */
	private ClassCircleClassifySubModel circleItem;
	private MediaInfoManages uploadMediaInfoManages;//上传媒体信息
	private OnHttpRequestCallback httpRequestCallback;
	private UserInfoModel userInfo;	//用户信息
	
	/**
	 * Used only for the cover upload (4001 and 3058); it is set back to null after each dismiss so
	 * the next upload creates a fresh dialog.
	 */
	private ExtProgressDialog progressDialog; //进度条         
	/**
	 * Crop output file, created when "更换封面" is chosen; it is the crop target for request 112 and
	 * the upload source for request 114.
	 */
	private File illustrationPath; 
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);        
		 // The image fetchers must exist before initView, because the header loads the avatar
		 // through m_headThumbnail and the adapter receives both fetchers.
		 setContentView(R.layout.activity_class_circle_theme_list);
		 //检查登录
		 UserUtils.getInstance().userIsLogin(this);
		 //获取实例
		 initImageFetcher();
		 //设置视图
		 initView();
    }
	
	private void initImageFetcher(){
		// Both fetchers share these cache parameters; heads are fetched at 120x120 with a default
		// head placeholder, and list photos and the cover at 512x288.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,"http_photo_thumbnails");
        cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of app memory
        m_headThumbnail = new HttpImageFetcher(this,120,120);
        m_headThumbnail.setLoadingImage(R.mipmap.default_head);
        m_headThumbnail.addImageCache(this, cacheParams);
        m_photoThumbnail = new HttpImageFetcher(this,512,288);
        m_photoThumbnail.addImageCache(this, cacheParams);
	}
	
	@Override
	public void onPause() {
		// Stops pending image work, writes the caches out and pauses any voice the adapter is
		// playing while the screen is hidden.
		if(m_headThumbnail!=null){
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		if(m_photoThumbnail!=null){
			m_photoThumbnail.setExitTasksEarly(true);
			m_photoThumbnail.flushCache();
		}
		if(themeListAdapter!=null){
			themeListAdapter.pauseVoice();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Lets image loading resume, and re-reads the new-dynamic count on each return so the hint
		// reflects messages that arrived meanwhile.
		if(m_headThumbnail!=null){
			m_headThumbnail.setExitTasksEarly(false);
		}
		if(m_photoThumbnail!=null){
			m_photoThumbnail.setExitTasksEarly(false);
		}
		if(m_vDynamicMessageUpdate!=null){//相关动态信息提示
			int value = UserUtils.getInstance().getDynamicNewMsg();
			m_vDynamicMessageUpdate.setVisibility(value <= 0?View.GONE:View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// A visible progress bar is the marker of a publish in progress; the listener is attached
		// to the "放弃" choice, which hides the bar and closes the screen, while "继续" has no
		// listener and only closes the dialog.
		if(m_pbMediaUploading.getVisibility()==View.VISIBLE){
			//弹出提示
			SysAlertDialog.showAlertDialog(this,"温馨提示","是否放弃正在进行的发布任务", "继续", null, "放弃", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_pbMediaUploading.setVisibility(View.GONE);
					finish();
				}
			});
		}else{
			super.onBackPressed();
		}	
	}
	
	@Override
	public void onDestroy() {
		 // Clean up any references to the image cache fetcher
		if(m_headThumbnail!=null){
			// Releases both image caches when the screen is destroyed.
			m_headThumbnail.cleanUpCache();
		}
		if(m_photoThumbnail!=null){
			m_photoThumbnail.cleanUpCache();
		}
		super.onDestroy();
	}
	
	/**
	 * Built during activity construction on the main thread, so messages sent from pool threads
	 * update the views on that thread.
	 */
	private Handler mHandler =new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case SATRT_UPLOAD:
					m_pbMediaUploading.setProgress(0);
					m_pbMediaUploading.setVisibility(View.VISIBLE);
					m_tivTitleRight.setEnabled(false);//控件不可用
					break;
				case COMPLETED:
					m_pbMediaUploading.setVisibility(View.INVISIBLE);
					m_pbMediaUploading.setProgress(0);
					m_tvUploadTaskNum.setVisibility(View.GONE);
					m_tivTitleRight.setEnabled(true);//控件可用
					break;
				case UPLOAD_NUM:
					// Remaining count is list size minus mediaIndex, for example 5 images with
					// mediaIndex 2 shows "3".
					m_tvUploadTaskNum.setText(""+(themeInfo.getMediaLists().size()-mediaIndex));
					if(m_tvUploadTaskNum.getVisibility()!=View.VISIBLE){
						m_tvUploadTaskNum.setVisibility(View.VISIBLE);
					}
					if(m_pbMediaUploading.getVisibility()!=View.VISIBLE){
						m_pbMediaUploading.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	};
	
	/**
	 * Steps run in order: the header and adapter are built before the HTTP callbacks that fill
	 * them are set up, and initData starts the first load last.
	 */
	private void initView(){
		setBackIcon();//显示返回icon
		m_tvTitle = (TextView) findViewById(R.id.tv_title_name);
		
		m_tvTitle.setVisibility(View.INVISIBLE);
		m_tvTitle.setOnClickListener(click);
		
		m_tivTitleRight = getRightTitleFontType(getStr(R.string.theme_edit_iocn));
		m_tivTitleRight.setOnClickListener(click);
		// Without permission code 8001 the publish button is hidden but stays in the layout.
		if(!UserUtils.getInstance().checkJurisdictionIsCanDo(8001)){//没有权限
			m_tivTitleRight.setVisibility(View.INVISIBLE);
		}
		m_tivMoreOperatedItem = (TextImageView) findViewById(R.id.tiv_more_operated_item);
		m_tivMoreOperatedItem.setTypeface(fontFace);
		m_tivMoreOperatedItem.setText(getStr(R.string.more_operated_item_icon));
		m_tivMoreOperatedItem.setOnClickListener(click);
		
		m_rlLayout = (RelativeLayout) findViewById(R.id.rl_circle_theme_list);
		m_rlDown = (RotateLayout) findViewById(R.id.rl_class_circle_pull_down);
		// Starts the pull-down animation; each finish, error or empty path of the load calls
		// exitAnimation to stop it.
		m_rlDown.intoAnimation();			
		//新作业提示
		m_ivSchoolworkUpdateBHint = (ImageView) findViewById(R.id.iv_schoolwork_update_hint);
		m_ivSchoolworkUpdateBHint.setVisibility(View.GONE);
		//主题发布进度
		m_pbMediaUploading = (ProgressBar) findViewById(R.id.pb_media_uploading);
		m_pbMediaUploading.setMax(100);
		m_pbMediaUploading.setProgress(0);
		// INVISIBLE keeps the bar's space in the layout; onBackPressed tests for VISIBLE to detect
		// a running publish.
		m_pbMediaUploading.setVisibility(View.INVISIBLE);
		//上传任务数
		m_tvUploadTaskNum = (TextView) findViewById(R.id.tv_upload_task_num_hint);
		m_tvUploadTaskNum.setVisibility(View.GONE);
		
		initLoadHintView();		
		//主题列表
        m_lvThemeInfoList = (PullToRefreshListView) findViewById(R.id.prlv_circle_theme_list);
        m_lvThemeInfoList.setOnRefreshListener(refreshListener2);
        m_lvThemeInfoList.setOnScrollListener(scrollListener);
		
		addHeaderView();//添加头部视图
		
		if(themeListAdapter==null){//适配器
			// The adapter gets the head fetcher first and the photo fetcher second.
			themeListAdapter = new ThemeListAdapter(this, new ImageResizer[]{m_headThumbnail,m_photoThumbnail});
		}
		m_lvThemeInfoList.setAdapter(themeListAdapter);
		//设置更多操作
		setMoreOperateds();
		initHttp();//初始化Http请求设置
		//设置Http请求数据和回调
		initHttpData();
		//加载数据
		initData();
	}
	
	private void initLoadHintView(){
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_circle_theme_load_hint);		
		m_llListInfoHint = (LinearLayout) findViewById(R.id.ll_get_list_info_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		// Tapping the error or empty hint retries the whole load from loadData.
		m_tvListInfoHint.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				loadData();
			}});		
	}
	
	/**
	 * @description:添加头部视图
	 */
	private void addHeaderView(){
		View headerView = LayoutInflater.from(this).inflate(R.layout.class_circle_detail_header, null);
		// The header is added to the inner ListView, so it scrolls with the themes and counts as a
		// list row.
		m_lvThemeInfoList.getRefreshableView().addHeaderView(headerView);//添加头部视图
		
		//设置班级圈背景
		PreviewFrameLayout fl_bg = (PreviewFrameLayout)headerView.findViewById(R.id.rl_circle_bg_img);
		// This ratio equals 720 / 338, the size a new cover is cropped to in onActivityResult.
		fl_bg.setAspectRatio(2.1301775147928996);
		fl_bg.setParentLimit(true);
		m_ivCircleImg = (RotateImageView) headerView.findViewById(R.id.iv_circle_bg_img);//班级圈背景
		m_ivCircleImg.setOnClickListener(click);
		
		m_ivCircleHead = (ImageView)headerView.findViewById(R.id.iv_circle_head_img);//用户头像
		m_ivCircleHead.setOnClickListener(click);
		
		m_llThemeRelatedBbtn = (LinearLayout) headerView.findViewById(R.id.ll_theme_related_btn);
		m_llThemeRelatedBbtn.setOnClickListener(click);
		//相关动态提示
		m_vDynamicMessageUpdate = (ImageView) headerView.findViewById(R.id.iv_theme_related_update_hint);
		int value = UserUtils.getInstance().getDynamicNewMsg();
		m_vDynamicMessageUpdate.setVisibility(value > 0?View.VISIBLE:View.GONE);
		
		//相关动态的箭头icon
		TextImageView tiv_go_theme_list = (TextImageView)headerView.findViewById(R.id.tiv_theme_related_icon);
		tiv_go_theme_list.setTypeface(fontFace);
		tiv_go_theme_list.setText(getString(R.string.my_item_arrows_icon));
		
		// The user info is kept in a field because requestPermission checks its user type later.
		userInfo = UserUtils.getInstance().getUserInfo(this);
		if(!TextUtils.isEmpty(userInfo.getHeadImagePath())){//设置头像
			m_headThumbnail.loadImage(userInfo.getHeadImagePath(), m_ivCircleHead);
		}
	}
	
	private void initData(){
		m_llListLoading.setVisibility(View.GONE);
		m_llListInfoHint.setVisibility(View.GONE);
		// When not logged in, the hint is shown and no request is sent; otherwise the Type extra
		// is read before loading starts.
		if(!UserUtils.getInstance().userIsLogin(this)){//尚未登录
			m_llListInfoHint.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setText("尚未登录");
			return;
		}
		type = getIntent().getIntExtra("Type", 0);
		loadData();	
	}
	
	//设置菜单
	private void setMoreOperateds(){
		// Builds one menu entry; the popup is half the screen wide and 45 dp per item plus 1 tall,
		// so one item gives dip(46). Position 0 here matches position 0 in popupItemClick.
		ArrayList<OptionOperateModel> moreOperateds = new ArrayList<OptionOperateModel>();
		OptionOperateModel m = new OptionOperateModel();
		m.setIconText("\u0152");
		m.setName("作业");
		moreOperateds.add(m);
		if(morePopup==null){
			morePopup = new MyPopupWindow(this, moreOperateds, popupItemClick, ScreenUtils.getScreenWidth(this)/2, DisplayUtil.dip(this, 45*(moreOperateds.size())+1),0);		
		}
	}
	
	/**
	 * @description:加载数据
	 */
	public void loadData(){		
		// Until a circle is known it requests the circle list (3005), whose reply calls setData,
		// which in turn loads the themes; once a circle is set, it loads the themes directly.
		m_llListLoading.setVisibility(View.VISIBLE);
		m_llListInfoHint.setVisibility(View.GONE);
		if(circleManages!=null&&circleItem==null){//获取默认班级圈信息
			circleManages.getCircleClassifyList(3005, UserUtils.getInstance().userLoginId(this));
		}else{
			loadThemeInfoItems(true);//获取主题列表		
		}
	}
	
	/**
	 * @description:发布主题
	 */
	public void publishTheme(Intent data){
		// A null result intent does nothing; the theme is cast from the "theme_info" extra.
		if(data==null){
			return;
		}		
		themeInfo = (ThemeInfoModel) data.getSerializableExtra("theme_info");
		// Needs circleItem to be set, because the theme is published to the current circle's club
		// ID.
		themeInfo.setClubID(circleItem.getClubID());
		// Media types 0 and 1 publish the theme first (3015) on a pool thread under a loading
		// dialog; any other type, or a missing circleManages, uploads media first through
		// startUpdateThemeMedia.
		if(themeInfo.getMediaType()!=0&&themeInfo.getMediaType()!=1
				||circleManages==null){//先上传媒体信息再发布主题
			startUpdateThemeMedia();
		}else{//必须先发布主题信息然后添加媒体信息
			m_tivTitleRight.setEnabled(false);//控件不可用
			SysAlertDialog.showLoadingDialog(this,"正在发送中，请稍后...");
			ThreadPoolUtils.execute(new Runnable(){
				@Override
				public void run() {
					circleManages.publishTheme(3015, themeInfo);
				}});	
		}
	}
	
	//请求权限
	private void requestPermission(final String permission){
		// Only user type 0 may change the cover. With permission already granted it opens the
		// picker under request 112; otherwise PermissionsActivity runs under 101, and an OK result
		// from it opens the same picker.
		if(userInfo!=null&&userInfo.getUserType()==0){
			if(AndPermission.hasPermission(this, permission)){//己有权限，打开图库
			   Intent intent = new Intent(this,PhotoPickerActivity.class);
			   intent.putExtra("is_show_camera", true);
			   // Up to 9 images can be picked, but the 112 result uses only the first path.
			   intent.putExtra("select_mode", 0);//单选
			   intent.putExtra("max_num", 9);//图片数量
			   startActivityForResult(intent, 112);
			}else{
			   Intent intent = new Intent(this, PermissionsActivity.class);
			   intent.putExtra("permissionsArray",new String[]{permission});
			   startActivityForResult(intent, 101);
			}
		}else{
			toast("您没有当前修改权限");
		}
	}
	
	/**
	 * @description:加载数据
	 * @param bKeepPosition
	 */
	public void loadThemeInfoItems(boolean bKeepPosition){			
		// With false, after 500 ms it ends any running refresh and calls setRefreshing, which
		// makes the list library fire refreshListener2 and so reload with true.
		if(!bKeepPosition){//不保持刷新前的位置
			m_lvThemeInfoList.postDelayed(new Runnable(){     
				@Override
				public void run() {
					if(m_lvThemeInfoList.isRefreshing()){//正在刷新
						m_lvThemeInfoList.onRefreshComplete();
					}
					m_lvThemeInfoList.setRefreshing();//设置状态进入刷新状态
				}}, 500);
			return;			
		}
		// A load is already running, so only the indicator opened by this pull is closed and the
		// running request keeps going.
		if(m_bListViewRefreshing){//己在刷新中
			m_lvThemeInfoList.post(new Runnable(){
				@Override
				public void run() {
					m_lvThemeInfoList.onRefreshComplete();//恢复原来状态
				}});
		}else{
			m_bListViewRefreshing = true;
			// The theme request (3023) needs a manager, a circle and its club ID; pages come back
			// through mThemeInfosItemLoadListener.
			if(circleManages!=null&&circleItem!=null&&!TextUtils.isEmpty(circleItem.getClubID())){
				circleManages.startGetCircleThemeList(3023, UserUtils.getInstance().userLoginId(this), circleItem.getClubID());
			}else{
				// Without a circle or club ID it clears the flag, allows only pull-down, and shows
				// the no-network hint when checkNetworkInfo returns 0, or the no-content hint
				// otherwise.
				m_bListViewRefreshing = false;
				m_lvThemeInfoList.onRefreshComplete();//跳到初始位置
				m_lvThemeInfoList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//模式
				m_llListLoading.setVisibility(View.GONE);
				m_llListInfoHint.setVisibility(View.VISIBLE);
				if(Utils.checkNetworkInfo(this)==0){
					m_rlDown.exitAnimation();
					m_tvListInfoHint.setText(getString(R.string.not_network_onclick_hint));
				}else{
					m_rlDown.exitAnimation();
					m_tvListInfoHint.setText(getString(R.string.not_content));
				}		
			}
		}
	}
	
	//初始化http数据
	private void initHttpData(){
		if(mThemeInfosItemLoadListener==null){
			// Collects one page in a private buffer: start clears it, each item is appended, and
			// finish hands the whole page to the adapter.
			mThemeInfosItemLoadListener = new OnListInfoItemLoadListener(){
				private ArrayList<ThemeInfoModel> m_arrThemeInfoItems;
				@Override
				public void onGetPageStart() {
					if(m_arrThemeInfoItems == null){
						m_arrThemeInfoItems = new ArrayList<ThemeInfoModel>();
					}
					if(m_arrThemeInfoItems.size() > 0){
						m_arrThemeInfoItems.clear();
					}
				}
				@Override
				public void onGetPageFinish(boolean bRefreshFromHead) {
					m_bListViewRefreshing = false;
					m_lvThemeInfoList.onRefreshComplete();//跳到初始位置
					m_llListLoading.setVisibility(View.GONE);
					m_llListInfoHint.setVisibility(View.GONE);
					m_rlDown.exitAnimation();
					if(themeListAdapter!=null){
						// A refresh from the head replaces the shown themes; otherwise the page is
						// appended as the next page.
						if(bRefreshFromHead){//清空以前信息
							themeListAdapter.clearAllItems();
						}
						if(m_arrThemeInfoItems != null){
							themeListAdapter.addAllItems(m_arrThemeInfoItems);
						}
						//设置刷新模式两头刷新或者下拉刷新
						m_lvThemeInfoList.setMode(themeListAdapter.getCount() >= circleManages.getPageSize()?PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);					
						if(themeListAdapter.getCount() <= 0){
							m_llListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText("还没有人发布主题");
						}
					}
				}				
				@Override
				public void onGetItem(Object obj) {
					ThemeInfoModel item = (ThemeInfoModel)obj;
					// The buffer is created in onGetPageStart, so items must follow a page start.
					m_arrThemeInfoItems.add(item);
				}				
				@Override
				public void onError(boolean bRefreshFromHead, int errCode, String errMessage) {
					m_bListViewRefreshing = false;
					m_rlDown.exitAnimation();
					m_lvThemeInfoList.onRefreshComplete();//回到初始位置
					// A failed head refresh empties the list, while a failed next page keeps what
					// is shown; in both cases the buffer is cleared and pull-up paging is turned
					// off.
					if(themeListAdapter!=null&&bRefreshFromHead){
						themeListAdapter.clearAllItems();
					}
					if(m_arrThemeInfoItems.size() > 0){//清空临时数据
						m_arrThemeInfoItems.clear();
					}
					m_lvThemeInfoList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置刷新模式
					//加载页面提示
					m_llListLoading.setVisibility(View.GONE);
					m_llListInfoHint.setVisibility(View.VISIBLE);
					if(Utils.checkNetworkInfo(ClassThemeListActivity.this)==0){
						m_tvListInfoHint.setText(getString(R.string.not_network_onclick_hint));
					}else{
						m_tvListInfoHint.setText(getString(R.string.not_content));
					}
				}
			};
		}
		if(circleManages==null){
			circleManages = new ClassCircleInfoManages();
		}
		// Binds the page listener to the manager; the same manager also got the request callback
		// in initHttp, which runs first in initView.
		circleManages.initlizePage(this, mThemeInfosItemLoadListener);
	}
	
	/**
	 * @description:初始化HTTP
	 */
	@SuppressWarnings("unchecked")
	private void initHttp(){
		if(httpRequestCallback==null){	
			// One callback serves both managers, so each branch checks the request code: 3005
			// circles, 3015 publish, 4205 one image uploaded, 4005 voice, 4010 video, 4001 and
			// 3058 cover.
			httpRequestCallback = new OnHttpRequestCallback(){
				@Override
				public void onSuccess(int what, Object obj) {
					SysAlertDialog.cancelLoadingDialog();
					m_llListLoading.setVisibility(View.GONE);
					if(3005 == what/*获取班级圈默认班级圈信息*/){
						ArrayList<ClassCircleClassifySubModel> clist = (ArrayList<ClassCircleClassifySubModel>) obj;	
						// An empty circle list shows "暂无内容"; with exactly one circle the title,
						// which opens the circle switcher, is disabled, and the first circle
						// becomes current.
						if(clist==null||clist.size()<=0){
							m_llListInfoHint.setVisibility(View.VISIBLE);
							m_rlDown.exitAnimation();
							m_tvListInfoHint.setText("暂无内容");
							return;
						}
						if(clist.size()==1){ //如果只有一个班级圈,则禁用关联班级圈
							m_tvTitle.setEnabled(false);
						}else{
							m_tvTitle.setEnabled(true);
						}
						circleItem = clist.get(0);
						setData();//设置数据
					}else if(3015==what){//发布主题
						// The progress UI is reset first; an empty reply string counts as failure.
						mHandler.sendEmptyMessage(COMPLETED);//完成发送
						Object theme = obj;
						//发布成功
						if(TextUtils.isEmpty(theme.toString())){
							 toast("发布失败");
						}else{
							// For image themes the reply string is the new theme ID, which the
							// image uploads attach to, so uploading starts only now.
							if(themeInfo.getMediaType()==1){//图片类型的发布
								themeInfo.setThemeID(theme.toString());	
								startUpdateThemeMedia();
							}else{
								toast("发布成功");
								loadThemeInfoItems(true);
								//发布成功之后清除不需要的图片
								if(themeInfo.getMediaType()!=0){
									for(MediaInfoMode medio: localMediaLists){
										File f = new File(medio.getMediaUrl());
										if(f.exists()){
											f.delete();
										}
										if(!TextUtils.isEmpty(medio.getHDImageUrl())){
											f = new File(medio.getHDImageUrl());
											if(f.exists()){
												f.delete();
											}
										}
									}
								}
							}
						}
					}else if(4205 == what){//以当前进度上传完一张图片
						// Each finished image moves on to the next one or completes the publish.
						imageUploading();
					}else if(4005 == what){//语音发布
						VoiceInfoModel vrr = (VoiceInfoModel) obj;
						if(vrr==null){
							mHandler.sendEmptyMessage(COMPLETED);//完成发送
							toast("上传失败");
							return;
						}					
						// The voice upload result is swapped in as a single media entry of type 2
						// holding the voice ID, and the theme is then published with it.
						String voiceId = vrr.getVoiceID();
						//封装信息
						ArrayList<MediaInfoMode> vrList = new ArrayList<MediaInfoMode>();
						localMediaLists = themeInfo.getMediaLists();
						vrList.add(new MediaInfoMode(2, voiceId));
						themeInfo.setMediaLists(vrList);		
						//请求发布主题
						circleManages.publishTheme(3015, themeInfo);
					}else if(4010== what){//视频发布
						Object video = obj;
						if(TextUtils.isEmpty(video.toString())){
							mHandler.sendEmptyMessage(COMPLETED);//完成发送
							toast("上传失败");
							return;
						}
						String videoId = video.toString();
						// As with voice, the video ID becomes the single media entry, here with
						// type 3.
						ArrayList<MediaInfoMode> vrList = new ArrayList<MediaInfoMode>();
						localMediaLists = themeInfo.getMediaLists();
						vrList.add(new MediaInfoMode(3, videoId));
						themeInfo.setMediaLists(vrList);		
						//请求发布主题
						circleManages.publishTheme(3015, themeInfo);
					}else if(4001==what||3058==what){//修改班级圈封面
						// 4001 is the cover image upload: a reply without ID or path closes the
						// dialog and reports failure; otherwise the path is stored on circleItem
						// and 3058 sets it as the circle cover.
						if(4001==what){
				    		  ImageInfoModel image = (ImageInfoModel) obj;
				    		  if(image==null||TextUtils.isEmpty(image.getImageID())||TextUtils.isEmpty(image.getPath())){
				    			  runOnUiThread(new Runnable(){
									@Override
									public void run() {
										if(progressDialog !=null){
				    		                progressDialog.setMax(100);
				    	                    progressDialog.setProgress(100);
				    	                    progressDialog.setMessage("上传完成");
				    		        		progressDialog.dismiss();
				    		        		progressDialog = null;
				    	                }										
									}});
				    	    	  toast("修改封面失败");
				    	    	  return;
				    		  }
				    		  circleItem.setBgImageUrl(image.getPath());
				              circleManages.updateCircleBgImage(3058, circleItem.getClubID(), UserUtils.getInstance().userLoginId(ClassThemeListActivity.this), image.getImageID());
			              }else if(3058 == what){
			            	  // After 3058 the dialog is closed and the stored path is loaded as
			            	  // the new cover.
			            	  runOnUiThread(new Runnable(){
								@Override
								public void run() {
									if(progressDialog !=null){
			    		                progressDialog.setMax(100);
			    	                    progressDialog.setProgress(100);
			    	                    progressDialog.setMessage("上传完成");
			    		        		progressDialog.dismiss();
			    		        		progressDialog = null;
			    	                }
									m_photoThumbnail.loadImage(circleItem.getBgImageUrl(),m_ivCircleImg);	
								}});
						}
					}
				}

				@Override
				public void onProgress(int what, final int progress) {
					// Cover upload progress goes to the dialog on the UI thread; every other
					// request drives the publish progress bar.
					if(4001==what){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (null != progressDialog) {
									progressDialog.setProgress(progress);
									progressDialog.setMessage("已上传："+progress+"%");
								}
							}
						});
					}else{
						m_pbMediaUploading.setProgress(progress);
					}
				}

				@Override
				public void onFailure(int what, Object obj) {
					// A failed cover upload closes the dialog and shows the server message; all
					// other failures go to uploadFailure.
					if(4001==what){
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(progressDialog !=null){
			    		        	progressDialog.setMessage("上传失败");
			    		        	progressDialog.dismiss();
			    		        	progressDialog = null;
			    	            }									
							}});
						toast(obj.toString());
						return;
					}
					uploadFailure(what,obj);
				}				
			};
	    }
		if(circleManages==null){
			circleManages = new ClassCircleInfoManages();
		}
		// Both managers get the same callback; circleManages is also created in initHttpData if
		// this has not run.
		circleManages.initlize(this, httpRequestCallback);
		if(uploadMediaInfoManages==null){
			uploadMediaInfoManages = new MediaInfoManages();
		}
		uploadMediaInfoManages.initlize(this, httpRequestCallback);
	}
	
	/**
	 * @description:设置数据
	 */
	private void setData(){	
		// Without a circle or club ID the no-content hint is shown and nothing loads.
		if(circleItem==null||TextUtils.isEmpty(circleItem.getClubID())){
			 m_llListInfoHint.setVisibility(View.VISIBLE);
			 m_rlDown.exitAnimation();
			 m_tvListInfoHint.setText("暂无内容");
			 return;
		}		
		// With type 1 the publish screen opens straight away under request 122, while the title
		// and cover below still get filled in.
		if(type==1){
			Intent intent = new Intent(ClassThemeListActivity.this,ThemePublishActivity.class);
	        intent.setAction("MainActivity");
	        intent.putExtra("media_type", 0);
	        intent.putExtra("ClubID", circleItem.getClubID());
	        startActivityForResult(intent, 122);
		}
		m_tvTitle.setVisibility(View.VISIBLE);
		m_tvTitle.setText(TextUtils.isEmpty(circleItem.getClubName())?"暂无名称":circleItem.getClubName());
		//设置背景图
		if(!TextUtils.isEmpty(circleItem.getBgImageUrl())){
			m_photoThumbnail.loadImage(circleItem.getBgImageUrl(),m_ivCircleImg);		
		}
		m_llListLoading.setVisibility(View.VISIBLE);
		m_llListInfoHint.setVisibility(View.GONE);
		loadThemeInfoItems(true);//获取主题列表	
	}
	
	/**
	 * @description:开始上传主题媒体
	 */
    public void startUpdateThemeMedia(){
    	// Resets the index before any upload and runs the rest on a pool thread; the bar is shown
    	// through mHandler.
    	mediaIndex = 0;
    	ThreadPoolUtils.execute(new Runnable(){
			@Override
			public void run() {
				mHandler.sendEmptyMessage(SATRT_UPLOAD);//上传
				switch(themeInfo.getMediaType()){
		        case 1://图片
		        	// Image uploads need the theme ID from the 3015 reply, so without one the
		        	// publish is ended.
		        	if(TextUtils.isEmpty(themeInfo.getThemeID())){//没有主题信息不可添加
		        		toast("请检查发布内容是否正确");
		        		mHandler.sendEmptyMessage(COMPLETED);//完成发送
		    		}else{
		    			updateThemeImage();
		    		}
		            break;
		        case 2://语音
		            //上传语音
		        	MediaInfoMode vr = themeInfo.getMediaLists().get(mediaIndex);
		            String path = vr.getMediaUrl();
		            // The file extension is the text after the last dot, so "/tmp/a.amr" gives
		            // "amr".
		            uploadMediaInfoManages.uploadVoice(4005, UserUtils.getInstance().userLoginId(ClassThemeListActivity.this), vr.getMediaLength(), path, path.substring(path.lastIndexOf(".")+1, path.length()));
		            break;
		        case 3://视频
		        	MediaInfoMode video = themeInfo.getMediaLists().get(mediaIndex);
		            VideoInfoModel videoInfo = new VideoInfoModel();
					videoInfo.setVideoWidth(video.getWidth());
					videoInfo.setVideoHeight(video.getHeight());
					// The cover image for the video comes from the media entry's HD image path.
					videoInfo.setCoverImagePath(video.getHDImageUrl());
					videoInfo.setVideoPath(video.getMediaUrl());
					videoInfo.setMediaLength(video.getMediaLength());	
					uploadMediaInfoManages.uploadVideo(4010, videoInfo, 2);
		            break;
		        }
			}});
    }
    
    /**
	 * @description:上传主题图片
	 */
	public void updateThemeImage(){
		// Uploads the image at mediaIndex; the flag passed is true only for the last one, so with
		// 3 images it is true at index 2.
		MediaInfoMode mediaInfo = themeInfo.getMediaLists().get(mediaIndex);
        mHandler.removeMessages(0);//移除消息
        mHandler.sendEmptyMessage(UPLOAD_NUM);//上传信息，数量
		uploadMediaInfoManages.addUploadImage(4205, UserUtils.getInstance().userLoginId(this), 1, themeInfo.getThemeID(), mediaIndex==themeInfo.getMediaLists().size()-1, mediaInfo.getMediaUrl());
	}
	
	/**
	 * @description:以当前进度上传完一张图片
	 */
	private void imageUploading(){
		// Called on each 4205 reply; after the last image the local image files are deleted, the
		// list reloads and the progress UI is reset.
		mediaIndex++;
		if(mediaIndex < themeInfo.getMediaLists().size()){
			updateThemeImage();
		}else{
			//发布成功之后清除不需要的图片
			for(MediaInfoMode medio: themeInfo.getMediaLists()){
				File f = new File(medio.getMediaUrl());
				if(f.exists()){
					f.delete();
				}
			}
			toast("发布成功");
			loadThemeInfoItems(true);//刷新列表
			mHandler.sendEmptyMessage(COMPLETED);//完成发送
		}	
	}
		
	/**
	 * @description:上传失败
	 * @param what
	 * @param obj
	 */
	public void uploadFailure(int what, Object obj){
		// Clears the loading UI for every failure before choosing a case by request code.
		SysAlertDialog.cancelLoadingDialog();
		m_llListLoading.setVisibility(View.GONE);
		// A failed image upload deletes the theme already created by 3015 and shows the failed
		// image; choice 2 reopens the publisher with the same theme, and cancelling resets the
		// progress UI.
		if(4205==what){//当前的媒体进度上传失败
			//删除主题
			circleManages.deleteTheme(3017, themeInfo.getUserID(), themeInfo.getThemeID());	
			//弹出对话框告诉是哪张图片上传失败
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					UploadImageHintDialog.showAlertUploadImageDialog(ClassThemeListActivity.this, "由于网络环境异常，发布过程中此图片上传失败", themeInfo.getMediaLists().get(mediaIndex).getMediaUrl(), new UploadImageHintDialog.OnItemClickListener(){
						@Override
						public void onClick(int position) {
							if(position==2){//重新发布
								Intent intent = new Intent(ClassThemeListActivity.this,ThemePublishActivity.class);
				    	        intent.putExtra("media_type", 1);
				    	        intent.putExtra("theme_info", themeInfo);
				    	        startActivityForResult(intent, 122);
							}
						}}, 0).setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface arg0) {
								mHandler.sendEmptyMessage(COMPLETED);//完成发送
				    }});
				}});
			
		}else if(3005==what){//获取默认班级圈信息
			m_rlDown.exitAnimation();
			   //加载页面提示
			m_llListInfoHint.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setText(obj.toString());
		}else{//媒体发布失败
			mHandler.sendEmptyMessage(COMPLETED);//完成发送
			toast(obj.toString());
		}
	}		
	
	/**
	 * @description:上传班级圈背景图片
	 * @param: filePath:文件路径
	 */
	private void uploadCircleImage(final String filePath) {
	      // Reuses an existing dialog; cancel only dismisses it and nulls the field, and the
	      // callbacks check for null before touching it.
	      if (progressDialog == null) {
	            progressDialog = SysAlertDialog.showProgressDialog(this, "正在上传图片,请稍等...", false, true,
	                    new DialogInterface.OnCancelListener() {
	                        @Override
	                        public void onCancel(DialogInterface arg0) {
	                            if (null != progressDialog) {
	                                progressDialog.dismiss();
	                                progressDialog = null;
	                            }
	                        }
	                    });
	            progressDialog.setCanceledOnTouchOutside(false);
	        }
	        progressDialog.setMax(100);
	        progressDialog.setProgress(0);
	        ThreadPoolUtils.execute(new Runnable(){
				@Override
				public void run() {
					// The upload runs on a pool thread and reports under 4001.
					uploadMediaInfoManages.uploadImage(4001, UserUtils.getInstance().userLoginId(ClassThemeListActivity.this), filePath);
	            }});
	}

	/**
	 * @description:点击事件
	 */
	private AdapterView.OnItemClickListener popupItemClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
			// Every menu action needs a class ID on the current circle.
			if(circleItem==null||TextUtils.isEmpty(circleItem.getClassID())){
				toast("未指定班级");
				return;
			}
			Intent intent = new Intent();
			if(position==0){//作业
				// The homework list opens only with permission code 9, and it receives the whole
				// circle.
				if(!UserUtils.getInstance().checkJurisdictionIsCanDo(9)){//检查权限
					toast("无当前操作权限");
					return;
				}
				intent.setClass(ClassThemeListActivity.this, SchoolWorkListActivity.class);
				intent.putExtra("CircleInfo", circleItem);
			}
			startActivity(intent);
			if(morePopup!=null){
				morePopup.dismiss();
			}
		}
    };
	
	/**
	 * @description:点击事件
	 */
	private View.OnClickListener click = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// One listener serves the title, publish button, menu, cover, avatar and
			// related-dynamics views, switching on view ID.
			Intent intent = new Intent();
			switch(view.getId()){
			//关联班级圈
			case R.id.tv_title_name:
				// Switching circles needs a current club ID; the choice comes back under request
				// 123.
				if(circleItem==null||TextUtils.isEmpty(circleItem.getClubID())){
					toast("未指定班级");
					return;
				}
				intent.setClass(ClassThemeListActivity.this, ClassCircleListActivity.class);
				intent.setAction("ClassThemeListActivity");//来源类
				intent.putExtra("ClubID", circleItem.getClubID());
				startActivityForResult(intent, 123);
				break;
			//发布主题
			case R.id.tiv_title_bar_right:
				if(circleItem==null||TextUtils.isEmpty(circleItem.getClubID())){
					toast("请指定班级圈");
					return;
				}
				intent.setClass(ClassThemeListActivity.this,ThemePublishActivity.class);
		        intent.setAction("ClassThemeListActivity");
		        intent.putExtra("media_type", 0);
		        intent.putExtra("ClubID", circleItem.getClubID());
		        startActivityForResult(intent, 122);
				break;	
			//更多操作
			case R.id.tiv_more_operated_item:
				// The popup is placed at half the screen width minus 15 dp, just below the button
				// plus the status bar height.
				morePopup.showAtLocation(view, Gravity.NO_GRAVITY,ScreenUtils.getScreenWidth(ClassThemeListActivity.this)/2-DisplayUtil.dip(ClassThemeListActivity.this, 15), view.getHeight()+ScreenUtils.getStatusHeight(ClassThemeListActivity.this));	
				break;
			//班级圈背景图
			case R.id.iv_circle_bg_img:
				if(circleItem==null||TextUtils.isEmpty(circleItem.getClubID())){
					toast("请指定班级圈");
					return;
				}
				SysAlertDialog.showSelectDialog(ClassThemeListActivity.this, "", new String[]{"更换封面","查看班级信息"}, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
							case 0:
								// The crop file is created before the permission and picker steps
								// because both later results use it.
								if(illustrationPath==null){
									illustrationPath =  new File(PathUtils.getInstance().getXYTempPath(), "circle_illustration_crop.jpg");				 
						 		}
								requestPermission(Manifest.permission.CAMERA);//请求相机
								break;
							case 1:
								Intent intent = new Intent(ClassThemeListActivity.this,ClassCircleDetailsActivity.class);
								intent.putExtra("ClassID", circleItem.getClassID());
								startActivity(intent);
								break;
						}
					}});
				break;
			//我的主题
			case R.id.iv_circle_head_img:
				// Request 124 makes the list reload when the user's own theme list returns OK.
				intent.setClass(ClassThemeListActivity.this,MyThemeListActivity.class);
				startActivityForResult(intent,124);
				break;	
			//相关动态
			case R.id.ll_theme_related_btn:
				intent.setClass(ClassThemeListActivity.this, RelatedDynamicActivity.class);
				startActivity(intent);
				break;
			}
		}	
	};
	
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(themeListAdapter!=null) {
				themeListAdapter.pauseVoice();//暂停语音
			}
			m_rlDown.intoAnimation();
			loadThemeInfoItems(true);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling up asks the manager for the next page only when no load is running.
			if(!m_bListViewRefreshing){
				circleManages.nextPage();
			}
		}
	};
	
	
   /**
	* @description:触摸事件
	*/
    private View.OnTouchListener touchListener=new View.OnTouchListener() {
	private int moveY,lastY;
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY=(int) e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			//获取y轴上的偏移量
			moveY=(int) e.getRawY();
			//获取listView 在屏幕坐标系上的位置，传递一个数组，传递完成，这个数组的两个元素分别是listView 的x 和y
			int[] location=new int[2];
			m_lvThemeInfoList.getLocationInWindow(location);
			if ((int) e.getY()-location[1]>300) {
				m_rlDown.intoAnimation();
			}
			break;
		default:
			break;
		}
		return false;
	}
	};
	
	/**
	 * @description:ListView滑动事件
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			/*快速滑动时暂停加载图片*/
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && !Utils.hasIceCreamSandwich()) {
				m_headThumbnail.setPauseWork(true);
				m_photoThumbnail.setPauseWork(true);
			} else {
				m_headThumbnail.setPauseWork(false);
				m_photoThumbnail.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	};

	/**
	 * @description:裁剪头像
	 * @param path 源原图片路径
	 * @param target 目标图片路径
	 * @param scaleW 缩放宽
	 * @param scaleH 缩放高
	 */
	public void cropHeadPic(String path, String target,int scaleW, int scaleH,int requestCode) {
		// Sends the source path, save path and output size to the crop screen; the result returns
		// under requestCode.
		Intent intent = new Intent(ClassThemeListActivity.this, CropImageActivity.class);
		intent.putExtra("imagePath", path);
		intent.putExtra("savePath", target);
		intent.putExtra("outputX", scaleW);
		intent.putExtra("outputY", scaleH);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * @description:处理图片回调
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled. The cover chain runs: 101 permission granted, then 112
		// picked image, cropped to 720x338, then 114 upload.
		if(resultCode == RESULT_OK){
			switch(requestCode){	
		     //裁剪后的封面图片
		     case 114:
		    	 if(!illustrationPath.exists()){
		    		 toast("图片路径不存在");
		        	 return;
		         }
		         uploadCircleImage(illustrationPath.getAbsolutePath());
		         break;
			//我的主题列表数据是否改变
			case 124:
				loadThemeInfoItems(true);//刷新主题列表
				break;
			//班级圈列表是否改变	
			 case 123:
				 ClassCircleClassifySubModel circle = (ClassCircleClassifySubModel) data.getSerializableExtra("CircleClassify");
				 // The list is rebuilt only when a different club was chosen.
				 if(!circle.getClubID().equals(circleItem.getClubID())){//选择了其他班级圈
					 circleItem = circle;
					 setData();//设置数据
				 }
				 break;
			 //发布主题回调
			 case 122:
				 // The publish screen can ask this screen to close instead of publishing.
				 if(data.getBooleanExtra("IsExit", false)){//退出
					 finish();
					 return;
				 }
				 publishTheme(data);//发布主题
				 break;
				//权限获取成功
			 case 101:
				 Intent intent = new Intent(this,PhotoPickerActivity.class);
				 intent.putExtra("is_show_camera", true);
				 intent.putExtra("select_mode", 0);//单选
				 intent.putExtra("max_num", 9);//图片数量
				 startActivityForResult(intent, 112);
				 break;	
			 //选择图片回调
			 case 112:
				 ArrayList<String> list = data.getStringArrayListExtra("selected_media_list");
	        	 String path = null;
	        	 if(list!=null&&list.size()>0){//单选类型
	        		 path = list.get(0);
	        	        if(!TextUtils.isEmpty(path)){
	        	        	//打开裁剪窗口
	        	    		cropHeadPic(path, illustrationPath.getAbsolutePath(), 720, 338, 114);    
	        	      }
	        	 }
				 break;
			}
		}
	}
}
