/*
 * Sets up process-wide services when the app process starts, in this order: a crash handler, app
 * configuration, image loading, push registration, instant messaging, maps, a launcher badge reset
 * and the video SDK. The constructor stores the instance in a static field so other code can reach
 * it through getInstance. Push registration reads login state from AppConfig and UserUtils, so
 * AppConfig must be initialised before it. exitApp either ends the process after a crash or
 * records the login time on a normal exit.
 */
package com.xy.gl.app;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.android.tpush.XGPushManager;
import com.xy.gl.R;
import com.xy.gl.activity.RongIM.MyExtensionModule;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.receiver.XGPushReceiver;
import com.xy.gl.util.MyCrashHandler;
import com.xy.gl.util.UserUtils;
import com.xy.utils.Log;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;

public class MyAppApplication extends MultiDexApplication
{
    /**
     * Set once by the constructor. Android builds one Application per process before any component
     * runs, so this is non-null by the time activities call getInstance.
     */
    private static MyAppApplication m_gInstance;

    public static MyAppApplication getInstance()
    {
        return m_gInstance;
    }

    public MyAppApplication()
    {
        m_gInstance = this;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        MyCrashHandler.getInstance().init(this);

        // Must precede initXGPush, which reads the login hash from AppConfig.
        AppConfig.getInstance().init(this);

        initImageLoader();

        //初始化信鸽推送
        initXGPush();

        // RongIM 华为和小米推送配置
        RongPushClient.registerHWPush(this);
        // 注册小米推送
        RongPushClient.registerMiPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

        //融云初始化
        RongIM.init(this);
        // 注册自定义扩展（小视频插件）
        RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());

        //百度地图初始化
        SDKInitializer.initialize(getApplicationContext());

        //清除角标
        LauncherBadgeHelper.resetBadgeCount(this);

        //阿里云视频的初始化SDK
        AlibabaSDK.asyncInit(this, new InitResultCallback() {

            @Override
            public void onSuccess() {
                // On success, HTTP DNS is enabled for the media service; on failure only the code
                // and message are logged.
                Log.e("MyAppApplication","-----initTaeSDK----onSuccess()-------");
                MediaService mediaService = AlibabaSDK.getService(MediaService.class);
                MediaService.enableHttpDNS();
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("MyAppApplication","-------onFailure----msg:"+msg+"  code:"+code);
            }
        });

    }


    /**
     * 设置Imageloader的配置信息
     */
    private void initImageLoader()
    {

        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.home_img_def) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.theme_load_image_isavailable) // 设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)) // 设置成淡入显示
                .build(); // 创建配置过得DisplayImageOption对象

        // Global loader settings: later ImageLoader calls use these defaults unless they pass
        // their own options.
        ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(getApplicationContext());

        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal threads such as
        // the UI thread.
        configuration.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps one decoded size of each image in the memory cache instead of holding several
        // sizes of the same image.
        configuration.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI.
        configuration.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        configuration.defaultDisplayImageOptions(options);
        configuration.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO loads the most recently requested image first, ahead of older queued requests.
        configuration.tasksProcessingOrder(QueueProcessingType.LIFO);
        configuration.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration.build());
    }

    /**
     * 信鸽初始化
     */
    private void initXGPush(){
        // Logged-in users with a stored login hash get an account tag and targeting tags; everyone
        // else registers with "*".
        if (UserUtils.getInstance().userIsLogin()
                &&!TextUtils.isEmpty(AppConfig.getInstance().getLoginHashStr()))
        {
            // Takes the last six characters of the login ID, so "abc9876543" gives "876543"; an ID
            // shorter than six characters makes substring throw.
            String loginId = UserUtils.getInstance().userLoginId();
            // 取登录ID的后6位
            String loginIdSuffix = loginId.substring(loginId.length()-6);

            // Builds prefix_suffix_hash: with suffix "876543" and hash "h1" the account becomes
            // pushTagPrefix + "_876543_h1", passed to registerPush.
            String pushTag= XGPushReceiver.pushTagPrefix+"_"+loginIdSuffix+"_"+AppConfig.getInstance().getLoginHashStr();
            XGPushManager.registerPush(getApplicationContext(), pushTag);
            UserInfoModel userInfo = UserUtils.getInstance().getUserInfo(this);
            // Tags let pushes target user type, job position and department; a missing profile
            // falls back to user type 0.
            if (userInfo!=null){
                //设置用户类型的标签
                XGPushManager.setTag(getApplicationContext(),XGPushReceiver.pushTagPrefix+"_UserType_"+userInfo.getUserType());
                //设置岗位的标签
                if (!TextUtils.isEmpty(userInfo.getJobPositionID())){
                    XGPushManager.setTag(getApplicationContext(),XGPushReceiver.pushTagPrefix+"_j_"+userInfo.getJobPositionID());
                }
                //设置部门ID
                if (!TextUtils.isEmpty(userInfo.getDeptID())){
                    XGPushManager.setTag(getApplicationContext(),XGPushReceiver.pushTagPrefix+"_Dept_"+userInfo.getDeptID());
                }
            }else {
                XGPushManager.setTag(getApplicationContext(),XGPushReceiver.pushTagPrefix+"_UserType_0");
            }
            //所有用户的公共标签
            XGPushManager.setTag(getApplicationContext(),"xyy"+XGPushReceiver.pushTagPrefix);
        }else {
            // Anonymous registration, with "*" as the account.
            XGPushManager.registerPush(getApplicationContext(),"*");
        }
    }


    /**
     * With isSystemCrash true it records the crash flag and ends the process. Otherwise it saves
     * the current system time as the login time and only requests garbage collection. Any
     * exception is caught and ignored.
     */
    public void exitApp(Context context, boolean isSystemCrash){
        try {
            if (isSystemCrash){
                ActivityManager activityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                // Set before the kill calls because no code in this process runs after
                // killProcess.
                AppConfig.getInstance().setCrashHappen(true);
                // Kills this package's background processes, then the current process; System.exit
                // follows as a further exit call.
                activityMgr.killBackgroundProcesses(context.getPackageName());
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }else{
                // Login time is stored only when a user is logged in and a non-empty system time
                // is available.
                if (!TextUtils.isEmpty(UserUtils.getInstance().userLoginId())){
                    String systemTime = UserUtils.getInstance().getSystemTime();
                    if (!TextUtils.isEmpty(systemTime)){
                        AppConfig.getInstance().setLoginTime(systemTime);
                    }
                }
                System.gc();
            }
        }catch (Exception e){
        }
    }

}
