/*
 * Sends user, contact, group, chat-history and account requests to one server URL and turns each
 * reply into callbacks. Each public builder method puts its arguments into a JSONObject and passes
 * the caller's action code to operateUserInfo. operateUserInfo gets signed parameters from
 * CRMUtils and posts them through XYOKHttpClient. Six action codes count as paged lists: their
 * replies go item by item to OnListInfoItemLoadListener, their parameters are saved so nextPage
 * can fetch later pages, and other replies go to OnHttpRequestCallback through analysis. The
 * fields mAction, m_bFirstPage, m_nCurrentPage and paramJson are shared by all requests on one
 * instance, so call initlize or initlizePage, depending on the kind of request, before sending
 * one.
 */
package com.xy.gl.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.gl.app.AppConfig;
import com.xy.gl.model.contacts.GroupInfoModel;
import com.xy.gl.model.contacts.HistoryChatRecordContentModel;
import com.xy.gl.model.contacts.HistoryChatRecordModel;
import com.xy.gl.model.contacts.JobPositionModel;
import com.xy.gl.model.contacts.OtherPhoneModel;
import com.xy.gl.model.contacts.RecentDynamicModel;
import com.xy.gl.model.contacts.UserGropInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.my.PhotoListModel;
import com.xy.gl.model.my.UserJurisdictionModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.UserUtils;
import com.xy.net.HttpResponseHandler;
import com.xy.net.MD5;
import com.xy.net.NameValuePair;
import com.xy.net.UploadFile;
import com.xy.net.XYOKHttpClient;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.Log;
import com.xy.utils.SysAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：用户相关信息接口
 */
public class UserInfoManages {
	// 请求成功回调事件
	private OnHttpRequestCallback requestCallback;
	// 请求枚举
	private int mAction;
	// 当前的Context
	private Context m_context;
	// 每页多少条数据
	private int PAGE_SIZE = 20;
	// 当前数据的页数index
	private int m_nCurrentPage;
	// 当前请求的参数JSON (用于nextPage()参数没改变的请求下一页)
	private JSONObject paramJson;
	// 当前分页请求的接口编号 (用于nextPage())
	private int mPageAction;

	/**
	 * m_itemLoadListener 为空表示调用单个信息列表信息的接口<br>
	 * 不为空调用的是列表接口
	 */
	// 页面item数据加载监听事件(监听列表item数据回调时间，回调一次添加一条数据)
	private OnListInfoItemLoadListener m_itemLoadListener;
	// 是否加载的是第一页
	private boolean m_bFirstPage;

	// 请求接口编号
	public final int LOGIN_USER = 1011;
	/**
	 * These codes are compared against the action argument that every builder method receives. The
	 * builders pass the caller's value through unchanged, so these constants only decide how a
	 * reply is routed, parsed and reported. The codes are also handed to CRMUtils.getHttpMD5JM.
	 */
	public final int GET_USER_PHOTOS = 1040;
	public final int UPLOAD_USER_PHOTO = 1041;
	public final int DELETE_USER_PHOTO = 1042;
	public final int USER_DETAILS = 1151;
	public final int UPATE_USER_INFO = 1201;
	public final int SET_LOGIN_HASH = 1901;
	public final int FIND_PSD = 1028;
	public final int CHANGE_PSD = 1027;
	public final int USER_FIND_PWD_VERIFICATION = 1005;
	
	public final int RESPOND_FRIEND_APPLY = 2007;
	public final int CRETATE_GROP = 2105;
	public final int CHANGE_GROP_NAME = 2110;
	public final int DELETE_FRIEND_APPLY = 2021;
	public final int DELETE_FRIEND = 2050;
	public final int MOVE_FRIEND_GROP = 2060;
	public final int DELETE_GROP = 2115;
	public final int START_FRIEND_APPLY = 2005;
	public final int GET_SEARCH_USER_LIST = 2001;
	public final int GET_FRIEND_APPLY_LIST = 2011;
	public final int CHECK_USER_IS_FRIEND = 2015;
	public final int GET_GL_MY_ALL_CONTACTS_LIST = 2200;
	public final int GET_JX_MY_ALL_CONTACTS_LIST = 2230;
	public final int GET_MY_DEPARTENT_LIST = 2400;
	public final int GET_GROUP_LIST = 2500;
	public final int GET_GROUP_DETAILS = 2502;
	public final int CRETATE_GROUP = 2503;
	public final int GET_GROUP_MEMBER_LIST = 2506;
	public final int ADD_GROUP_MEMBER = 2510;
	public final int EXPEL_GROUP_MEMBER = 2515;
	public final int DISSOLVE_GROUP = 2530;
	public final int UPDATE_GROUP_INFO = 2535;
	public final int SET_ADD_CONTACTS = 2004;
	public final int USER_SYSTEM_MESSAGE = 1805;
	
	
	public final int SUBMIT_OPINION_FEEDBACK = 9002;
	public final int GET_JURISDICTION_LIST = 9700;
	public final int GET_RONG_HISTORY_CHAT = 2650;
	public final int GET_RONG_GROUP_HISTORY_CHAT = 2660;
	//扫描条形码二维码登录
	public final int QR_CODE_LOGIN = 105;

	/**
	 * 功能描述：每页的获取的条目数
	 *
	 * @return
	 */
	public int getPageSize() {
		// This value is read when a request is built. Each first-page builder writes it into
		// ShowIndexNum.
		return PAGE_SIZE;
	}

	/**
	 * 功能描述：设置每页的获取的条目数
	 *
	 * @param size
	 */
	public void setPageSize(int size) {
		// A new size only affects requests built after this call. nextPage reuses the saved
		// parameters and replaces only PageIndex, so a list already being paged keeps its old
		// ShowIndexNum.
		this.PAGE_SIZE = size;
	}

	/**
	 * 功能描述：初始化
	 *
	 * @param context
	 * @param requestCallback
	 */
	public void initlize(Context context, OnHttpRequestCallback requestCallback) {
		// Non-list replies only reach analysis when requestCallback is non-null. The catch
		// branches of the builders call it without a null check, so set it before sending any
		// non-list request.
		this.requestCallback = requestCallback;
		this.m_context = context;
	}

	/**
	 * 功能描述：初始化列表页面
	 *
	 * @param context
	 * @param itemLoad
	 *            信息加载监听事件
	 */
	public void initlizePage(Context context, OnListInfoItemLoadListener itemLoad) {
		// List replies are parsed only when this listener is non-null. The context stored here is
		// also used by analysis when it shows an alert dialog.
		this.m_context = context;
		this.m_itemLoadListener = itemLoad;
	}

