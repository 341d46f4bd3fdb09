package com.xy.gl.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.gl.R;
import com.xy.gl.activity.RongIM.ConversationListEXFragment;
import com.xy.gl.activity.class_circle.RelatedDynamicActivity;
import com.xy.gl.activity.contacts.RecentDynamicActivity;
import com.xy.gl.activity.home.bazaar.CultureSchoolOrTeacherActivity;
import com.xy.gl.activity.home.consult.RecruitStuManagerActivity;
import com.xy.gl.activity.home.plan.WorkPlantCalendarActivity;
import com.xy.gl.activity.home.workflow.WorkStreamActivity;
import com.xy.gl.activity.my.LoginActivity;
import com.xy.gl.adapter.other.MainOperatedGridAdpater;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseFragmentActivity;
import com.xy.gl.app.MyAppApplication;
import com.xy.gl.fragment.contacts.AddressBookPageFragment;
import com.xy.gl.fragment.home.HomePageFragment;
import com.xy.gl.fragment.my.MyPageFragment;
import com.xy.gl.http.VersionManager;
import com.xy.gl.model.other.OperatedItemBtnModel;
import com.xy.gl.model.work.school.OffLineFileModel;
import com.xy.gl.service.DownLoadService;
import com.xy.gl.util.UserUtils;
import com.xy.gl.util.XYSoundHint;
import com.xy.gl.view.TextImageView;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener
{
    // 工作 tab, 消息 tab, 通讯录 tab, 我的tab
    private LinearLayout m_WorkTab, m_AddressBookTab, m_MyTab;
    private RelativeLayout m_MessageTab;
    // 工作 icon. 消息  icon, 通讯录 icon, 我的 icon
    private TextImageView m_WorkImg, m_MessageImg, m_AddressBookImg, m_MyImg;
    // 更多按钮, 取消按钮
    private TextImageView m_ButtomAdd, m_ButtomCancel;
    // 用于展示  工作 图标, 消息 图标, 通讯录 图标, 我的 图标
    private TextView[] m_IconArr = null;
    // 工作 标注, 消息 标注, 通讯录 标注, 我的 标注
    private TextView m_WorkText, m_MessageText, m_AddressBookText, m_MyText;
    // 工作红点, 消息红点, 我的红点
    private TextView isShowWorkNew, isShowMessageNew, isShowMyNew;
    // 用于切换  工作 标注, 消息 标注, 通讯录 标注, 我的 标注
    private TextView[] m_TextArr = null;

    private String[] m_checkedIconArr = null;
    private String[] m_normalIconArr = null;

    private static ArrayList<Fragment> mainFragmentList;
    private FragmentManager m_Fm;
    private FragmentTransaction m_Ft;
    private Fragment m_Fragment;

    private long m_nLastExitTimeStamp; // 最后一次退出时的时间戳
    private int lastCheckIndex; // 前一次选中的工具栏的下标
    private int showModule = 0; // 需要显示的模块

    private int loadingType;//服务器加载中(0正空/1版本检测/2下载)
    private DynamicNewMsgReceiver dynamicReceiver;
    private VersionManager m_vManager;
    private String m_sReVerName, m_sDownUrl;
    private GridView m_gvMoreOperatedItems;
    private List<OperatedItemBtnModel> MoreOperatedItemList;
    private MainOperatedGridAdpater operatedGridAdpater;
    private RelativeLayout m_rlMoreOperatedLayout;

    @SuppressLint("NewApi")
    private Handler m_vcHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            SysAlertDialog.cancelLoadingDialog();
            loadingType = 0;
            switch (msg.what)
            {
                case 0:// 检测失败
                    SysAlertDialog.showAutoHideDialog(MainActivity.this, "温馨提示", "版本检测失败!", Toast.LENGTH_SHORT);
                    break;
                case 2:// 版本新，检测到新版本
                    AppConfig.getInstance().setIsHaveVersionUpdate(true);
                    Dialog dialog1 = SysAlertDialog.showAlertDialog(MainActivity.this, "温馨提示", "检测到新版本V" + m_sReVerName + "，立即下载安装！", "立即下载", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            downUpdate(false);
                        }
                    }, "以后更新", null);
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.setCancelable(false);
                    if (m_Fragment instanceof MyPageFragment) ((MyPageFragment) m_Fragment).setView();
                    else isShowMyNew.setVisibility(View.VISIBLE);
                    break;
                case 3:// 版本低，检测到新版本
                    AppConfig.getInstance().setIsHaveVersionUpdate(true);
                    Dialog dialog2 = SysAlertDialog.showAlertDialog(MainActivity.this, "温馨提示", "当前版本过低已无法正常使用,请点击\n下载安装到最新版本V" + m_sReVerName + "！", "立即下载", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            downUpdate(true);
                        }
                    }, null, null);
                    dialog2.setCanceledOnTouchOutside(false);
                    dialog2.setCancelable(false);
                    if (m_Fragment instanceof MyPageFragment) ((MyPageFragment) m_Fragment).setView();
                    else isShowMyNew.setVisibility(View.VISIBLE);
                    break;
                default:
                    return false;
            }
            return true;
        }

        // 跟进更新
        private void downUpdate(boolean isDismissDialog)
        {
            loadingType = 2;
            OffLineFileModel offLineFileModel = new OffLineFileModel();
            String sFileName = "update_gl.apk";
            File file = new File(PathUtils.getInstance().getXYDownloadPath(), sFileName);
            offLineFileModel.setName("管理端v" + m_sReVerName);
            offLineFileModel.setType("apk");
            offLineFileModel.setPath(file.getAbsolutePath());
            offLineFileModel.setDownloadUrl(m_sDownUrl);
            offLineFileModel.setApk(true);
            Intent intent = new Intent(MainActivity.this, DownLoadService.class);
            intent.putExtra("offLineFileModel", offLineFileModel);
            startService(intent);
            AppConfig.getInstance().setIsHaveVersionUpdate(false);
            if (!isDismissDialog) return;
            Dialog dialog = SysAlertDialog.showAlertDialog(MainActivity.this, "版本更新提示", "正在下载中，请等待下载完成后\n安装到最新版本V" + m_sReVerName + "！", null, null, null, null);
            dialog.setCanceledOnTouchOutside(false);
        }
    });

    private IUnReadMessageObserver iUnReadMessageObserver = new IUnReadMessageObserver()
    {
        @Override
        public void onCountChanged(int i)
        {
            UserUtils.getInstance().setUnreadCount(i);
            if (lastCheckIndex != 1 && isShowMessageNew != null)
                isShowMessageNew.setVisibility(UserUtils.getInstance().getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_main);
        initView();
        initData();
    }

    // 初始化界面控件
    private void initView()
    {
        // 初始化四个 tab
        m_WorkTab = (LinearLayout) findViewById(R.id.ll_tab_worl);
        m_WorkTab.setOnClickListener(this);
        m_MessageTab = (RelativeLayout) findViewById(R.id.rl_tab_message);
        m_MessageTab.setOnClickListener(this);
        m_AddressBookTab = (LinearLayout) findViewById(R.id.ll_tab_address_book);
        m_AddressBookTab.setOnClickListener(this);
        m_MyTab = (LinearLayout) findViewById(R.id.ll_tab_my);
        m_MyTab.setOnClickListener(this);

        // 初始化四个 tab 图标
        m_WorkImg = (TextImageView) findViewById(R.id.tiv_tab_work);
        m_MessageImg = (TextImageView) findViewById(R.id.tiv_tab_message);
        m_AddressBookImg = (TextImageView) findViewById(R.id.tiv_tab_address_book);
        m_MyImg = (TextImageView) findViewById(R.id.tiv_tab_my);
        m_IconArr = new TextImageView[]{m_WorkImg, m_MessageImg, m_AddressBookImg, m_MyImg};

        // 初始化四个 tab 按钮
        m_WorkText = (TextView) findViewById(R.id.tv_tab_work);
        m_MessageText = (TextView) findViewById(R.id.tv_tab_message);
        m_AddressBookText = (TextView) findViewById(R.id.tv_tab_address_book);
        m_MyText = (TextView) findViewById(R.id.tv_tab_my);
        m_TextArr = new TextView[]{m_WorkText, m_MessageText, m_AddressBookText, m_MyText};

        // 初始化更多按钮
        m_ButtomAdd = (TextImageView) findViewById(R.id.tiv_main_buttom_add);
        m_ButtomAdd.setOnClickListener(this);

        // 初始化四个 tab 右上角的红点显示状态
        isShowWorkNew = (TextView) findViewById(R.id.tv_show_work_is_new);
        isShowWorkNew.setVisibility(View.GONE);
        isShowMessageNew = (TextView) findViewById(R.id.tv_show_message_is_new);
        isShowMessageNew.setVisibility(View.GONE);
        isShowMyNew = (TextView) findViewById(R.id.tv_show_my_is_new);
        isShowMyNew.setVisibility(View.GONE);

        // 初始化更多按钮布局
        m_rlMoreOperatedLayout = (RelativeLayout) findViewById(R.id.rl_main_more_operated_layout);
        m_rlMoreOperatedLayout.setVisibility(View.GONE);
        m_rlMoreOperatedLayout.setOnClickListener(this);
        // 初始化取消按钮布局
        m_ButtomCancel = (TextImageView) findViewById(R.id.tiv_main_more_operated_cancel);
        m_ButtomCancel.setTypeface(fontFace);
        m_ButtomCancel.setText("B");
        m_ButtomCancel.setOnClickListener(this);
        // 初始设定更多布局下的背景图片透明度
        ImageView iv_bg = (ImageView) m_rlMoreOperatedLayout.findViewById(R.id.iv_main_more_operated_bg);
        iv_bg.getBackground().setAlpha(230);// 0~255透明度值
        // 添加更多操作项
        m_gvMoreOperatedItems = (GridView) findViewById(R.id.gv_main_more_operated_items);
        m_gvMoreOperatedItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                OperatedItemBtnModel model = operatedGridAdpater.getItem(position);
                Intent intent = new Intent();
                switch (model.getId())
                {
                    case 0:
                        intent.setClass(MainActivity.this, WorkPlantCalendarActivity.class);
                        intent.putExtra("Type", 1);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(MainActivity.this, WorkStreamActivity.class);
                        intent.putExtra("actiontype", 4);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(MainActivity.this, RecruitStuManagerActivity.class);
                        intent.putExtra("pageAction", 3);
                        startActivity(intent);
                        break;
                }
                m_rlMoreOperatedLayout.setVisibility(View.GONE);
            }
        });

        // 设置字体样式
        m_WorkImg.setTypeface(fontFace);
        m_MessageImg.setTypeface(fontFace);
        m_AddressBookImg.setTypeface(fontFace);
        m_MyImg.setTypeface(fontFace);
        m_ButtomAdd.setTypeface(fontFace);

        m_checkedIconArr = new String[]{getStr(R.string.tab_homepage_checked_icon), "&", getStr(R.string.tab_address_book_checked_icon), getStr(R.string.tab_my_checked_icon)};
        m_normalIconArr = new String[]{getStr(R.string.tab_homepage_normal_icon), getStr(R.string.tab_message_normal_icon), getStr(R.string.tab_address_book_normal_icon), "'"};

        if (RongIM.getInstance() != null) RongIM.getInstance().addUnReadMessageCountChangedObserver(iUnReadMessageObserver, Conversation.ConversationType.PRIVATE);
    }

    private void initData()
    {
        AppConfig.getInstance().setCrashHappen(false);
        Intent intent = getIntent();
        String sClassName = intent.getAction();
        if ("XGPushReceiver".equals(sClassName))
        {
            setPushActivity(intent);
        } else if ("LoginActivity".equals(sClassName))
        {
            if (!UserUtils.getInstance().userIsLogin())
            {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        } else if ("IMPushNotificationReceiver".equals(sClassName))
        {
            showModule = 1;
            int nMsgType = intent.getIntExtra("PushOpenType", 0);
            if (nMsgType == 2)
            {
                String sTargetId = intent.getStringExtra("TargetId");
                String sTargetIds = intent.getStringExtra("Title");
                if (RongIM.getInstance() != null)
                    RongIM.getInstance().startPrivateChat(this, sTargetId, TextUtils.isEmpty(sTargetIds) ? "会话聊天" : sTargetIds);
            }
        }
        // 版本检测
        onVerCheck();

        // 初始化动态有新消息的消息接收器
        dynamicReceiver = new DynamicNewMsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xy.gl.activity.action.DYNAMIC_NEW_MESSAGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(dynamicReceiver, filter);

        if (UserUtils.getInstance().getUserState() == 0)
            selfMotionAnewLogin(4);
        else if (UserUtils.getInstance().checkIsOvertime()) selfMotionAnewLogin(1);

        // 初始化功能界面
        checkRefresh();
    }

    private void checkRefresh()
    {
        if (mainFragmentList != null) mainFragmentList.clear();
        setFragment();
        if (MoreOperatedItemList != null) MoreOperatedItemList.clear();
        setMoreItemList();
    }

    // 设置fragment
    private void setFragment()
    {
        if (mainFragmentList == null || mainFragmentList.size() <= 0)
        {
            mainFragmentList = new ArrayList<Fragment>();
            mainFragmentList.add(new HomePageFragment());//首页
            mainFragmentList.add(new ConversationListEXFragment());//会话列表
            mainFragmentList.add(new AddressBookPageFragment());//通讯录页
            mainFragmentList.add(new MyPageFragment());//我的信息页
        }
        m_Fm = getSupportFragmentManager();
        m_Ft = m_Fm.beginTransaction();
        for (int i = 0; i < mainFragmentList.size(); i++)
        {
            Fragment oldFragment = m_Fm.findFragmentByTag("main_tab_" + i);
            if (oldFragment != null) m_Ft.remove(oldFragment);
            m_Ft.add(R.id.fl_main_content, mainFragmentList.get(i), "main_tab_" + i).hide(mainFragmentList.get(i));
        }
        m_Ft.commit();
        m_IconArr[showModule].setSelected(false);
        setTabSelection(showModule);
    }

    // 设置底部更多操作列表项
    private void setMoreItemList()
    {
        if (MoreOperatedItemList == null || MoreOperatedItemList.size() <= 0)
        {
            MoreOperatedItemList = new ArrayList<OperatedItemBtnModel>();
            if (UserUtils.getInstance().checkJurisdictionIsCanDo(2)) MoreOperatedItemList.add(new OperatedItemBtnModel(0, R.drawable.main_more_operated_item_circle_bg1, "9", "新建计划"));
            if (UserUtils.getInstance().checkJurisdictionIsCanDo(3)) MoreOperatedItemList.add(new OperatedItemBtnModel(1, R.drawable.main_more_operated_item_circle_bg2, ";", "新建工作流"));
            if (UserUtils.getInstance().checkJurisdictionIsCanDo(4004)) MoreOperatedItemList.add(new OperatedItemBtnModel(2, R.drawable.main_more_operated_item_circle_bg3, ":", "添加学员"));
        }
        operatedGridAdpater = new MainOperatedGridAdpater(this, MoreOperatedItemList, fontFace);
        m_gvMoreOperatedItems.setAdapter(operatedGridAdpater);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        int nPageAction = 0;
        String sClassName = intent.getAction();
        if ("SetGroupInfoActivity".equals(sClassName))
        {
            ((AddressBookPageFragment) mainFragmentList.get(2)).onRefreshData(intent);
        } else if ("ContactsDetailInfoActivity".equals(sClassName))
        {
            setTabSelection(1);
            String sTargetId = intent.getStringExtra("UserID");
            String sTargetIds = intent.getStringExtra("UserName");
            if (RongIM.getInstance() == null) return;
            RongIM.getInstance().startPrivateChat(this, sTargetId, TextUtils.isEmpty(sTargetIds) ? "会话聊天" : sTargetIds);
        } else if ("XGPushReceiver".equals(sClassName))
        {
            setPushActivity(intent);
        } else if ("AccountSecurityActivity".equals(sClassName))
        {
            Intent intent1 = new Intent(this, LoginActivity.class);
            startActivity(intent1);
            finish();
        } else if ("LoginActivity".equals(sClassName))
        {
            if (UserUtils.getInstance().userIsLogin())
            {
                checkRefresh();
            } else
            {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        } else if ("IMPushNotificationReceiver".equals(sClassName))
        {
            setTabSelection(1);
            int nMsgType = intent.getIntExtra("PushOpenType", 0);
            if (nMsgType == 2)
            {
                String sTargetId = intent.getStringExtra("TargetId");
                String sTargetIds = intent.getStringExtra("Title");
                if (RongIM.getInstance() == null) return;
                RongIM.getInstance().startPrivateChat(this, sTargetId, TextUtils.isEmpty(sTargetIds) ? "会话聊天" : sTargetIds);
            }
        } else if ("SignOutDetailsActivity".equals(sClassName))
        {
            nPageAction = getIntent().getIntExtra("pageAction", 0);
            switch (nPageAction)
            {
                case 5:
                case 6:
                    String schOrTeaID = getIntent().getStringExtra("SchOrTeaID");
                    intent.setClass(this, CultureSchoolOrTeacherActivity.class);
                    intent.putExtra("SchOrTeaID", schOrTeaID);
                    intent.putExtra("pageAction", nPageAction);
                    intent.putExtra("PageActionType", nPageAction == 5 ? 1 : 2);
                    startActivity(intent);
                    break;
                case 4:
                    String visitToID = getIntent().getStringExtra("VisitToID");
                    intent = new Intent(this, RecruitStuManagerActivity.class);
                    intent.putExtra("VisitToID", visitToID);
                    intent.putExtra("pageAction", nPageAction);
                    startActivity(intent);
                    break;
            }
        }
    }

    // 接收点击通知消息时设置要打开的Activity类名及传递的参数
    private void setPushActivity(Intent intent)
    {
        int nActionCode = intent.getIntExtra("ActionCode", 0);
        switch (nActionCode)
        {
            case 101:// 最近动态
                startActivity(new Intent(this, RecentDynamicActivity.class));
                break;
            case 110:// 检测最新版本
                onVerCheck();
                break;
            case 262:// 退出班级、解散班级
                String groupID = intent.getStringExtra("ID");
                if (TextUtils.isEmpty(groupID)) break;
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupID, null);
                RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupID, null);
                break;
            case 300:// 班级圈
                startActivity(new Intent(this, RelatedDynamicActivity.class));
                break;
            default:
                if (nActionCode == 900) selfMotionAnewLogin(2);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (m_Fragment instanceof HomePageFragment) ((HomePageFragment) m_Fragment).initData();
        else if (isShowWorkNew != null)
        {
            if (UserUtils.getInstance().getSystemNewMsg() == 1 || UserUtils.getInstance().getDynamicNewMsg() == 1) isShowWorkNew.setVisibility(View.VISIBLE);
            else isShowWorkNew.setVisibility(View.GONE);
        }
        if (lastCheckIndex == 1 && isShowMessageNew != null) isShowMessageNew.setVisibility(UserUtils.getInstance().getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (dynamicReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(dynamicReceiver);
        if (RongIM.getInstance() != null) RongIM.getInstance().removeUnReadMessageCountChangedObserver(iUnReadMessageObserver);
    }

    @Override
    public void onBackPressed()
    {
        if (m_rlMoreOperatedLayout.getVisibility() == View.VISIBLE)
        {
            m_rlMoreOperatedLayout.setVisibility(View.GONE);
        } else
        {
            if (SystemClock.uptimeMillis() - m_nLastExitTimeStamp < 2500)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onAppExit();
                    }
                });
                super.onBackPressed();
            } else
            {
                m_nLastExitTimeStamp = SystemClock.uptimeMillis();
                toast("再次点击退出应用");
            }
        }
    }

    private void onAppExit()
    {
        MyAppApplication.getInstance().exitApp(getApplicationContext(), false);
    }

    /**
     * 根据传入的索引值加载相应的 fragment
     *
     * @param index 要选中的 tab 下标
     */
    public void setTabSelection(int index)
    {
        if (m_IconArr[index].isSelected() && m_TextArr[index].isSelected()) return;
        for (int i = 0; i < m_IconArr.length; i++)
        {
            m_IconArr[i].setSelected(false);
            m_TextArr[i].setSelected(false);
            m_IconArr[i].setText(m_normalIconArr[i]);
        }
        m_IconArr[index].setSelected(true);
        m_TextArr[index].setSelected(true);
        if (m_IconArr[index].isSelected()) m_IconArr[index].setText(m_checkedIconArr[index]);
        m_Ft = m_Fm.beginTransaction();
        Fragment fragment2Hide = mainFragmentList.get(lastCheckIndex);
        m_Fragment = mainFragmentList.get(index);
        if (lastCheckIndex == index) m_Ft.show(m_Fragment);
        else m_Ft.hide(fragment2Hide).show(m_Fragment);
        m_Ft.commit();
        if (m_Fragment instanceof HomePageFragment)
        {
            if (lastCheckIndex != 0)
            {
                isShowWorkNew.setVisibility(View.GONE);
                ((HomePageFragment) m_Fragment).initData();
            }
        } else if (m_Fragment instanceof ConversationListEXFragment)
        {
            UserUtils.getInstance().setUnreadCount(0);
            isShowMessageNew.setVisibility(View.GONE);
        } else if (m_Fragment instanceof MyPageFragment)
        {
            isShowMyNew.setVisibility(View.GONE);
            ((MyPageFragment) m_Fragment).setView();
        }
        lastCheckIndex = index;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_tab_worl:
                setTabSelection(0);
                break;
            case R.id.rl_tab_message:
                setTabSelection(1);
                break;
            case R.id.ll_tab_address_book:
                setTabSelection(2);
                break;
            case R.id.ll_tab_my:
                setTabSelection(3);
                break;
            case R.id.tiv_main_buttom_add://弹出更多
                m_rlMoreOperatedLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tiv_main_more_operated_cancel://关闭更多弹出窗体
                m_rlMoreOperatedLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void selfMotionAnewLogin(int loginmode)
    {
        XYSoundHint.getInstance().receiveMessage();
        UserUtils.getInstance().isAnewLogin(this, loginmode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onVerCheck()
    {
        if (loadingType != 0)
        {
            SysAlertDialog.showAutoHideDialog(MainActivity.this, "", loadingType == 1 ? "正在加载中，请稍后！" : "正在下载最新版本中，请稍后！", Toast.LENGTH_SHORT);
            return;
        }
        if (m_vManager == null) m_vManager = new VersionManager(this);
        loadingType = 1;
        ThreadPoolUtils.execute(new Runnable()
        {// 开启线程检查版本更新
            @Override
            public void run()
            {
                Map<String, String> map = m_vManager.getVersionServerInfo();
                if (map.get("requestState").equals("error"))
                {
                    m_vcHandler.sendMessage(m_vcHandler.obtainMessage(0));
                    return;
                }
                int updateType = Integer.parseInt(map.get("updateType"));
                m_sReVerName = map.get("serverVersion");
                m_sDownUrl = map.get("downUrl");
                switch (updateType)
                {
                    case 1:
                        m_vcHandler.sendMessage(m_vcHandler.obtainMessage(2));
                        break;
                    case 2:
                        m_vcHandler.sendMessage(m_vcHandler.obtainMessage(3));
                        break;
                    default:
                        // 无需更新，结束检测状态
                        loadingType = 0;
                        break;
                }
            }
        });
    }

    // 动态有新消息的广播接收器
    class DynamicNewMsgReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            int nType = intent.getIntExtra("ActionCode", 0);
            switch (nType)
            {
                case 101://系统新消息
                    UserUtils.getInstance().setSystemNewMsg(1);
                    if (m_Fragment instanceof HomePageFragment) ((HomePageFragment) m_Fragment).initData();
                    else isShowWorkNew.setVisibility(View.VISIBLE);
                    break;
                case 300://班级动态有新消息
                    UserUtils.getInstance().setDynamicNewMsg(1);
                    if (m_Fragment instanceof HomePageFragment) ((HomePageFragment) m_Fragment).initData();
                    else isShowWorkNew.setVisibility(View.VISIBLE);
                    break;
                case 500:
                case 600:
                    intent.putExtra("IsRefreshContactsList", true);
                    ((AddressBookPageFragment) mainFragmentList.get(2)).onRefreshData(intent);
                    break;
                case 110:
                    AppConfig.getInstance().setIsHaveVersionUpdate(true);
                    if (m_Fragment instanceof MyPageFragment) ((MyPageFragment) m_Fragment).setView();
                    else isShowMyNew.setVisibility(View.VISIBLE);
                    break;
                case 262:
                    String groupID = intent.getStringExtra("ID");
                    if (TextUtils.isEmpty(groupID)) break;
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupID, null);
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupID, null);
                    break;
            }
        }
    }
}
