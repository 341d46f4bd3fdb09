/*
 * Shows a reference-material website in a WebView, signed in through a token URL, and links the
 * page to native file handling. The page calls methods on the object registered as "contact" to
 * change the title, show the download button, close the screen or open a file. A file request
 * reopens a copy already recorded by OffLineFileListHelper, or else starts a download. Images
 * download here with a progress dialog and are then stored and shown, while other files go to
 * DownLoadService once the user confirms. Calls from the bridge and from network callbacks reach
 * the UI through the Handler's numbered messages, which share the progressDialog field.
 */
package com.xy.gl.activity.home.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.db.OffLineFileListHelper;
import com.xy.gl.model.other.NotProguard;
import com.xy.gl.model.work.school.OffLineFileModel;
import com.xy.gl.service.DownLoadService;
import com.xy.gl.util.FileAESUtil;
import com.xy.gl.util.OpenFileUtil;
import com.xy.gl.view.TextImageView;
import com.xy.net.HttpResponseHandler;
import com.xy.net.XYOKHttpClient;
import com.xy.ui.ExtProgressDialog;
import com.xy.ui.ExtTextView;
import com.xy.ui.WebViewWithProgress;
import com.xy.utils.Log;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现教研WebView
 */
public class SchoolDatasWebActivity extends BaseActivity {
	
	private WebViewWithProgress mWebViewWithProgress;
    private WebView mWebView;
    private ExtTextView m_tvTitle;
    /**
     * Sign-in URL built by getData before initView runs; shouldOverrideUrlLoading also compares
     * its host against each link the page follows.
     */
    private String strURL;
    private String mTitle;
    /**
     * Set only when onPause has paused the WebView, so onResume resumes it only after a real
     * pause.
     */
    private boolean isOnPause = false;
    
    private TextImageView rightTitle;
    /**
     * Badge beside the download-list button, shown while AppConfig reports any downloaded or
     * downloading files.
     */
    private TextView tv_upload_task_num_hint;
    
    /**
     * Progress dialog for image downloads: created by message 6 and reset to null by messages 3
     * and 5 or by cancelling. Null means no dialog is open.
     */
    private ExtProgressDialog progressDialog;
    