	/**
	 * 功能描述：登录用户
	 *
	 * @param userName
	 * @param passWord
	 * @param loginHash
	 * @param deviceId
	 */
	public void loginUser(int action, String userName, String passWord, String loginHash, String deviceId) {
		// The password goes into the request unchanged. findPsd and changePsd run theirs through
		// MD5.getXY_MD5 first.
		JSONObject param = new JSONObject();
		try {
			param.put("Phone", userName);
			param.put("PassWord", passWord);
			param.put("LoginHash", loginHash);
			param.put("Device", deviceId);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "loginUser() exception! response:" + e.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		// The two-argument overload sends with isFirstPage true and no upload file. After the
		// send, operateUserInfo stores the fifth signed parameter as the login timestamp when the
		// action equals LOGIN_USER.
		operateUserInfo(action, param);
	}
	/**
	 * 扫描二维码登录
	 *
	 * @param AppQRCodeLogType
	 * @param Token
	 * @param deviceId
	 */
	public void QRCodeLogin(int action, String AppQRCodeLogType, String Token, String deviceId) {
		// The reply is handled by the QR_CODE_LOGIN cases in analysis. On success it reports a
		// fixed message. On failure it reports the raw numeric Code instead of a text message.
		JSONObject param = new JSONObject();
		try {
			param.put("QRCodeParam", AppQRCodeLogType);
			param.put("Token", Token);
			param.put("Device", deviceId);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "QRCodeLogin() exception! response:" + e.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：设置用户的mac地址加密
	 *
	 * @param currUserID
	 *            需要登录的用户id
	 * @param loginHash
	 *            加密MAC地址
	 */
	public void setLoginHash(int action, String currUserID, String loginHash) {
		// On success this reports the same fixed message as the other plain operations. On failure
		// it uses the same code-to-message mapping as LOGIN_USER.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", currUserID);
			param.put("LoginHash", loginHash);

		} catch (JSONException e) {
			Log.d("UserInfoManages", "setLoginHash() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：获取个人相册集合
	 *
	 * @param userID
	 *            需要登录的用户id
	 */
	public void startGetMyPhotosLists(int action, String userID) {
		// Setting the page back to 1 starts a new paged list. Any later nextPage call continues
		// from this request, because operateUserInfo saves its parameters.
		m_nCurrentPage = 1;
		JSONObject param = new JSONObject();
		try {
			param.put("PageIndex", m_nCurrentPage);
			param.put("ShowIndexNum", PAGE_SIZE);
			param.put("UserID", userID);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "startGetMyPhotosLists() exception! paramJson:" + e.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action, "请求参数错误");
			return;
		}
		// Passing true marks this as the first page. If the action is one of the six list codes,
		// the parameters object is kept as paramJson and its PageIndex is changed in place by
		// later nextPage calls.
		operateUserInfo(action, param, true);
	}

	/**
	 * 功能描述:删除单个相片
	 *
	 * @param userID
	 *            用户ID
	 * @param PhotoAlID
	 *            相片Id
	 */
	public void deleteUserPhotos(int action, String userID, String PhotoAlID) {
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", userID);
			param.put("PhotoAlID", PhotoAlID);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "deleteUserPersonalPhotos() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		// A successful reply with the DELETE_USER_PHOTO code reports a fixed delete message. A
		// failure reports its own fixed message.
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:上传读取完成后的照片文件信息
	 *
	 * @param userID
	 *            用户ID
	 * @param imageID
	 *            上传之后返回的唯一标记
	 */
	public void uploadUserImage(int action, String userID, String imageID) {
		// Only the ImageID returned by an earlier upload is sent here. No file goes with this
		// request, so it goes out through asyncPost.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", userID);
			param.put("ImageID", imageID);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "uploadImage() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:读取用户信息
	 *
	 * @param userID
	 *            用户id
	 * @param readUserID
	 *            读取用户id
	 */
	public void getUserDetails(int action, String userID, String readUserID) {
		// With the USER_DETAILS code, analysis turns the reply into a UserInfoModel and fills its
		// job-position and extra-phone lists separately.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", userID);
			param.put("ReadUserID", readUserID);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "getUserDetails() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：修改用户信息
	 *
	 * @param userInfoModel
	 * @param imageID
	 *            文件上传完毕之后返回的ID
	 */
	public void upateUserInfo(int action, UserInfoModel userInfoModel, String imageID) {
		// userInfoModel must be non-null. Its getters run inside the try, but the catch only
		// handles JSONException, so a null model throws NullPointerException to the caller.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", userInfoModel.getUserID());
			param.put("ImageID", imageID);
			param.put("UserName", userInfoModel.getUserName());
			param.put("MyMsg", userInfoModel.getMyMsg());
		} catch (JSONException e) {
			Log.e("UserInfoManages", "upateUserInfo() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:设置添加联系人
	 *
	 * @param userID  用户id
	 * @param ToUserID
	 */
	public void setAddContacts(int action, String userID, String ToUserID) {
		// With the SET_ADD_CONTACTS code, reply code 15004 maps to a duplicate-contact message.
		// Any other failure code keeps the default message.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", userID);
			param.put("ToUserID", ToUserID);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "setAddContacts() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}
	/**
	 * 功能描述:获取点对点聊天记录
	 *
	 * @param UID1
	 * @param UID2
	 */
	public void getRongHistoryChat(int action, String UID1,String UID2) {
		// Like the other first-page builders, this resets m_nCurrentPage to 1 before writing
		// PageIndex, so the first request always asks for page 1.
		m_nCurrentPage = 1;
		JSONObject param = new JSONObject();
		try {
			param.put("UID1", UID1);
			param.put("UID2", UID2);
			param.put("PageIndex", m_nCurrentPage);
			param.put("ShowIndexNum", PAGE_SIZE);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "getRongHistoryChat() exception! paramJson:" + e.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action, "请求参数错误");
			return;
		}
		// With GET_RONG_HISTORY_CHAT, each ChatLogList element in the reply becomes a
		// HistoryChatRecordModel handed to onGetItem.
		operateUserInfo(action, param, true);
	}
	/**
	 * 功能描述:获取群聊天记录
	 *
	 * @param TID  群ID
	 */
	public void getRongGroupHistoryChat(int action, String TID) {
		// The group variant only sends TID. Its reply is parsed from ChatLogList exactly like the
		// one-to-one history.
		m_nCurrentPage = 1;
		JSONObject param = new JSONObject();
		try {
			param.put("TID", TID);
			param.put("PageIndex", m_nCurrentPage);
			param.put("ShowIndexNum", PAGE_SIZE);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "getRongGroupHistoryChat() exception! paramJson:" + e.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param, true);
	}

	/**
	 * 功能描述:获取用于部门成员
	 *
	 * @param deptID  部门ID
	 * @param userID  用户id
	 */
	public void getMyDepartmentList(int action, String deptID, String userID) {
		// With GET_MY_DEPARTENT_LIST, every UserList element becomes a UserInfoModel. An empty
		// list is reported through onFailure rather than as an empty success.
		JSONObject param = new JSONObject();
		try {
			param.put("DeptID", deptID);
			param.put("UserID", userID);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "getMyDepartmentList() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**通讯录列表
	 * 功能描述:获取用于联系人信息
	 *
	 * @param userID
	 */
	public void getMyAllContactsList(int action, String userID) {
		// The same request serves GET_GL_MY_ALL_CONTACTS_LIST and GET_JX_MY_ALL_CONTACTS_LIST. The
		// action passed decides whether analysis tags each parsed group with gropType 0 or 1.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", userID);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "getMyAllContactsList() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:找回密码
	 *
	 * @param phone  		用户手机号码
	 * @param msmCode 		短信验证码
	 * @param password 		新密码
     */
	public void findPsd(int action, String phone, String msmCode, String password){
		JSONObject param = new JSONObject();
		try {
			param.put("Phone", phone);
			param.put("MSMCode", msmCode);
			// Only the new password is hashed before it is sent. The phone and SMS code go as
			// given.
			param.put("NewPassWord", MD5.getXY_MD5(password));
		} catch (JSONException e) {
			Log.e("UserInfoManages", "getMyAllContactsList() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:找回密码（发送验证码）
	 *
	 * @param phone  		用户手机号码
	 * @param deviceId 		设备号
	 */
	public void findPsdVerifiCode(int action, String phone, String deviceId){
		// With USER_FIND_PWD_VERIFICATION, success reports the integer CodeIsPush from the reply,
		// or -1 when it cannot be read.
		JSONObject param = new JSONObject();
		try {
			param.put("Phone", phone);
			param.put("Device", deviceId);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "getMyAllContactsList() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：获取用户搜索列表信息
	 *
	 * @param searchKey
	 *            用户搜索关键字
	 *
	 */
	public void getSearchUserList(int action,boolean isUseUserType, String searchKey) {
		m_nCurrentPage = 1;
		JSONObject param = new JSONObject();
		try {
			param.put("PageIndex", m_nCurrentPage);
			param.put("ShowIndexNum", PAGE_SIZE);
			// A null or empty key is sent as an empty string, so the field is always present.
			param.put("SearchKey", TextUtils.isEmpty(searchKey) ? "" : searchKey);
			// Both extra fields are added only when the flag is set. Otherwise the request omits
			// them.
			if (isUseUserType) {
				param.put("IsUseUserType", 1);
				param.put("UserType", 0);
			}

		} catch (JSONException e) {
			Log.e("UserInfoManages", "getSearchUserList() exception! paramJson:" + e.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action, "请求参数错误");
			return;
		}
		// This goes through the two-argument overload, which also sets isFirstPage to true. A list
		// action still saves these parameters for nextPage.
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：修改密码
	 *
	 * @param UserID
	 *            用户ID
	 * @param OldPassword
	 *            旧密码
	 * @param NewPassword
	 *            新密码
	 */
	public void changePsd(int action, String UserID, String OldPassword, String NewPassword) {
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", UserID);
			// Both the old and new passwords are hashed with the same MD5.getXY_MD5 call. On
			// failure, reply code 10006 maps to the wrong-old-password message and 10007 to the
			// empty-input message.
			param.put("OldPassword", MD5.getXY_MD5(OldPassword));
			param.put("NewPassword",MD5.getXY_MD5(NewPassword));

		} catch (JSONException e) {
			Log.e("UserInfoManages", "startSearchUserList() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：创建联系人分组
	 *
	 * @param UserID
	 *            用户ID
	 * @param gropName
	 *            分组名称
	 * @param index
	 *            用于指定分组的顺序
	 */
	public void createGrop(int action, String UserID, String gropName, int index) {
		// Index is sent as an int to order the new group among the user's groups. On success the
		// reply gets the shared fixed message.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", UserID);
			param.put("GropName", gropName);
			param.put("Index", index);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "createGrop() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：分组编辑
	 *
	 * @param UserID
	 *            用户ID
	 * @param GropID
	 *            分组ID
	 * @param GropName
	 *            分组名称
	 * @param index
	 *            用于指定分组的顺序
	 */
	public void changeGrop(int action, String UserID, String GropID, String GropName, int index) {
		// This is the same request shape as createGrop plus GropID, so the server can tell which
		// group to rename or reorder.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", UserID);
			param.put("GropID", GropID);
			param.put("GropName", GropName);
			param.put("Index", index);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "changeGrop() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：删除分组
	 *
	 * @param UserID
	 *            用户ID
	 * @param GropID
	 *            分组ID
	 */
	public void deleteGrop(int action, String UserID, String GropID) {
		// A successful reply reports the shared fixed message. A failure uses the default message,
		// because DELETE_GROP has no case in the failure switch.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", UserID);
			param.put("GropID", GropID);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "deleteGrop() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：移除联系人
	 *
	 * @param UserID
	 *            用户ID
	 * @param ToUserIDItem
	 *            移除的联系人ID
	 */
	public void deleteFrend(int action, String UserID, String ToUserIDItem) {
		// ToUserIDItem is sent as a single string. Any joining of several IDs is up to the caller.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", UserID);
			param.put("ToUserIDItem", ToUserIDItem);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "deleteFrend() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：移动分组
	 *
	 * @param UserID
	 *            用户ID
	 * @param ToUserIDItem
	 *            需要移动的联系人ID
	 * @param GropID
	 *            分组ID
	 */
	public void moveGropFrend(int action, String UserID, String ToUserIDItem, String GropID) {
		// The contacts named in ToUserIDItem are moved into GropID. A failure reports the default
		// message.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", UserID);
			param.put("ToUserIDItem", ToUserIDItem);
			param.put("GropID", GropID);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "moveGropFrend() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:获取群组列表
	 *
	 * @param UserID  用户id
	 */
	public void getGroupList(int action, String UserID) {
		// With GET_GROUP_LIST, the TList array in the reply is turned into a list of
		// GroupInfoModel.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", UserID);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "getGroupList() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:群组资料
	 *
	 * @param TID            群ID
	 * @param UserID         用户id
	 */
	public void getGroupDetails(int action, String TID, String UserID) {
		// With GET_GROUP_DETAILS, the whole reply value becomes one GroupInfoModel.
		JSONObject param = new JSONObject();
		try {

			param.put("TID", TID);
			param.put("UserID", UserID);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "getGroupDetails() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:创建群
	 *
	 * @param UserID         用户id
	 * @param Name            群名
	 * @param UserIdItem           成员ID集合
	 */
	public void cretateGroup(int action, String UserID, String Name, String UserIdItem) {
		// UserIdItem is a single string of member IDs. Success reports the shared fixed message.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", UserID);
			param.put("Name", Name);
			param.put("UserIdItem", UserIdItem);


		} catch (JSONException e) {
			Log.e("UserInfoManages", "cretateGroup() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:添加群成员
	 *
	 * @param TID         群ID
	 * @param UserIdItem           成员ID集合
	 */
	public void addGroupMember(int action, String TID, String UserIdItem) {
		// TID and UserIdItem are sent as given. This request has no UserID.
		JSONObject param = new JSONObject();
		try {
			param.put("TID", TID);
			param.put("UserIdItem", UserIdItem);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "addGroupMember() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:群成员踢人
	 *
	 * @param TID          群ID
	 * @param UserIdItem           成员ID集合
	 */
	public void expelGroupMember(int action, String TID, String UserIdItem) {
		// It takes the same arguments as addGroupMember and is told apart only by its action code.
		JSONObject param = new JSONObject();
		try {
			param.put("TID", TID);
			param.put("UserIdItem", UserIdItem);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "expelGroupMember() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：解散群
	 *
	 * @param TID
	 *            群ID
	 * @param UserID
	 *            用户ID
	 */
	public void deleteGroup(int action, String TID, String UserID) {
		// The log tag here names updateGroupInfo. The reply is routed by the action passed,
		// normally DISSOLVE_GROUP.
		JSONObject param = new JSONObject();
		try {
			param.put("TID", TID);
			param.put("UserID", UserID);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "updateGroupInfo() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：更新群信息
	 *
	 * @param TID          群ID
	 * @param UserID      管理员id
	 * @param Name        群名
	 */
	public void updateGroupInfo(int action, String TID, String UserID, String Name) {
		// UserID is sent along with the new Name, so the server can check who makes the change.
		JSONObject param = new JSONObject();
		try {
			param.put("TID", TID);
			param.put("UserID", UserID);
			param.put("Name", Name);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "updateGroupInfo() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：获取群成员列表
	 *
	 * @param TID 		群ID
	 */
	public void startGetGroupMemberList(int action, String TID) {
		// PageIndex starts at 1 and ShowIndexNum takes the current page size, so nextPage can
		// continue this member list.
		m_nCurrentPage = 1;
		JSONObject param = new JSONObject();
		try {
			param.put("TID", TID);
			// 请求第几页数据
			param.put("PageIndex", m_nCurrentPage);
			// 请求一页多少条数据
			param.put("ShowIndexNum", PAGE_SIZE);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "startGetGroupMemberList() exception! paramJson:" + e.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action, "请求参数错误");
			return;
		}
		// The two-argument overload marks this as the first page. The list listener receives one
		// UserInfoModel per UserList element.
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：获取系统消息
	 *
	 * @param userID
	 *            用户id
	 */
	public void getUserSystemMessage(int action, String userID) {
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", userID);
			// 消息类型
			param.put("MsgType", 0);

		} catch (JSONException e) {
			Log.e("UserInfoManages", "getUserSystemMessage() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：提交意见反馈
	 *
	 * @param userID  用户ID
	 * @param reportMsg  意见反馈内容
	 */
	public  void submitFeedback(int action, String userID, String reportMsg){
		// A successful reply reports a fixed sent message. A failure reports its own fixed
		// message.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", userID);
			// 意见反馈内容
			param.put("ReportMsg", reportMsg);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "submitFeedback() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述:获取权限列表
	 *
	 * @param userID  用户id
	 */
	public void getUserJurisdictionList(int action, String userID) {
		// With GET_JURISDICTION_LIST, the reply's three URLs and role list are stored in UserUtils
		// before success is reported.
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", userID);
		} catch (JSONException e) {
			Log.e("UserInfoManages", "getUserJurisdictionList() exception! paramJson:" + e.getMessage());
			requestCallback.onFailure(action, "请求参数错误");
			return;
		}
		operateUserInfo(action, param);
	}

	/**
	 * 功能描述：加载下一页
	 * 
	 * @return 有没有更多页面
	 */
	public boolean nextPage() {
		// It returns false only when no list request with parameters has been sent yet. Otherwise
		// it always sends a request and returns true, whatever the server holds, so the caller
		// must detect the end of data from the items received.
		if (paramJson == null)
			return false;

		// The counter is shared with the first-page builders, which reset it to 1. Example:
		// startGetMyPhotosLists sends page 1, then two nextPage calls send PageIndex 2 and then 3.
		m_nCurrentPage++;

		try {
			paramJson.remove("PageIndex");
			paramJson.put("PageIndex", m_nCurrentPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The saved action and parameters object are reused. Passing false makes m_bFirstPage
		// false, which tells the listener to append rather than replace.
		operateUserInfo(mPageAction, paramJson, false);

		return true;
	}

	// 请求服务器操作用户信息的方法
	private void operateUserInfo(int action, JSONObject params) {
		// This overload covers plain requests and also first pages that do not pass a flag. Both
		// reach the four-argument form with no upload file and isFirstPage true.
		operateUserInfo(action, params, null, true);
	}

	private void operateUserInfo(int action, JSONObject params, boolean isFirstPage) {
		// Only the page builders and nextPage use this overload, to state explicitly whether the
		// page is the first one.
		operateUserInfo(action, params, null, isFirstPage);
	}

	// 请求服务器操作用户信息的方法
	private void operateUserInfo(int action, JSONObject param, UploadFile uploadFile, boolean isFirstPage) {
		// mAction is set before anything else. The list check, CRMUtils.getHttpMD5JM and the
		// LOGIN_USER timestamp check below all read it for this request.
		mAction = action;

		// These six codes form the list set. Only for them are m_bFirstPage, paramJson and
		// mPageAction updated, so plain requests sent in between do not disturb paging.
		if (mAction == GET_USER_PHOTOS ||
				mAction == GET_SEARCH_USER_LIST ||
				mAction == GET_FRIEND_APPLY_LIST ||
				mAction == GET_GROUP_MEMBER_LIST ||
				mAction == GET_RONG_HISTORY_CHAT ||
				mAction == GET_RONG_GROUP_HISTORY_CHAT) {
			m_bFirstPage = isFirstPage;
			// The saved parameters only change when a parameters object is given. nextPage passes
			// paramJson back in, so it simply stays the same object.
			if (param != null) {
				paramJson = param;
				mPageAction = action;
			}
			// The start callback is posted to the main looper instead of being called directly. It
			// therefore runs later on the main thread, and the listener is checked for null at
			// that moment.
			m_viHandle.post(new Runnable() {
				@Override
				public void run() {
					if (m_itemLoadListener != null)
						m_itemLoadListener.onGetPageStart();
				}
			});
		}
		// 每个请求一个应答回调，按它自己的接口编号解析（请求重叠时应答不串）
		final int requestAction = action;
			// A new handler is made for each request and keeps that request's own action code in
			// requestAction. The field only holds the most recent one, but the HTTP client was
			// given its own reference for each send.
			hlrJsonHttpResponse = new HttpResponseHandler() {
				public void onSuccess(JSONObject response) {
					// mAction is shared and may already belong to a later request. Restoring it
					// here lets jsonAnalysis and analysis, which read the field, parse this reply
					// under its own code.
					mAction = requestAction;
					// The reply is dropped as soon as CRMUtils.checkHttpBackParam returns false.
					if(CRMUtils.checkHttpBackParam(this,response)==false)return;
					if (mAction == GET_USER_PHOTOS ||
							mAction == GET_SEARCH_USER_LIST ||
							mAction == GET_FRIEND_APPLY_LIST ||
							mAction == GET_GROUP_MEMBER_LIST || 
							mAction == GET_RONG_HISTORY_CHAT ||
							mAction == GET_RONG_GROUP_HISTORY_CHAT) {
						// onGetPageFinish is called only when jsonAnalysis returns true. On false,
						// jsonAnalysis has already reported onError, so the listener never gets
						// both for one reply.
						if (m_itemLoadListener != null) {
							if (jsonAnalysis(response)) {
								m_itemLoadListener.onGetPageFinish(m_bFirstPage);
							}
						}

					} else {
						// 非列表类请求回调（一般是普通操作）
						if (requestCallback != null) {
							// Plain replies are parsed only when requestCallback is set. Without
							// it the reply is ignored.
							analysis(response);
						}
					}
				}

				@Override
				public void onProgress(int bytesWritten) {
					mAction = requestAction;
					// Progress for every action, list requests included, goes to requestCallback
					// and not to the list listener.
					requestCallback.onProgress(mAction, bytesWritten);
				}

				// Transport errors are split the same way as successes: list codes go to the
				// listener's onError with the current first-page flag, and the rest go to
				// onFailure.
				public void onError(int error_code, String msg) {
					mAction = requestAction;
					if (mAction == GET_USER_PHOTOS ||
							mAction == GET_SEARCH_USER_LIST ||
							mAction == GET_FRIEND_APPLY_LIST ||
							mAction == GET_GROUP_MEMBER_LIST || 
							mAction == GET_RONG_HISTORY_CHAT ||
							mAction == GET_RONG_GROUP_HISTORY_CHAT) {
						if (m_itemLoadListener != null) {
							m_itemLoadListener.onError(m_bFirstPage, mAction, msg);
						}
					} else {
						if (requestCallback != null)
							requestCallback.onFailure(mAction, msg);
					}
				}
			};
		// The signed parameter list is built from this request's handler, action and JSON. When it
		// is null, nothing is sent and this method reports nothing itself.
		List<NameValuePair> httpParams = CRMUtils.getHttpMD5JM(hlrJsonHttpResponse, mAction, param);
		if(httpParams==null)return;
		// The value at index 4 is taken as the timestamp, so the list must hold at least five
		// pairs. Otherwise get throws IndexOutOfBoundsException.
		String timestamp = httpParams.get(4).getValue();
		/** 记录登录时间戳 **/
		if (mAction == LOGIN_USER) {
			if (!TextUtils.isEmpty(timestamp)) {
				AppConfig.getInstance().setLoginTimestamp(timestamp);
			}
		}
		if (uploadFile != null) {
			XYOKHttpClient.upLoadFilePost(URLConstants.getHttpUrl(), hlrJsonHttpResponse, httpParams, uploadFile);
		} else {
			// 调用网络请求类
			XYOKHttpClient.asyncPost(URLConstants.getHttpUrl(), hlrJsonHttpResponse, httpParams);
		}
	}

	/**
	 * It parses one page of a list reply and pushes each item to the listener in array order. The
	 * reply must carry Code 10000 and a Value string holding JSON. Example: under
	 * GET_SEARCH_USER_LIST, a Value of {"UserList":[{},{}]} gives two onGetItem calls and returns
	 * true. An empty array returns true with no items.
	 */
	protected boolean jsonAnalysis(JSONObject response) {
		try {
			int code = response.getInt("Code");
			if (code == 10000) {
				// Value holds JSON text, not a nested object, so it is read as a string and parsed
				// a second time. If it is missing, getString throws and the catch reports a parse
				// error.
				String value = response.getString("Value");
				JSONObject json = new JSONObject(value);
				JSONArray userArray = null;
				// The action picks the array key: PhotoList for photos, UserList for search,
				// friend-apply and group-member lists, and ChatLogList for both chat histories.
				// Any other code leaves the array null, which is reported as a load failure.
				if (mAction == GET_USER_PHOTOS) {
					userArray = json.optJSONArray("PhotoList");
				} else if (mAction == GET_SEARCH_USER_LIST || mAction == GET_FRIEND_APPLY_LIST || mAction == GET_GROUP_MEMBER_LIST) {
					userArray = json.optJSONArray("UserList");
				}else if (mAction == GET_RONG_HISTORY_CHAT || mAction == GET_RONG_GROUP_HISTORY_CHAT) {
					userArray = json.optJSONArray("ChatLogList");
				}
				if (userArray != null) {
					// 将JsonArry转换为一个List集合,使用到Gson解析类
					Gson gson = new Gson();
					int length = userArray.length();
					for (int i = 0; i < length; i++) {
						// Each element is cast to JSONObject. A non-object element throws
						// ClassCastException, which the catch below turns into a parse error after
						// any earlier items have already been delivered.
						JSONObject reJson = (JSONObject) userArray.get(i);
						//判断是否是当前查询是的相册列表如果是则解析成返回相册列表
						if (mAction == GET_USER_PHOTOS) { 
							PhotoListModel photoListModel = gson.fromJson(reJson.toString(), PhotoListModel.class);
							// 通知回调当前根据实体更新列表数据
							if (photoListModel != null) {
								m_itemLoadListener.onGetItem(photoListModel);
							}
						}
						else if (mAction == GET_SEARCH_USER_LIST 
								|| mAction == GET_FRIEND_APPLY_LIST 
								|| mAction == GET_GROUP_MEMBER_LIST) {
							UserInfoModel model = gson.fromJson(reJson.toString(), UserInfoModel.class);
							// 通知回调当前根据实体更新列表数据
							if (model != null) {
								m_itemLoadListener.onGetItem(model);
							}
						} else if (mAction == GET_RONG_HISTORY_CHAT || mAction == GET_RONG_GROUP_HISTORY_CHAT) {
							// The record's content field holds its own JSON. It is turned to text
							// and parsed again into HistoryChatRecordContentModel, so the listener
							// gets both the raw content and the parsed content model.
							HistoryChatRecordModel recordModel = gson.fromJson(reJson.toString(), HistoryChatRecordModel.class);
							if (recordModel.getContent()!=null) {
								recordModel.setContentModel(gson.fromJson(recordModel.getContent().toString(),HistoryChatRecordContentModel.class));
							}
							// 通知回调当前根据实体更新列表数据
							if (recordModel != null) {
								m_itemLoadListener.onGetItem(recordModel);
							}
						}
					}
				} else {
					// A missing array counts as a failure, unlike an empty array, which counts as
					// a successful page with no items.
					m_itemLoadListener.onError(m_bFirstPage, mAction, "加载列表信息失败");
					return false;
				}
			} else {
				// 查看详情时候的错误
				m_itemLoadListener.onError(m_bFirstPage, mAction, "加载列表信息失败");
				return false;
			}

		} catch (Exception e) {
			// The catch takes any Exception, so Gson errors and casting errors also end as one
			// onError call and a false return.
			Log.e("UserInfoManages", "jsonAnalysis exception! detail:" + e.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, mAction, "解析数据出错");
			return false;
		}
		return true;
	}

	/**
	 * 解析服务器返回数据
	 * 
	 * @param response
	 *            服务器返回的数据
	 */
	private void analysis(JSONObject response) {
		// It parses a plain (non-list) reply. Code 10000 runs the per-action success switch. Any
		// other code goes to the failure switch, which picks a message and ends in a single
		// onFailure call, apart from a few early returns.
		try {
			int code = response.getInt("Code");
			// 请求成功，解析数据
			if (code == 10000) {
				// A missing Value, a JSON null, or a single space all become an empty string. That
				// makes the branch below fall back to the whole response.
				String json = "";
				if(!response.isNull("Value")){
					json = response.getString("Value");
					if(" ".equals(json)){
						json = "";
					}
				}
				
				// Value为空时沿用整个返回数据
				JSONObject value = response;
				// Example: for {"Code":10000,"Value":" "}, json becomes "" and value stays the
				// full response, so the cases read fields from the top level. Otherwise Value is
				// parsed as its own object.
				if(!TextUtils.isEmpty(json)){
					value = new JSONObject(json);
				}
				// Every non-list action code defined above has a case here. An action code with no
				// case gets no success callback at all.
				switch (mAction) {
				case LOGIN_USER:
					// Login is the only case that passes the parsed value object itself, leaving
					// the reading of fields to the caller.
					requestCallback.onSuccess(mAction, value);
					break;
				//扫描二维码登录
				case QR_CODE_LOGIN:
				case RESPOND_FRIEND_APPLY: // 响应加好友之后的回调，同意或拒绝
				case CRETATE_GROP: // 新建分组
				case CHANGE_GROP_NAME: // 分组重命名
				case DELETE_FRIEND_APPLY: //删除好友申请
				case DELETE_FRIEND: //删除好友
				case MOVE_FRIEND_GROP: //好友移动到分组
				case DELETE_GROP: //删除分组
				case SET_LOGIN_HASH:
				case EXPEL_GROUP_MEMBER: // 群主踢人
				case DISSOLVE_GROUP: // 群主解散群
				case UPDATE_GROUP_INFO: // 更新群信息
				case CRETATE_GROUP: // 建群
				case ADD_GROUP_MEMBER: // 加入群组
				case SET_ADD_CONTACTS: // 设置添加联系人
				case CHANGE_PSD:
					// These actions all return nothing the client needs, so each one reports the
					// same fixed success message.
					requestCallback.onSuccess(mAction, "操作成功");
					break;
				case START_FRIEND_APPLY: // 添加好友申请
				case SUBMIT_OPINION_FEEDBACK:
					requestCallback.onSuccess(mAction, "发送成功");
					break;
				case CHECK_USER_IS_FRIEND:
					// A success reply means the user is already a friend. The false answer comes
					// from code 15003 in the failure branch.
					requestCallback.onSuccess(mAction, true);
					break;
				case GET_USER_PHOTOS: // 个人相册信息
					String resultValue = new JSONObject(json).getJSONArray("PhotoList").toString();
					if (!TextUtils.isEmpty(resultValue)&&!"".equals(resultValue)) {
						// 将JsonArry转换为一个List集合,使用到Gson解析类
						Gson gson = new Gson();
						ArrayList<PhotoListModel> photoInfos = gson.fromJson(resultValue,
								new TypeToken<List<PhotoListModel>>() {
						}.getType());
						requestCallback.onSuccess(mAction, photoInfos);
					}
					else {
						requestCallback.onSuccess(mAction, null);
					}
					break;
				case UPLOAD_USER_PHOTO:
					requestCallback.onSuccess(mAction, "上传成功");
					break;
				case DELETE_USER_PHOTO:
					requestCallback.onSuccess(mAction, "删除成功");
					break;
				case USER_DETAILS: // 获取用户详细信息反馈事件
					// The whole value is first mapped into UserInfoModel. The job-position and
					// extra-phone arrays are then parsed separately and set only when present and
					// non-empty. The raw job-position JSON is kept as well.
					UserInfoModel model2 = new Gson().fromJson(value.toString().toString(), UserInfoModel.class);
					if (!value.isNull("JobPositionList")&&value.getJSONArray("JobPositionList").length()>0) {
						model2.setJobPositionList((ArrayList<JobPositionModel>) new Gson().fromJson(value.getJSONArray("JobPositionList").toString(), new TypeToken<ArrayList<JobPositionModel>>(){} .getType()));
						model2.setJobPositionListJson(value.getJSONArray("JobPositionList").toString());
					}
					if (!value.isNull("MorePhoneNumber")&&value.getJSONArray("MorePhoneNumber").length()>0) {
						model2.setMorePhoneNumber((ArrayList<OtherPhoneModel>) new Gson().fromJson(value.getJSONArray("MorePhoneNumber").toString(), new TypeToken<ArrayList<OtherPhoneModel>>(){} .getType()));
					}
					requestCallback.onSuccess(mAction, model2);
					break;
				case UPATE_USER_INFO: // 修改基本信息回调事件
					requestCallback.onSuccess(mAction, "修改信息成功");
					break;
				case USER_SYSTEM_MESSAGE:// 刷新系统消息动态
					// getJSONArray throws when MsgList is missing, so that case ends in the
					// parse-error failure instead of the no-data message.
					JSONArray array = value.getJSONArray("MsgList");
					if (null!=array&&array.length()>0) {
						final ArrayList<RecentDynamicModel> dynamicModels = new Gson().fromJson(array.toString(), 
								new TypeToken<ArrayList<RecentDynamicModel>>(){} .getType());
						if (null!=dynamicModels&&dynamicModels.size()>1) {
							Collections.sort(dynamicModels, new Comparator<RecentDynamicModel>() {
								@Override
								public int compare(RecentDynamicModel lhs,
										RecentDynamicModel rhs) {
									// Both CreateDate strings go through DateTimeUtils.StrToDate
									// and are compared as dates. The list ends up oldest first,
									// and a list of one item skips the sort.
									return DateTimeUtils.StrToDate(lhs.getCreateDate()).compareTo(DateTimeUtils.StrToDate(rhs.getCreateDate()));
								}
							});
						}
						requestCallback.onSuccess(mAction, dynamicModels);
					}
					else {
						requestCallback.onFailure(mAction, "暂无数据");
					}
					break;
				case GET_GL_MY_ALL_CONTACTS_LIST: // 刷新列表
					// optJSONArray returns null for a missing GropList, so a missing list and an
					// empty list both report the no-data failure.
					JSONArray allJs = value.optJSONArray("GropList");
					ArrayList<UserGropInfoModel> allInfos = new ArrayList<UserGropInfoModel>();
					if (allJs != null && allJs.length() > 0) {
						// 将JsonArry转换为一个List集合,使用到Gson解析类
						int length = allJs.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = (JSONObject) allJs.get(i);
							// UserList is read with getJSONArray, so every group object must
							// contain it. A group without it throws and fails the whole reply.
							JSONArray disArray = jsonObject.getJSONArray("UserList");
							UserGropInfoModel model3 = new Gson().fromJson(jsonObject.toString(), UserGropInfoModel.class);
							if (disArray.length()>0) {
								model3.setUserList((ArrayList<UserInfoModel>) new Gson().fromJson(disArray.toString(), new TypeToken<ArrayList<UserInfoModel>>(){} .getType()));
							}
							// 标记分组类型
							if (model3!=null) {
								// Groups from this action are tagged with type 0. The parallel
								// case below tags its groups with 1, so callers can tell the two
								// sources apart once they are merged.
								model3.setGropType(0);
								allInfos.add(model3);
							}
						}
						requestCallback.onSuccess(mAction, allInfos);
					}
					else {
						requestCallback.onFailure(mAction, "暂无数据");
					}
					break;
				case GET_JX_MY_ALL_CONTACTS_LIST: // 刷新列表
					// Same parsing as the case above but with gropType 1. An empty or missing
					// GropList again reports the no-data failure.
					JSONArray JxAllJs = value.optJSONArray("GropList");
					ArrayList<UserGropInfoModel> jxAllInfos = new ArrayList<UserGropInfoModel>();
					if (JxAllJs != null && JxAllJs.length() > 0) {
						// 将JsonArry转换为一个List集合,使用到Gson解析类
						int length = JxAllJs.length();
						for (int i = 0; i < length; i++) {
							JSONObject JxObject = (JSONObject) JxAllJs.get(i);
							JSONArray JxDisArray = JxObject.getJSONArray("UserList");
							UserGropInfoModel model3 = new Gson().fromJson(JxObject.toString(), UserGropInfoModel.class);
							if (JxDisArray.length()>0) {
								model3.setUserList((ArrayList<UserInfoModel>) new Gson().fromJson(JxDisArray.toString(), new TypeToken<ArrayList<UserInfoModel>>(){} .getType()));
							}
							// 标记分组类型
							if (model3!=null) {
								model3.setGropType(1);
								jxAllInfos.add(model3);
							}
						}
						requestCallback.onSuccess(mAction, jxAllInfos);
					}
					else {
						requestCallback.onFailure(mAction, "暂无数据");
					}
					break;
				case FIND_PSD:
					requestCallback.onSuccess(mAction, "密码修改成功");
					break;
				case GET_GROUP_DETAILS:
					// The whole value object is handed to Gson, so the fields of GroupInfoModel
					// must match the reply keys.
					GroupInfoModel roupInfoModel = new Gson().fromJson(value.toString(), GroupInfoModel.class);
					requestCallback.onSuccess(mAction, roupInfoModel);
					break;
				case USER_FIND_PWD_VERIFICATION:
					// The default -1 is reported when CodeIsPush is missing or not an int. The
					// exception is only printed, so this case still ends in success.
					int iCodePush = -1;
					try {
						iCodePush = value.getInt("CodeIsPush");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestCallback.onSuccess(mAction, iCodePush);
					break;
				case GET_MY_DEPARTENT_LIST:
					ArrayList<UserInfoModel> dUserInfos = new ArrayList<UserInfoModel>();
					// UserList is read with getJSONArray, so a missing key throws and ends in the
					// parse-error failure before the size check.
					JSONArray userJArray = value.getJSONArray("UserList");
					if (null!=userJArray&&userJArray.length()>0) {
						int length = userJArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = (JSONObject) userJArray.get(i);
							UserInfoModel infoModel = new Gson().fromJson(jsonObject.toString(), UserInfoModel.class);
							if (null != dUserInfos) {
								dUserInfos.add(infoModel);
							}
						}
						requestCallback.onSuccess(mAction, dUserInfos);
					}
					else {
						requestCallback.onFailure(mAction, "暂无部门人员");
					}
					break;
				case GET_GROUP_LIST://刷新群列表
					JSONArray dataJsArray = value.getJSONArray("TList");
					// Gson maps the TList array directly. An empty array gives an empty, non-null
					// list, which is reported as a success.
					ArrayList<GroupInfoModel> infos = new Gson().fromJson(dataJsArray.toString(), new TypeToken<ArrayList<GroupInfoModel>>(){} .getType());
					if (null!=infos) {
						requestCallback.onSuccess(mAction, infos);
					}
					else {
						requestCallback.onFailure(mAction, "暂无数据");
					}
					break;
				case GET_JURISDICTION_LIST:
					// All three URL keys are required, because getString throws on a missing key.
					// If one is missing, neither the URLs nor the roles are stored.
					String oaWeb = value.getString("OASkipLoginUrl");
					String zlkWeb = value.getString("ZiLiaoKuSkipLoginUrl");
					String teachWeb = value.getString("JiaoXueSkipUrl");
					String[] oaWebs = {oaWeb,zlkWeb,teachWeb
					};
					// The URLs are stored in a fixed order: OA, ZiLiaoKu, then JiaoXue. Readers of
					// setCrmPublicWebs depend on this order.
					UserUtils.getInstance().setCrmPublicWebs(oaWebs);
					JSONArray rlArray = value.getJSONArray("RoleList");
					ArrayList<UserJurisdictionModel> models = new Gson().fromJson(rlArray.toString(), new TypeToken<ArrayList<UserJurisdictionModel>>(){} .getType());
					if (null!=models) {
						// The role list is stored in UserUtils, and the callback only receives a
						// fixed success message, so callers must read the roles from UserUtils.
						UserUtils.getInstance().setJurisdictionList(models);
						requestCallback.onSuccess(mAction, "获取权限列表成功");
					}
					else {
						requestCallback.onFailure(mAction, "暂无数据");
					}
					break;
				}
			}
			// 请求失败
			else {
				// The default message covers actions with no case below and codes not mapped
				// inside a case.
				String message = "操作失败";
				switch (mAction) {
					case QR_CODE_LOGIN:
						// QR login failures pass the numeric code instead of text and return
						// early, skipping the shared onFailure below.
						requestCallback.onFailure(mAction, code);
						return;
					case LOGIN_USER: // 用户登录失败情况
					case SET_LOGIN_HASH:
						// Example: code 10009 gives the user-not-found message. Any code not
						// listed, such as 10010, gives the generic login-failed message.
						if (code == 10006) {
							message = "用户名密码错误";
						} else if (code == 10009) {
							message = "用户不存在";
						} else if (code == 10013) {
							message = "该账户暂不支持登录管理端";
						} else if (code == 10020) {
							message = "当前用户已被禁用";
						}
						else {
							message = "登录失败";
						}
						break;
					case USER_FIND_PWD_VERIFICATION:
						if(code==10009)
							message = "该手机号码尚未注册";
						else if (code == 12000) {
							// Code 12000 shows an alert dialog using the stored context. message
							// keeps the default, so onFailure still fires after the dialog.
							SysAlertDialog.showAlertDialog(
									m_context,
									"温馨提示",
									"短时间内验证码发送次数过多", "确定", null,
									null, null);
						} else
							message = "验证码发送失败";
						break;
					case GET_GROUP_DETAILS:
						message = "获取信息失败";
						break;
					case GET_JURISDICTION_LIST:
						message = "获取权限列表失败";
						break;
					case SUBMIT_OPINION_FEEDBACK:
						message = "发送失败";
						break;
					case CHECK_USER_IS_FRIEND:
						if (code == 15003) {
							// Code 15003 is reported as a successful false answer, not a failure,
							// and returns before onFailure.
							requestCallback.onSuccess(mAction, false);
							return;
						}
						break;
					case CHANGE_PSD:
						if (code == 10006) {
							message = "旧密码错误";
						}else if (code == 10007) {
							message = "输入的信息为空，请重新输入";
						}
						else {
							message = "修改失败";
						}
						break;
					case START_FRIEND_APPLY: // 添加好友申请
						message = "发送失败";
						break;
					case SET_ADD_CONTACTS:
						if (code == 15004) {
							message = "不能重复添加为联系人";
						}
						
						break;
					case DELETE_USER_PHOTO:
						message = "删除失败";
						break;
					case UPLOAD_USER_PHOTO:
						message = "上传失败";
						break;
					case FIND_PSD:
						if (code == 10004) {
							message = "密码修改失败，验证码错误";
						}else{
							message = "密码修改失败";
						}
						break;
					case GET_USER_PHOTOS:
						message = "获取相册失败";
						break;
					case USER_DETAILS:
						message = "获取信息失败";
						break;
					case UPATE_USER_INFO:
						message = "修改信息失败";
						break;
					case GET_GROUP_LIST:
					case GET_MY_DEPARTENT_LIST:
					case GET_JX_MY_ALL_CONTACTS_LIST:
					case GET_GL_MY_ALL_CONTACTS_LIST:
					case USER_SYSTEM_MESSAGE:
						message = "加载列表信息失败";
						break;
				}
				// Every failure path that did not return early ends here, with exactly one
				// onFailure carrying the chosen message.
				requestCallback.onFailure(mAction, message);
			}
		} catch (JSONException e) {
			// Only JSONException is caught here. Other exceptions, such as a ClassCastException
			// from an array element, leave analysis and propagate out of onSuccess.
			Log.e("UserInfoManages", "analysis() exception! detail:" + e.getMessage());
			requestCallback.onFailure(mAction, "解析数据出错了");
		}
	}

	/**
	 * This holds the handler made by the most recent operateUserInfo call and is replaced on each
	 * request.
	 */
	private HttpResponseHandler hlrJsonHttpResponse;

	// 主线程Handler，用于在主线程回调列表开始加载
	private final Handler m_viHandle = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		// Returning false leaves every message unhandled. The handler is only used through post,
		// to run the page-start callback on the main thread.
		public boolean handleMessage(Message msg) {
			return false;
		}
	});

}
