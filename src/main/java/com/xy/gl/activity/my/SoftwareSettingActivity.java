/*
 * Runs the app's software-settings screen, which shows the installed version, an update notice and
 * the cache size, and has rows that open the about and feedback screens, check for updates, clear
 * caches or call the client hotline. An update check shows a loading dialog and runs
 * VersionManager on a pool thread. The worker stores the server version and download URL in
 * fields, then posts a code from 0 to 3 to m_vcHandler, which shows the matching dialog and can
 * hand an OffLineFileModel to DownLoadService. The field loadingType is shared between those steps
 * and stops a second check from starting while one is running. A hotline call needs CALL_PHONE; if
 * it is missing, PermissionsActivity is started with request code 101 and onActivityResult places
 * the call.
 */
package com.xy.gl.activity.my;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xy.gl.R;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.VersionManager;
import com.xy.gl.model.work.school.OffLineFileModel;
import com.xy.gl.service.DownLoadService;
import com.xy.gl.view.TextImageView;
import com.xy.utils.CheckSDSize;
import com.xy.utils.DataCleanManager;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.Map;

/**
 * 软件设置
 */

public class SoftwareSettingActivity extends BaseActivity
{
    /**
     * Created on the first update check and reused by later checks.
     */
    private VersionManager m_vManager;
    private TextView m_tvVersionName;
    private TextView m_tvVersionUpdating;