    /**
     * Runs on the main thread and receives numbered messages from the JS bridge and from download
     * callbacks: 1 shows the badge, 2 shows the download button, 3 to 5 are download finished,
     * progress and failed, and 6 is download started.
     */
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://下载任务数+1
				tv_upload_task_num_hint.setVisibility(View.VISIBLE);
				break;
			case 2://更改下载按钮显示
				rightTitle.setVisibility(View.VISIBLE);
				// Message 2 shows the badge only when counts are above zero and never hides it;
				// onResume handles both directions.
				int downLoadedNum = AppConfig.getInstance().getDownLoadedNum();
				int downLoadingNum = AppConfig.getInstance().getDownLoadingNum();
				if(downLoadedNum>0 || downLoadingNum>0){
					tv_upload_task_num_hint.setVisibility(View.VISIBLE);
				}
				break;
			case 3://下载完成
				if(progressDialog!=null){
					progressDialog.setMax(100);
					progressDialog.setProgress(100);
					progressDialog.setMessage("下载完成");
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 4://下载进度
				if(progressDialog!=null){
					// arg1 is a percentage against the max of 100 set by message 6, so a callback
					// reporting 37 shows "37%".
					progressDialog.setProgress(msg.arg1);
					progressDialog.setMessage("已下载："+msg.arg1+"%");
				}
				break;
			case 5://下载失败
				if(progressDialog!=null){
					progressDialog.setMessage("下载失败");
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 6://开始下载
				// Reuses an open dialog if a second image starts downloading, and resets only its
				// progress.
				if(progressDialog==null){
					progressDialog = SysAlertDialog.showProgressDialog(SchoolDatasWebActivity.this, "正在下载图片,请稍等...", false, true, new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface arg0) {
							// Cancelling dismisses the dialog but does not stop the download;
							// later progress messages find the field null and do nothing.
							if(progressDialog!=null){
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
					});
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.setMax(100);
				progressDialog.setProgress(0);
				break;
			default:
				break;
			}
		}
    	
    };
    

 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_data_web);
		// strURL has to exist before initView, because initView ends by loading it through
		// onRefresh.
		getData();
		initView();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Calls these page functions before the view is torn down, so the page can stop its
			// music and log out while the view still exists.
			mWebView.loadUrl("javascript:MusicDisplayNone()");
			mWebView.loadUrl("javascript:OutLogin()");
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.setVisibility(View.GONE);
			// Destruction waits for the zoom-controls timeout because built-in zoom controls are
			// enabled; until it runs, mWebView is still set.
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWebView.removeAllViews();
					mWebView.destroy();
					mWebView = null;
				}
			}, timeout);
		}
		isOnPause = false;
	}
	
	@Override
	protected void onPause() {
		try {
			if (mWebView != null) {
				// WebView.onPause is called through reflection, so any failure is only logged and
				// the activity still pauses normally.
				Method method = mWebView.getClass().getMethod("onPause");
				method.invoke(mWebView, (Object[]) null);
				isOnPause = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		try {
			if (isOnPause) {
				if (mWebView != null) {
					Method method = mWebView.getClass().getMethod("onResume");
					method.invoke(mWebView, (Object[]) null);
				}
				isOnPause = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The badge is refreshed only when the download button is visible, meaning the page has
		// already asked for it through BlockDownloadBtn. This shows or hides the badge to match
		// the current counts.
		if(rightTitle!=null && rightTitle.getVisibility()==View.VISIBLE){
			int downLoadedNum = AppConfig.getInstance().getDownLoadedNum();
			int downLoadingNum = AppConfig.getInstance().getDownLoadingNum();
			if(downLoadedNum>0 || downLoadingNum>0){
				tv_upload_task_num_hint.setVisibility(View.VISIBLE);
			}else{
				tv_upload_task_num_hint.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	private void initView() {
		
		setTitle("参考资料");
		setBackIcon();
		
		rightTitle = getRightTitleFontType("C");
		rightTitle.setTextColor(Color.parseColor("#02bf61"));
		rightTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//查看下载的列表
				startActivity(new Intent(SchoolDatasWebActivity.this, OffLineFileListActivity.class));
			}
		});
		// Stays hidden until the page calls BlockDownloadBtn.
		rightTitle.setVisibility(View.GONE);
		
		tv_upload_task_num_hint = (TextView)findViewById(R.id.tv_upload_task_num_hint);
		
		m_tvTitle = (ExtTextView) findViewById(R.id.tv_title_name);
		
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.wvwp_discovery_datas);
		mWebView = mWebViewWithProgress.getWebView();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Downloads that the page itself starts are not fetched here; the URL is passed to another
		// app as an ACTION_VIEW intent.
		mWebView.setDownloadListener(new DownloadListener() {  

		    /**
		     * 获取要下载文件的URL地址
		     */  
		    @Override  
		    public void onDownloadStart(String url, String userAgent,  
		            String contentDisposition, String mimetype,  
		            long contentLength) {  
		        Uri uri = Uri.parse(url);  
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		        startOtherApp(intent);
		    }  
		}); 
		WebSettings settings = mWebView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		//注册供网页调用的JS接口
      	mWebView.addJavascriptInterface(new Contact(), "contact");
		mWebView.setWebViewClient(new MyWebViewClient());
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(true);	//显示放大缩小
		onRefresh();
		
	}
	
	/**监听返回键，网页可后退时后退，不退出activity*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page in the WebView history when there is one; otherwise
        // returning false leaves the key to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()){
            	mWebView.goBack();
            	return true;
            }else{
            	return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
	
	private void onRefresh() {
		// A result of 0 from checkNetworkInfo is treated as offline: a toast is shown and nothing
		// loads, so the page stays blank until the activity is opened again.
		if( Utils.checkNetworkInfo(this) == 0 ){
			toast("请检查网络设置");
			return;
		}
		if(!TextUtils.isEmpty(strURL)){
			mWebView.loadUrl(strURL);
		}
    }
	
	private class MyWebViewClient extends WebViewClient {
    	 @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
             // Only the reference site's own pages load here, where the page bridge is; other
             // sites open in the browser.
             if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(strURL).getHost())) {
                 view.loadUrl(url);
             } else {
                 startOtherApp(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
             }
             // Returning true tells the WebView that the link has been handled, either by the
             // explicit load above or by another app.
             return true;
         }

         @Override
         public void onPageFinished(WebView view, String url) {
        	 super.onPageFinished(view, url);
         }
    }
	
	@NotProguard
	public class Contact {
		
		/**
		 * 修改标题
		 * @param Title
		 */
		@JavascriptInterface
		public void setTitle(String Title){
			if (TextUtils.isEmpty(Title)) {
				return;
			}
			if (!TextUtils.isEmpty(Title)) {
				// Stored in the field first and then read back inside the UI-thread runnable.
				mTitle = Title;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_tvTitle.setText(mTitle);
					}
				});
			}
		}
		
		/**
		 * 启动原生方式打开文件
		 * @param fileType 文件类型
		 * @param FeatureIsProhibited 功能禁用标志（未使用）
		 * @param params 文件参数
		 *Json数组（params:[{http:"http;//ip:端口/网站名/jkjfjkl&
		 *api=&&version=&method="+methodvalue+"&path=&mode=preview&_sid=" % length = 文件大小 }]）
		 */
		@JavascriptInterface
		public void OpenFilePreview(String fileType, boolean FeatureIsProhibited, String params){
			try {
				// Only the first element of the array is used; it is itself a JSON string, which
				// is parsed again into an object. A missing key throws JSONException, which is
				// only logged, so nothing opens.
				JSONArray jsonArray = new JSONArray(params);
				JSONObject jsonObj = new JSONObject(jsonArray.getString(0));
				String http = jsonObj.getString("http");
				String api = jsonObj.getString("api");
				String version = jsonObj.getString("version");
				String method = jsonObj.getString("method");
				String path = jsonObj.getString("path");
				String mode = jsonObj.getString("mode");
				String sid = jsonObj.getString("_sid");
				
				//下载路径
				String downloadUrl = http+"?api="+api+"&version="+version+"&method="+method+"&path="+path+"&mode="+mode+"&_sid="+sid;
				//缓存标识（不含_sid）
				String _sid = http+"?api="+api+"&version="+version+"&method="+method+"&path="+path+"&mode="+mode+"&_sid=";
				// The cache key leaves out the session id, so the same file requested in another
				// session maps to the same stored record through its hashCode.
				Log.e("fileUrl =", _sid);
				
				OffLineFileModel offLineFileModel = OffLineFileListHelper.getInstance().queryItem(_sid.hashCode());
				String tempFileType = "";
				// An encrypted type ends with one of the two suffixes. The last two characters are
				// cut off to get the plain extension for the image check, while fileType keeps its
				// suffix for the stored type and path.
				if(fileType.endsWith(OffLineFileModel.ENCRYPT_CODE1)||fileType.endsWith(OffLineFileModel.ENCRYPT_CODE2)){
					tempFileType = fileType.substring(0, fileType.length()-2);
				}else{
					tempFileType = fileType;
				}
				//是否下载、已经下载完成
				if(offLineFileModel!=null){
					//图片
					if(tempFileType.equalsIgnoreCase("jpg")
								|| tempFileType.equalsIgnoreCase("JPG") || 
								tempFileType.equalsIgnoreCase("jpeg") || 
								tempFileType.equalsIgnoreCase("JPEG") || 
								tempFileType.equalsIgnoreCase("png") || 
								tempFileType.equalsIgnoreCase("PNG")){
							
							//如果是图片，需要跳转到图片浏览界面
							Intent intent = new Intent(SchoolDatasWebActivity.this, OffLinePictureActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("offLineFileModel", offLineFileModel);
							intent.putExtras(bundle);
							startActivity(intent);
					}else{
						//其它
						OpenFileUtil.getInstance().openLocalFile(offLineFileModel);
					}
				}else{
					//获取文件名
					int dot = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.lastIndexOf('.') : path.length();
					String filename = path.substring(path.lastIndexOf('/')+1,dot);
					filename = URLDecoder.decode(filename,"utf-8");
					//本地路径
					String xyDownloadPath = PathUtils.getInstance().getXYDownloadPath();
					String path2 = xyDownloadPath+"/"+filename+"."+fileType;
					// Canonical paths are compared so that a decoded name containing ".." or a
					// slash cannot place the file outside the download folder; in that case the
					// request is dropped with no message.
					if(!isInsideFolder(new File(xyDownloadPath), new File(path2))){
						return;
					}
					OffLineFileModel offLineFileModel1 = new OffLineFileModel();
					// The record id is the hashCode of the cache key, the same value used in the
					// lookup above, so the saved record is found on the next request.
					offLineFileModel1.setId(_sid.hashCode());
					offLineFileModel1.setName(filename);
					offLineFileModel1.setType(fileType);
					offLineFileModel1.setPath(path2);
					offLineFileModel1.setDownloadUrl(downloadUrl);
					//图片
					if(tempFileType.equalsIgnoreCase("jpg")
								|| tempFileType.equalsIgnoreCase("JPG") || 
								tempFileType.equalsIgnoreCase("jpeg") || 
								tempFileType.equalsIgnoreCase("JPEG") || 
								tempFileType.equalsIgnoreCase("png") || 
								tempFileType.equalsIgnoreCase("PNG")||
								tempFileType.equalsIgnoreCase("gif") || 
								tempFileType.equalsIgnoreCase("GIF")){
							//下载后浏览
							downLoadPicture(offLineFileModel1);
					}else{
						//其它
						if(DownLoadService.checkIsLoadDown(offLineFileModel1)){
							//已在下载列表中
							toast("已加入下载列表");
						}else{
							//下载
							downloadFile(offLineFileModel1);
						}
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 关闭页面
		 */
		@JavascriptInterface
		public void NotFileRoot(){
			finish();
		}
		
		/**
		 * 显示下载按钮
		 */
		@JavascriptInterface
		public void BlockDownloadBtn(){
			if(rightTitle==null){
				return;
			}
			// Sent through the handler because this bridge method runs off the UI thread.
			// rightTitle is null only before initView has run.
			handler.sendEmptyMessage(2);
		}
		
		//弹出下载提示框
		public void downloadFile(final OffLineFileModel model){
			SysAlertDialog.showAlertDialog(SchoolDatasWebActivity.this, 
					"下载提示", 
					"当前文件需要下载才能查看，确定是否下载？", 
					"确定", 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//开启下载服务
							Intent intent = new Intent(SchoolDatasWebActivity.this, DownLoadService.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("offLineFileModel", model);
							intent.putExtras(bundle);
							startService(intent);
							handler.sendEmptyMessage(1);
						}
					}, 
					"取消", 
					null);
		}
	}
	
	/**
	 * True only if target's canonical path starts with base's canonical path plus a separator. The
	 * separator is added so that base "/sd/dl" does not match "/sd/dl2/x", and any IOException
	 * counts as outside.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void getData() {
		// The URL carries the stored web token and device, action code 4 and an empty Param.
		strURL = String.format("http://oa.school.example:4170/oa_AppUserLogin/AppUserLogin?Token=%s&Device=%s&ActionCode=%d&Param=%s", 
				AppConfig.getInstance().getWebToken(), AppConfig.getInstance().getDevice(), 4, "");
	}
	
	/**下载图片*/
	private void downLoadPicture(final OffLineFileModel offLineFileModel) {
		// Any existing file at this path is deleted and recreated empty before the download writes
		// into it. A failure to create it is only logged, and the download still starts.
		File file = new File(offLineFileModel.getPath());
		try {
			if (!file.exists()){
				file.createNewFile();
			}else{
				file.delete();
				file.createNewFile();
			}
		} catch (IOException e) {
			//文件创建失败
			e.printStackTrace();
		}
		// Message 6 opens the progress dialog before the request begins, so that progress messages
		// 4 have a dialog to update.
		handler.sendEmptyMessage(6);
		XYOKHttpClient.downLoadFile(offLineFileModel.getDownloadUrl(), file, new HttpResponseHandler(){

			@Override
			public void onProgress(int progress) {
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = progress;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(int errtype, String errStr) {
				handler.sendEmptyMessage(5);
			}

			@Override
			public void onSuccess(JSONObject result) {
				handler.sendEmptyMessage(3);
				offLineFileModel.setDownLoadDate(System.currentTimeMillis());
				//判断是否加密
				if(offLineFileModel.getType().endsWith(OffLineFileModel.ENCRYPT_CODE1)
						|| offLineFileModel.getType().endsWith(OffLineFileModel.ENCRYPT_CODE2)){
					
				}else{
					//文件加密
					String oldPath = offLineFileModel.getPath();
					String path = oldPath+OffLineFileModel.ENCRYPT_CODE1;
					FileAESUtil.setAESFile(oldPath, path);
					offLineFileModel.setPath(path);
					offLineFileModel.setType(offLineFileModel.getType()+OffLineFileModel.ENCRYPT_CODE1);
				}
				
				//下载完成，1、存储本次下载信息
				OffLineFileListHelper.getInstance().insertData(offLineFileModel);
				//2、启动图片浏览界面
				String tempFileType = offLineFileModel.getType();
				if(tempFileType.endsWith(OffLineFileModel.ENCRYPT_CODE1)||tempFileType.endsWith(OffLineFileModel.ENCRYPT_CODE2)){
					tempFileType = tempFileType.substring(0, tempFileType.length()-2);
				}
				//判断是否是GIF
				if(tempFileType.equalsIgnoreCase("gif")
						|| tempFileType.equalsIgnoreCase("GIF")){
					OpenFileUtil.getInstance().openLocalFile(offLineFileModel);
				}else{
					Intent intent = new Intent(SchoolDatasWebActivity.this, OffLinePictureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("offLineFileModel", offLineFileModel);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}});
	}
	

}
