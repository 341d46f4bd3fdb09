/*
 * Keeps the signed-in user's session on the device and moves it between local storage, the push
 * service and the RongIM chat client. loginSet registers the push account and tags from the stored
 * user id, hash and profile, and records the login time. outLogin deletes those same tags, logs
 * out of RongIM and clears the stored ids and profile. checkIsOvertime and isAnewLogin use that
 * login time and state to force a fresh login. The shared singleton also holds unread counters,
 * the permission list and the server-reported user state, and it remembers the last few login
 * phone numbers.
 */
package com.xy.gl.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushManager;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.db.OffLineFileListHelper;
import com.xy.gl.model.contacts.JobPositionModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.my.AddressModel;
import com.xy.gl.model.my.UserJurisdictionModel;
import com.xy.gl.receiver.XGPushReceiver;
import com.xy.net.AES;
import com.xy.net.HttpResponseHandler;
import com.xy.net.MD5;
import com.xy.net.NameValuePair;
import com.xy.net.XYOKHttpClient;
import com.xy.utils.Log;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtils {
	private static UserUtils instance;

	/**
	 * Returns one shared instance, created on the first call, so every caller sees the same
	 * counters, permission list and user state.
	 */
	public static UserUtils getInstance() {
		if (instance == null) {
			instance = new UserUtils();
		}
		return instance;
	}
	
	private final String TAG="UserUtils";
	
	private String[] CrmPublicWebs;

	private int unreadCount;

	/**
	 * Used both to stamp the login time and to parse it back in checkIsOvertime, so both sides
	 * share this exact pattern.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private int IMLoginState = -1;

	private int dynamicNewMsg;

	private int systemNewMsg;

	/**
	 * Stays -1 until checkNewsInfoUpdate gets a successful reply, and goes back to -1 each time
	 * that check starts.
	 */
	private int UserState = -1;

	private ArrayList<UserJurisdictionModel> jurisdictionList;

	public void setIMloginState(int IMloginState) {
		this.IMLoginState = IMloginState;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	
	/**
	 * Drops milliseconds because of the pattern, so a time written by loginSet parses back exactly
	 * in checkIsOvertime.
	 */
	public String getSystemTime(){
		Date d = new Date(System.currentTimeMillis());
		return df.format(d);
	}
	
	/**
	 * Returns true only when more than 10 whole days have passed since the stored login time. The
	 * division truncates, so 10 days 23 hours gives 10 and returns false, while 11 days returns
	 * true. It returns false when no user or no login time is stored, and true when the stored
	 * time cannot be parsed.
	 */
	public boolean checkIsOvertime() { // 是否逾期
		if (TextUtils.isEmpty(userLoginId()) || TextUtils.isEmpty(AppConfig.getInstance().getLoginTime())) {
			return false;
		}

		try {
			Date nowDate = df.parse(getSystemTime());
			Date logDate = df.parse(AppConfig.getInstance().getLoginTime());

			long diff = nowDate.getTime() - logDate.getTime();
			long days = diff / (1000 * 60 * 60 * 24);

			return days > 10;
		} catch (ParseException e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Sends the user to the login screen of MainActivity when no user id is stored. CLEAR_TOP with
	 * SINGLE_TOP reuses an existing MainActivity instead of stacking a new one.
	 */
	public boolean userIsLogin(Activity context) { // 未登录时跳转到登录界面
		if (TextUtils.isEmpty(userLoginId())) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.setAction("LoginActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Signs the user out first and then shows a dialog whose text depends on type. Types 3 and 5
	 * show the same text, and an unknown type keeps the default title with an empty message. Types
	 * 1, 2 and 4 leave the calling activity open after either button. All other types finish it.
	 */
	public void isAnewLogin(final Activity context, final int type) { // 用户被踢
		// Read before outLogin runs, so the re-login button can prefill the most recent number.
		final String loginNumber = getLoginNumbers().isEmpty() ? "" : getLoginNumbers().get(0);
		
		outLogin(context);

		String message = "";
		String title ="下线通知";
		switch (type) {
		case 1:
			message = "距离上次登录时间太长，请重新登录";
			break;
		case 2:
			message = "你的账号在另一台设备上登录，为了你的账号安全，请重新登录修改密码";
			break;
		case 3:
			title = "温馨提示";
			message = "密码修改成功，为了你的账号安全，请重新登录";
			break;
		case 4:
			message = "你的账号已被禁用，无法使用当前应用，请确定退出";
			break;
		case 5:
			title = "温馨提示";
			message = "密码修改成功，为了你的账号安全，请重新登录";
			break;
		case 6:
			title = "温馨提示";
			message = "由于某些原因，应用未能成功通知用户上线，当前功能暂无法使用。你可以选择重新登录，通知用户上线";
			break;
		case 7:
			title = "温馨提示";
			message = "界面初始化加载失败，请重新登录";
			break;
		case 8:
			title = "温馨提示";
			message = "登录信息已过时，请重新登录";
			break;
		default:
			break;
		}

		// Type 4 (account disabled) changes both button labels to confirm and cancel. The second
		// button also opens the login screen, but it passes no number.
		final Dialog dialog = SysAlertDialog.showAlertDialog(context, title, message, type == 4 ? "确定" : "重新登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 重新登陆
				Intent intent = new Intent(context, MainActivity.class);
				intent.setAction("LoginActivity");
				intent.putExtra("loginNumber", loginNumber);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
				if (type != 1 && type != 2 && type != 4) {
					context.finish();
				}
			}
		}, type == 4 ? "取消" : "暂不登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.setAction("LoginActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);

				if (type != 1 && type != 2 && type != 4) {
					context.finish();
				}
			}
		});

		// The dialog cannot be dismissed by touch or back, so the user must take one of the two
		// paths.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}

	/**
	 * Counts as logged in only when both a user id and a RongIM token are stored.
	 */
	public boolean userIsLogin() {
		return !TextUtils.isEmpty(userLoginId()) && !TextUtils.isEmpty(AppConfig.getInstance().getRongToken());
	}

	/**
	 * Like userLoginId(), but when the id is empty it also runs the full outLogin cleanup, opens
	 * the login screen and returns "".
	 */
	public String userLoginId(Context context) {
		String userId = AppConfig.getInstance().getUserId();
		if (TextUtils.isEmpty(userId)) {
			outLogin(context);
			Intent intent = new Intent(context, MainActivity.class);
			intent.setAction("LoginActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			return "";
		} else {
			return userId;
		}
	}

	public String userLoginId() {
		return AppConfig.getInstance().getUserId();
	}

	/**
	 * Builds a 16-character key string, "xyy" plus the first 13 hex characters of the MD5 of
	 * loginId. It also builds a value by subtracting the stored login timestamp from
	 * 9999999999999999, so a timestamp of 1000 gives 9999999999998999. Both are passed with
	 * password to AES.decrypt. A timestamp that is empty or not numeric makes BigInteger throw
	 * NumberFormatException.
	 */
	public String loginIMDecode(String loginId, String password) {
		String timestamp = AppConfig.getInstance().getLoginTimestamp();
		BigInteger nowTimestamp = new BigInteger(timestamp);
		String newTimestampStr = new BigInteger("9999999999999999").subtract(nowTimestamp).toString();

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("xyy");
		strBuilder.append(MD5.getMD5(loginId).substring(0, 13));

		String result = AES.decrypt(password, strBuilder.toString(), newTimestampStr);

		return result;
	}

	/**
	 * Needs both a user id and a login hash to bind the push account. Otherwise it registers the
	 * device without an account. In both cases it stores the current time as the login time, which
	 * checkIsOvertime reads.
	 */
	public void loginSet(Context context) {
		String userId = "";
		String loginHash = "";
		if (!TextUtils.isEmpty(userLoginId()) && !TextUtils.isEmpty(AppConfig.getInstance().getLoginHashStr())) {

			userId = userLoginId();
			// Keeps only the last six characters, so the stored id must be at least six characters
			// long or substring throws.
			userId = userId.substring(userId.length() - 6);
			
			loginHash = AppConfig.getInstance().getLoginHashStr();

			// 登录推送服务
			StringBuilder strBuilder = new StringBuilder();
			// The account string is prefix_last6_hash. The tag strings below must match the ones
			// outLogin deletes, so format changes are needed in both places.
			strBuilder.append(XGPushReceiver.pushTagPrefix).append("_").append(userId).append("_").append(loginHash);
			XGPushManager.registerPush(context.getApplicationContext(), strBuilder.toString());
			
			// 设置UserType tag
			UserInfoModel userInfo = getUserInfo(context);
			if(userInfo !=null){
				strBuilder = new StringBuilder();
				strBuilder.append(XGPushReceiver.pushTagPrefix).append("_UserType_").append(userInfo.getUserType());
				XGPushManager.setTag(context.getApplicationContext(), strBuilder.toString());
				
				if(!TextUtils.isEmpty(userInfo.getJobPositionID())){
					strBuilder = new StringBuilder();
					strBuilder.append(XGPushReceiver.pushTagPrefix).append("_j_").append(userInfo.getJobPositionID());
					XGPushManager.setTag(context.getApplicationContext(), strBuilder.toString());
				}
				
				if(!TextUtils.isEmpty(userInfo.getDeptID())){
					strBuilder = new StringBuilder();
					strBuilder.append(XGPushReceiver.pushTagPrefix).append("_Dept_").append(userInfo.getDeptID());
					XGPushManager.setTag(context.getApplicationContext(), strBuilder.toString());
				}
			}else{
				strBuilder = new StringBuilder();
				strBuilder.append(XGPushReceiver.pushTagPrefix).append("_UserType_0");
				XGPushManager.setTag(context.getApplicationContext(), strBuilder.toString());
			}
			
			// 设置设备所属的系统
			strBuilder = new StringBuilder();
			// The platform tag is built as "xyy_" plus the prefix and is deleted again in
			// outLogin.
			strBuilder.append("xyy_").append(XGPushReceiver.pushTagPrefix);
			XGPushManager.setTag(context.getApplicationContext(), strBuilder.toString());
			
		} else {
			XGPushManager.registerPush(context.getApplicationContext());
		}

		// 记录登录时间
		String time = getSystemTime();
		if (!TextUtils.isEmpty(time)) {
			AppConfig.getInstance().setLoginTime(time);
		}
	}

	/**
	 * Reads the profile before setUserInfo(null) clears it, because the tag names to delete are
	 * built from the stored user type, job and department. Clearing first would delete only the
	 * "_UserType_0" tag and leave the real ones attached.
	 */
	public void outLogin(Context context) {
		
		// 删除推送服务注册信息
		UserInfoModel userInfo = getUserInfo(context);
		if(userInfo !=null){
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(XGPushReceiver.pushTagPrefix).append("_UserType_").append(userInfo.getUserType());
			XGPushManager.deleteTag(context.getApplicationContext(), strBuilder.toString());
			
			if(!TextUtils.isEmpty(userInfo.getJobPositionID())){
				strBuilder = new StringBuilder();
				strBuilder.append(XGPushReceiver.pushTagPrefix).append("_j_").append(userInfo.getJobPositionID());
				XGPushManager.deleteTag(context.getApplicationContext(), strBuilder.toString());
			}
			
			if(!TextUtils.isEmpty(userInfo.getDeptID())){
				strBuilder = new StringBuilder();
				strBuilder.append(XGPushReceiver.pushTagPrefix).append("_Dept_").append(userInfo.getDeptID());
				XGPushManager.deleteTag(context.getApplicationContext(), strBuilder.toString());
			}
		}else{
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(XGPushReceiver.pushTagPrefix).append("_UserType_0");
			XGPushManager.deleteTag(context.getApplicationContext(), strBuilder.toString());
		}
			
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("xyy_").append(XGPushReceiver.pushTagPrefix);
		XGPushManager.deleteTag(context.getApplicationContext(), strBuilder.toString());
		
		// Unregistering and then registering with no account leaves the device able to receive
		// pushes, but no longer bound to this user.
		XGPushManager.unregisterPush(context.getApplicationContext());
		XGPushManager.registerPush(context.getApplicationContext());

		// 从融云服务器断开
		RongIM.getInstance().logout();

		// Clearing the id makes userLoginId() empty, so userIsLogin checks and checkIsOvertime
		// treat the user as logged out from here on.
		AppConfig.getInstance().setUserId("");
		AppConfig.getInstance().setLoginHashStr("");
		// Passing null wipes the whole "user_info" preferences file. The remembered login numbers
		// live in AppConfig and survive.
		setUserInfo(context, null);
		
		OffLineFileListHelper.getInstance().clearUp();
	}

	/**
	 * Builds a new model from the "user_info" preferences on every call. Missing keys give "" or
	 * 0, so the result is never null.
	 */
	public UserInfoModel getUserInfo(Context context) {
		UserInfoModel userInfo = new UserInfoModel();
		SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String id = preferences.getString("UserID", "");
		String name = preferences.getString("UserName", "");
		String headPath = preferences.getString("HeadImagePath", "");
		int sex = preferences.getInt("userSex", 0);
		String birthday = preferences.getString("Birthday", "");
		String phone = preferences.getString("Phone", "");
		String mail = preferences.getString("Mail", "");
		int userType = preferences.getInt("UserType", 0);
		String subjectName = preferences.getString("SubjectName", "");
		String gradeName = preferences.getString("GradeName", "");
		int staffType = preferences.getInt("StaffType", 0);
		String schoolID = preferences.getString("SchoolID", "");
		String schoolName = preferences.getString("SchoolName", "");
		String deptID = preferences.getString("DeptID", "");
		String deptName = preferences.getString("DeptName", "");
		String jobPosID = preferences.getString("JobPositionID", "");
		String jobPositionName = preferences.getString("JobPositionName", "");
		String myMsg = preferences.getString("MyMsg", "");
		String jobStationListJson = preferences.getString("JobStationListJson", "");

		userInfo.setUserID(id);
		userInfo.setUserName(name);
		userInfo.setHeadImagePath(headPath);
		userInfo.setSex(sex);
		userInfo.setBirthday(birthday);
		userInfo.setPhone(phone);
		userInfo.setMail(mail);
		userInfo.setUserType(userType);
		userInfo.setSubjectName(subjectName);
		userInfo.setGradeName(gradeName);
		userInfo.setStaffType(staffType);
		userInfo.setSchoolID(schoolID);
		userInfo.setSchoolName(schoolName);
		userInfo.setDeptID(deptID);
		userInfo.setDeptName(deptName);
		userInfo.setJobPositionID(jobPosID);
		userInfo.setJobPositionName(jobPositionName);
		userInfo.setMyMsg(myMsg);

		// The JSONArray parse checks the text first, and Gson then maps it to JobPositionModel
		// entries. Malformed text throws JSONException there, and the job list is simply left
		// unset.
		if (!TextUtils.isEmpty(jobStationListJson)) {
			try {
				org.json.JSONArray json = new org.json.JSONArray(jobStationListJson);
				Gson gson = new Gson();
				ArrayList<JobPositionModel> jobStationList = gson.fromJson(json.toString(), new TypeToken<ArrayList<JobPositionModel>>() {
				}.getType());
				userInfo.setJobPositionList(jobStationList);
			} catch (JSONException e) {
			}
		}

		return userInfo;
	}

	/**
	 * A null model clears all stored profile fields. Otherwise each null or empty string is stored
	 * as "", and commit writes synchronously.
	 */
	public void setUserInfo(Context context, UserInfoModel userInfo) {
		SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		if (userInfo == null) {
			editor.clear().commit();
			return;
		}

		// A non-empty phone also moves to the front of the remembered login numbers.
		if (!TextUtils.isEmpty(userInfo.getPhone())) {
			setLoginNumbers(userInfo.getPhone());
		}

		// Also sets the RongIM current user from the same id, name and avatar. An empty avatar
		// becomes Uri.parse("").
		RongIM.getInstance().setCurrentUserInfo(new UserInfo(TextUtils.isEmpty(userInfo.getUserID()) ? "" : userInfo.getUserID(), TextUtils.isEmpty(userInfo.getUserName()) ? "" : userInfo.getUserName(), Uri.parse(TextUtils.isEmpty(userInfo.getHeadImagePath()) ? "" : userInfo.getHeadImagePath())));
		editor.putString("UserID", TextUtils.isEmpty(userInfo.getUserID()) ? "" : userInfo.getUserID());
		editor.putString("UserName", TextUtils.isEmpty(userInfo.getUserName()) ? "" : userInfo.getUserName());
		editor.putString("HeadImagePath", TextUtils.isEmpty(userInfo.getHeadImagePath()) ? "" : userInfo.getHeadImagePath());
		editor.putInt("userSex", userInfo.getSex());
		editor.putString("Birthday", TextUtils.isEmpty(userInfo.getBirthday()) ? "" : userInfo.getBirthday());
		editor.putString("Phone", TextUtils.isEmpty(userInfo.getPhone()) ? "" : userInfo.getPhone());
		editor.putString("Mail", TextUtils.isEmpty(userInfo.getMail()) ? "" : userInfo.getMail());
		editor.putInt("UserType", userInfo.getUserType());
		editor.putString("SubjectName", TextUtils.isEmpty(userInfo.getSubjectName()) ? "" : userInfo.getSubjectName());
		editor.putString("GradeName", TextUtils.isEmpty(userInfo.getGradeName()) ? "" : userInfo.getGradeName());
		editor.putInt("StaffType", userInfo.getStaffType());
		editor.putString("SchoolID", TextUtils.isEmpty(userInfo.getSchoolID()) ? "" : userInfo.getSchoolID());
		editor.putString("SchoolName", TextUtils.isEmpty(userInfo.getSchoolName()) ? "" : userInfo.getSchoolName());
		editor.putString("DeptID", TextUtils.isEmpty(userInfo.getDeptID()) ? "" : userInfo.getDeptID());
		editor.putString("DeptName", TextUtils.isEmpty(userInfo.getDeptName()) ? "" : userInfo.getDeptName());
		editor.putString("JobPositionID", TextUtils.isEmpty(userInfo.getJobPositionID()) ? "" : userInfo.getJobPositionID());
		editor.putString("JobPositionName", TextUtils.isEmpty(userInfo.getJobPositionName()) ? "" : userInfo.getJobPositionName());
		editor.putString("MyMsg", TextUtils.isEmpty(userInfo.getMyMsg()) ? "" : userInfo.getMyMsg());
		editor.putString("JobStationListJson", TextUtils.isEmpty(userInfo.getJobPositionListJson()) ? "" : userInfo.getJobPositionListJson());
		editor.commit();
	}

	public int getDynamicNewMsg() {
		return dynamicNewMsg;
	}

	public void setDynamicNewMsg(int dynamicNewMsg) {
		this.dynamicNewMsg = dynamicNewMsg;
	}

	public int getSystemNewMsg() {
		return systemNewMsg;
	}

	public void setSystemNewMsg(int systemNewMsg) {
		this.systemNewMsg = systemNewMsg;
	}

	/**
	 * Finds the first permission whose string ID equals id written in decimal, so 12 matches "12",
	 * and returns its IsCanDo flag. Returns false when no list has been set or no entry matches.
	 */
	public boolean checkJurisdictionIsCanDo(int id) {
		if (jurisdictionList == null) {
			return false;
		}
		UserJurisdictionModel jur = null;
		for (UserJurisdictionModel temp : jurisdictionList) {
			if (temp.getID().equals(id + "")) {
				jur = temp;
				break;
			}
		}
		return jur != null ? jur.getIsCanDo() : false;
	}

	public void setJurisdictionList(ArrayList<UserJurisdictionModel> jurisdictionList) {
		this.jurisdictionList = jurisdictionList;
	}

	/**
	 * Resets UserState to -1, then posts request 1850 for the current user from the thread pool.
	 * Until the reply arrives, getUserState reports -1, and errors leave it there.
	 */
	public void checkNewsInfoUpdate() {
		UserState = -1;
		ThreadPoolUtils.execute(new Runnable() { // 获取用户状态和新消息提示
					@Override
					public void run() {
						final JSONObject paramJson = new JSONObject();
						try {
							paramJson.put("UserID", userLoginId());
						} catch (JSONException e) {
							Log.e(TAG, "checkNewsInfoUpdate() exception! paramJson:" + e.getMessage());
							return;
						}

							List<NameValuePair> params = CRMUtils.getHttpMD5JM(null, 1850, paramJson);
							XYOKHttpClient.asyncPost(com.xy.gl.http.URLConstants.getHttpUrl(), new HttpResponseHandler() {
								@Override
								public void onProgress(int progress) {
								}

								@Override
								public void onError(int statusCode, String errorMessage) {
								}

								@Override
								public void onSuccess(JSONObject result) {
									try {
										int Code = result.getInt("Code");

										// Code 10000 means success. The fields come from the
										// nested "Value" JSON string when it is present, or from
										// the top-level result otherwise.
										if (Code == 10000) {
											String Value = "";
											if (!result.isNull("Value")) {
												Value = result.getString("Value");
											}

											JSONObject valueJson = result;
											if (!TextUtils.isEmpty(Value)) {
												valueJson = new JSONObject(Value);
											}

											// getInt throws when a field is missing. The catch
											// below logs it, and any setters after the missing
											// field do not run, even though UserState may already
											// be set.
											UserState = valueJson.getInt("UserState");
											int IsHaveSysMsg = valueJson.getInt("IsHaveSysMsg");
											int IsHaveThemeDynamic = valueJson.getInt("IsHaveThemeDynamic");
											int IsHaveNewFriendsReq = valueJson.getInt("IsHaveNewFriendsReq");
											setSystemNewMsg(IsHaveSysMsg);
											setDynamicNewMsg(IsHaveThemeDynamic);

										}
									} catch (Exception e) {
										Log.e(TAG, "checkNewsInfoUpdate()  exception! detail:" + e.getMessage());
									}
					        	}
							}, params);
						
						
						
					}
				});

	}

	public int getUserState() {
		return UserState;
	}

	/**
	 * Created once on first request and then shared and returned directly, so changes made by any
	 * caller are seen by all.
	 */
	private static List<AddressModel> DefaultSpecialtys;

	public static List<AddressModel> defaultSpecialtyList() {
		if (DefaultSpecialtys == null) {
			DefaultSpecialtys = new ArrayList<AddressModel>();

			DefaultSpecialtys.add(new AddressModel(5, "美术"));
			DefaultSpecialtys.add(new AddressModel(6, "音乐"));
			DefaultSpecialtys.add(new AddressModel(1, "舞蹈"));
			DefaultSpecialtys.add(new AddressModel(8, "编导"));
			DefaultSpecialtys.add(new AddressModel(7, "播音"));
			DefaultSpecialtys.add(new AddressModel(2, "表演"));
			DefaultSpecialtys.add(new AddressModel(4, "空乘"));
			DefaultSpecialtys.add(new AddressModel(3, "书法"));
		}
		return DefaultSpecialtys;
	}


	/**
	 * The numbers are stored as one comma-separated string, most recent first. Each call returns a
	 * new list, so editing the result changes nothing until setLoginNumbers saves it.
	 */
	public List<String> getLoginNumbers() {
		String loginNumber = AppConfig.getInstance().getLoginNumberJson();

		List<String> list = new ArrayList<String>();

		if (!TextUtils.isEmpty(loginNumber)) {
			String[] numbers = loginNumber.split(",");
			for (int i = 0; i < numbers.length; i++) {
				list.add(numbers[i]);
			}
		}
		return list;
	}

	/**
	 * Keeps at most three numbers, most recent first. With "a,b,c", adding "b" gives "b,a,c".
	 * Adding "d" drops the last entry and gives "d,a,b".
	 */
	public void setLoginNumbers(String loginNumber) {
		List<String> numbers = getLoginNumbers();
		String json = "";
		if (numbers.contains(loginNumber)) {
			numbers.remove(loginNumber);
		} else {
			// The size check runs only for a new number. A repeated number is removed and
			// re-added, so the size does not grow.
			if (numbers.size() == 3) {
				numbers.remove(2);
			}
		}

		if (numbers.size() > 0) {
			numbers.add(0, loginNumber);
		} else {
			numbers.add(loginNumber);
		}

		for (int i = 0; i < numbers.size(); i++) {
			if (i == numbers.size() - 1) {
				json += numbers.get(i);
			} else {
				json += numbers.get(i) + ",";
			}
		}

		AppConfig.getInstance().setLoginNumberJson(json);
	}

	public String[] getCrmPublicWebs() {
		return CrmPublicWebs;
	}

	public void setCrmPublicWebs(String[] crmPublicWebs) {
		CrmPublicWebs = crmPublicWebs;
	}

}