    /**
     * Written by the worker thread just before it posts its message, so the handler's dialogs and
     * downUpdate read the values from that same check.
     */
    private String m_sReVerName;
    private String m_sDownUrl;
    /**
     * 0 means idle. The handler sets it back to 0 on every message it receives, and downUpdate
     * sets it to 2. After a download starts, no message follows, so it stays 2 and further checks
     * only show the downloading tip.
     */
    private int loadingType;
    private TextImageView m_ClearImgText;
    private LinearLayout m_llClearCache;
    private TextView m_tvCleanCache;
    /**
     * Raw size from CheckSDSize; it is only used to produce the formatted label.
     */
    private double cacheSize;


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_software_setting );
        initView();
        initData();
    }

    private void initView()
    {
        setBackIcon();
        setTitle( getStr( R.string.my_software_setting ) );
        m_tvVersionName = findViewById( R.id.tv_version_name );
        m_tvVersionUpdating = findViewById( R.id.tv_version_updating_name );
        m_tvCleanCache = findViewById( R.id.tv_clear_cache );

        m_ClearImgText = findViewById( R.id.setting_clear_more );
        // The arrow stays disabled until initData gets a non-empty size string; cleanCache
        // disables it again.
        m_ClearImgText.setEnabled( false );
        TextImageView m_VersionImgText = findViewById( R.id.setting_version_more );
        TextImageView m_AdviceImgText = findViewById( R.id.setting_advice_more );
        TextImageView m_AboutImgText = findViewById( R.id.setting_about_more );


        m_VersionImgText.setTypeface( fontFace );
        m_AdviceImgText.setTypeface( fontFace );
        m_ClearImgText.setTypeface( fontFace );
        m_AboutImgText.setTypeface( fontFace );

        m_llClearCache = findViewById( R.id.ll_clear_cache );
        m_llClearCache.setOnClickListener( clickListener );

        findViewById( R.id.ll_version_updating ).setOnClickListener( clickListener );
        findViewById( R.id.rl_about_software ).setOnClickListener( clickListener );
        findViewById( R.id.rl_advice_feedback ).setOnClickListener( clickListener );
        findViewById( R.id.rl_client_phone ).setOnClickListener( clickListener );
    }

    private void initData()
    {
        String versionName = Utils.getVersionName( this );
        m_tvVersionName.setText( "管理端V" + versionName );
        m_tvVersionUpdating.setText( "V" + versionName );
        // The stored flag replaces the plain version text with a pink notice. The handler sets
        // this flag when a check finds an update, and clears it when the app is current or a
        // download starts.
        if ( AppConfig.getInstance().isHaveVersionUpdate() )
        {
            m_tvVersionUpdating.setTextColor( getResources().getColor( R.color.xy_pink ) );
            m_tvVersionUpdating.setText( "有新版本可更新" );
        }

        cacheSize = CheckSDSize.getCacheFileSize( this );
        String cacheSizeStr = DataCleanManager.getFormatSize( cacheSize );
        // An empty formatted string leaves the label at its layout default and the arrow disabled.
        if ( !TextUtils.isEmpty( cacheSizeStr ) )
        {
            m_ClearImgText.setEnabled( true );
            m_tvCleanCache.setText( cacheSizeStr );
        }
    }

    /**
     * 客户热线 申请权限
     */
    private void acquirePermission()
    {
        // If AndPermission reports the permission, the call is placed at once; otherwise the
        // request is delegated to PermissionsActivity.
        if ( AndPermission.hasPermission( this, Manifest.permission.CALL_PHONE ) )
        {
            Intent intent = new Intent( Intent.ACTION_CALL );
            Uri data = Uri.parse( "tel:" + getString( R.string.software_setting_client_phone_num ) );
            intent.setData( data );
            if ( ActivityCompat.checkSelfPermission( this, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED )
            {
                return;
            }
            startActivity( intent );

        } else
        {
            Intent intent = new Intent( this, PermissionsActivity.class );
            intent.putExtra( "permissionsArray", new String[]{Manifest.permission.CALL_PHONE} );
            // The request code 101 is the value onActivityResult matches to retry the call.
            startActivityForResult( intent, 101 );
        }
    }

    /**
     * Dispatches by view id to the row actions; a click on a view with any other id does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View view )
        {
            Intent intent;
            switch ( view.getId() )
            {
                case R.id.rl_about_software:
                    intent = new Intent( SoftwareSettingActivity.this, AboutSoftwareActivity.class );
                    startActivity( intent );
                    break;
                case R.id.rl_advice_feedback:
                    intent = new Intent( SoftwareSettingActivity.this, AdviceFeedbacActivity.class );
                    startActivity( intent );
                    break;
                case R.id.ll_version_updating:
                    onVerCheck();
                    break;
                case R.id.ll_clear_cache:
                    cleanCache();
                    break;
                case R.id.rl_client_phone:
                    acquirePermission();
                    break;
            }
        }
    };


    /**
     * Handler中继
     */
    private Handler m_vcHandler = new Handler( new Handler.Callback()
    {
        @Override
        public boolean handleMessage( Message msg )
        {
            // Every message first closes the loading dialog and clears loadingType, so the next
            // tap can start a new check whatever the result was.
            SysAlertDialog.cancelLoadingDialog();
            loadingType = 0;
            switch ( msg.what )
            {
                // The codes are the worker's updateType plus one, because 0 is kept for a failed
                // request.
                case 0://错误
                    SysAlertDialog.showAutoHideDialog( SoftwareSettingActivity.this, "温馨提示", "版本检测失败!", 0 );
                    break;
                case 1://已是最新版本
                    AppConfig.getInstance().setIsHaveVersionUpdate( false );
                    m_tvVersionUpdating.setText( "已是最新版本" );
                    SysAlertDialog.showAutoHideDialog( SoftwareSettingActivity.this, "温馨提示", "当前为最新版本!", 0 );
                    break;
                case 2://非强制更新
                    AppConfig.getInstance().setIsHaveVersionUpdate( true );
                    SysAlertDialog.showAlertDialog( SoftwareSettingActivity.this, "温馨提示", "检测到新版本V" + m_sReVerName + "，立即下载安装！",
                            "立即下载", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick( DialogInterface dialog, int which )
                                {
                                    downUpdate( false );
                                }
                            }, "以后更新", null ).setCanceledOnTouchOutside( false );
                    break;
                case 3://强制更新
                    AppConfig.getInstance().setIsHaveVersionUpdate( true );
                    SysAlertDialog.showAlertDialog( SoftwareSettingActivity.this, "温馨提示", "当前版本过低已无法正常使用,请点击\n下载安装到最新版本V" + m_sReVerName + "！",
                            "立即下载", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick( DialogInterface dialog, int which )
                                {
                                    downUpdate( true );
                                }
                            }, null, null ).setCanceledOnTouchOutside( false );
                    break;
                default:
                    // Returning false lets the Handler fall back to its own handleMessage for
                    // unknown codes.
                    return false;
            }
            return true;
        }

        // Builds the download job with the fixed name update_gl.apk in the app download folder, so
        // every update download targets the same file path.
        private void downUpdate( boolean isFinish )
        {
            loadingType = 2;
            OffLineFileModel fileModel = new OffLineFileModel();
            File apk = new File( PathUtils.getInstance().getXYDownloadPath(), "update_gl.apk" );
            fileModel.setName( "管理端V" + m_sReVerName );
            fileModel.setType( "apk" );
            fileModel.setPath( apk.getAbsolutePath() );
            fileModel.setDownloadUrl( m_sDownUrl );
            fileModel.setApk( true );
            Intent intent = new Intent( SoftwareSettingActivity.this, DownLoadService.class );
            intent.putExtra( "offLineFileModel", fileModel );
            startService( intent );
            //已开始下载,取消有版本更新标记
            AppConfig.getInstance().setIsHaveVersionUpdate( false );
            // For an optional update the method returns once the service is started. A forced one
            // also shows a buttonless notice that cannot be closed by touching outside it.
            if ( !isFinish )
            {
                return;
            }
            SysAlertDialog.showAlertDialog( SoftwareSettingActivity.this, "版本更新提示", "正在下载中，请等待下载完成后\n安装到最新版本V" + m_sReVerName + "！",
                    null, null, null, null ).setCanceledOnTouchOutside( false );
        }
    } );

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Only handles the result of the permission request from acquirePermission; on RESULT_OK
        // it repeats the same call steps.
        if ( requestCode == 101 )
        {
            if ( resultCode == RESULT_OK )
            {
                Intent intent = new Intent( Intent.ACTION_CALL );
                Uri data_uri = Uri.parse( "tel:" + getString( R.string.software_setting_client_phone_num ) );
                intent.setData( data_uri );
                if ( ActivityCompat.checkSelfPermission( this, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED )
                {
                    return;
                }
                startActivity( intent );

            } else
            {
                // Any result other than RESULT_OK, such as a cancel, ends with this toast and no
                // call.
                toast( "未获取授权，拨打电话失败！" );
            }

        }
    }

    /**
     * 版本更新检测
     */
    protected void onVerCheck()
    {
        // loadingType: 1-加载中 2-下载更新中
        if ( loadingType != 0 )
        {
            // The default tip is for state 2 (download running); state 1 swaps in the loading tip.
            String tip = "正在下载最新版本中，请稍后！";
            if ( loadingType == 1 )
            {
                tip = "正在加载中，请稍后!";
            }
            SysAlertDialog.showAutoHideDialog( this, "", tip, 0 );
            return;
        }
        // Set before the work is queued, so a second tap during the network request hits the early
        // return above.
        loadingType = 1;
        SysAlertDialog.showLoadingDialog( SoftwareSettingActivity.this, "正在检查,最新版本..." );
        if ( m_vManager == null )
        {
            m_vManager = new VersionManager( this );
        }
        //单独开启线程执行
        ThreadPoolUtils.execute( new Runnable()
        {
            @Override
            public void run()
            {
                loadingType = 1;
                Map< String, String > remap = m_vManager.getVersionServerInfo();
                // A requestState of "error" posts code 0, and none of the other map values are
                // read.
                if ( remap.get( "requestState" ).equals( "error" ) )
                {
                    m_vcHandler.sendMessage( m_vcHandler.obtainMessage( 0 ) );
                    return;
                }
                // Maps updateType 0, 1 and 2 to handler codes 1, 2 and 3. For example, a server
                // reply with updateType 2 posts code 3, which shows the forced-update dialog.
                int updateType = Integer.parseInt( remap.get( "updateType" ) );
                // Both fields are filled before the message is posted, so the handler never shows
                // an earlier check's version.
                m_sReVerName = remap.get( "serverVersion" );
                m_sDownUrl = remap.get( "downUrl" );
                switch ( updateType )
                {
                    case 0://不更新
                        m_vcHandler.sendMessage( m_vcHandler.obtainMessage( 1 ) );
                        break;
                    case 1://更新提示
                        m_vcHandler.sendMessage( m_vcHandler.obtainMessage( 2 ) );
                        break;
                    case 2://强制更新
                        m_vcHandler.sendMessage( m_vcHandler.obtainMessage( 3 ) );
                        break;
                }
            }
        } );

    }

    /**
     * Deletes the app cache, temp, image and image-loader disk-cache folders, each only if it
     * exists. It then clears the saved login numbers and resets the label to 0KB. cacheSize is not
     * recalculated here.
     */
    public void cleanCache()
    {

        // 清除应用缓存目录
        if ( getCacheDir().exists() )
        {
            DataCleanManager.deleteFolderFile( getCacheDir().getAbsolutePath() );
        }
        // 清除临时文件目录
        File m_tempPath = new File( PathUtils.getInstance().getXYTempPath() );
        if ( m_tempPath.exists() )
        {
            DataCleanManager.deleteFolderFile( m_tempPath.getAbsolutePath() );
        }
        // 清除图片保存目录
        File m_imagePath = new File( PathUtils.getInstance().getXYImagePath() );
        if ( m_imagePath.exists() )
        {
            DataCleanManager.deleteFolderFile( m_imagePath.getAbsolutePath() );
        }

        // 清除图片加载器的磁盘缓存
        File fileCache = ImageLoader.getInstance().getDiskCache().getDirectory();
        if ( fileCache.exists() )
        {
            DataCleanManager.deleteFolderFile( fileCache.getAbsolutePath() );
        }
        //清空登录号码记录
        AppConfig.getInstance().setLoginNumberJson( "" );

        m_tvCleanCache.setText( "0KB" );
        m_ClearImgText.setEnabled( false );
        SysAlertDialog.cancelLoadingDialog();
    }
}
