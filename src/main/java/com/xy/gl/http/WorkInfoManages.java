/*
 * Builds JSON request bodies for the work module's server actions, sends them through one shared
 * dispatcher, and turns each reply into model objects handed to one of two listeners. Each public
 * method fills a JSONObject and passes it with an integer action code to operateWorkInfo, which
 * signs the parameters through CRMUtils, posts them with XYOKHttpClient and wraps the reply in a
 * new HttpResponseHandler. Actions in the paged-list group go to the OnListInfoItemLoadListener
 * set by initlizePage one item at a time, and nextPage continues them by reusing the saved
 * parameters and page counter. Every other action goes to the OnHttpRequestCallback set by
 * initlize, through analysis, which maps the Value payload to a result for that action. The
 * current action, the paging state and the response handler are instance fields, so one instance
 * keeps paging state for only its latest paged request.
 */
package com.xy.gl.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.gl.model.contacts.RecentDynamicModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.work.bazaar.CultureSchoolItemModel;
import com.xy.gl.model.work.bazaar.CultureSchoolModel;
import com.xy.gl.model.work.bazaar.CultureTeacherItemModel;
import com.xy.gl.model.work.bazaar.CultureTeacherLedgerModel;
import com.xy.gl.model.work.bazaar.CultureTeacherModel;
import com.xy.gl.model.work.consult.CrmCodeTableModel;
import com.xy.gl.model.work.consult.SourceChannelsModel;
import com.xy.gl.model.work.consult.StudentCallBackListModel;
import com.xy.gl.model.work.consult.SuginUpSchoolModel;
import com.xy.gl.model.work.plan.WorkPlanCommentModel;
import com.xy.gl.model.work.plan.WorkPlanInfoModel;
import com.xy.gl.model.work.plan.WorkPlantListModel;
import com.xy.gl.model.work.school.ProposalModel;
import com.xy.gl.model.work.school.StuManagerDetailsModel;
import com.xy.gl.model.work.school.WorkCourseModel;
import com.xy.gl.model.work.signIn.AddNewSignInModel;
import com.xy.gl.model.work.signIn.SignTimeType;
import com.xy.gl.model.work.signIn.SubordinateSignDetailsModel;
import com.xy.gl.model.work.workflow.WorkStreamModel;
import com.xy.gl.util.CRMUtils;
import com.xy.net.HttpResponseHandler;
import com.xy.net.NameValuePair;
import com.xy.net.XYOKHttpClient;
import com.xy.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable request state lives on the instance. Callers that want list callbacks must call
 * initlizePage first, and callers that want single results must call initlize first; whichever
 * listener was not set stays null.
 */
public class WorkInfoManages {
	/**
	 * Sent as ShowIndexNum by every paged starter. getSignInList lowers it to 10 through
	 * setPageSize, and that value stays for later requests on this instance.
	 */
	private int PAGE_SIZE = 20;//每一页最多显示的数量
	/**
	 * Receives onGetPageStart, each parsed item, onGetPageFinish and list errors for the actions
	 * in the paged group of operateWorkInfo.
	 */
	private OnListInfoItemLoadListener m_itemLoadListener;//设置对应页面数据加载监听回调接口
	/**
	 * Receives onSuccess, onFailure and onProgress for the actions outside the paged group.
	 */
	private OnHttpRequestCallback requestCallback;//设置对应基本的回调监听
	/**
	 * Set from the isPage flag in operateWorkInfo. It is true when a list starter sends page 1 and
	 * false when nextPage sends a later page, and it is passed back to the list listener with each
	 * finish or error.
	 */
	private boolean m_bFirstPage;//是否是获取第一页数据
	/**
	 * Replaced on each call to operateWorkInfo. Each handler captures its own action, so a reply
	 * still reports under the action it was sent for.
	 */
	private HttpResponseHandler hlrJsonHttpResponse;//网络回调反馈
	private Context m_context;	//执行上下文
	/**
	 * Each paged starter resets it to 1, and nextPage increments it before writing it into
	 * PageIndex.
	 */
	private int m_nCurrentPage;//当前页列表获得加载的项目页数
	/**
	 * The last action sent, or the action whose reply is being handled. jsonAnalysis and analysis
	 * read it to pick the JSON key, the model class and the message.
	 */
	private int mAction;//action参数
	/**
	 * Parameters of the last paged request, kept so nextPage can resend them with only PageIndex
	 * changed. The builder methods declare a local with the same name, so only operateWorkInfo
	 * assigns this field.
	 */
	private JSONObject paramJson;//网络参数
	/**
	 * The action code nextPage resends. It is updated together with paramJson and only for paged
	 * actions.
	 */
	private int mPageAction;//分页请求的action参数 (用于nextPage())
	
	//框架操作
	public final int ADD_DAY_PLAN = 1505; //新增日计划
	/**
	 * Action codes go to CRMUtils.getHttpMD5JM together with the parameters. Whether a code
	 * appears in the paged group of operateWorkInfo decides which listener receives its result.
	 */
	public final int DELETE_DAY_PLAN = 1508; //删除日计划
	public final int SELECT_DAY_PLAN = 1525; //获取日计划数据
	public final int SELECT_MONTH_PLAN = 1520; //获取月计划数据
	/**
	 * analysis parses its reply through the same DayList branch as SELECT_MONTH_PLAN, into
	 * WorkPlantListModel objects.
	 */
	public final int SELECT_MONTH_COURSE_TABLE = 23603; //获取月课程表数据
	public final int GET_DAY_COURSE_TABLE_DETAIL = 23610; //获取日课程表详情数据
	public final int GET_NEWS_LIST = 1805; //获取服务--最新动态
	public final int GET_RELATED_MY_STREAM = 8001; //获取相关工作流
	public final int GET_CULTURE_SCHOOL = 22001; //获取培训班活动列表
	public final int GET_USER_RELATED_SCHOOL_LIST = 22025; //获取获取用户对应新增跟进机构
	public final int GET_LEDGER_RECORD = 22051;//获取培训班一级台账列表
	public final int GET_CULTURE_DUIJIE = 22101;//获取培训班对接台账列表
	public final int GET_CULTURE_SCH_TEACHER = 22151;//获取培训班师资列表
	public final int GET_RECOMMEND_STUDENT = 22171;//获取推荐的学员
	public final int GET_CULTURE_TEACH_STUDENT = 22175;//获取师资对应的在教学员
	public final int GET_CULTURE_SCH_TEACH_LEDGER = 22201;//获取师资在教学员台账列表
	public final int GET_CULTURE_TEACHER = 22155;//获取培训班教师管理（按老师归属）列表
	//在教学员
	public final int GET_STAFF_TELATED_LIST = 22550;//在教学员页面获取对应学员列表(根据type区分)
	/**
	 * analysis reads the reply's ItemList into SourceChannelsModel objects.
	 */
	public final int GET_SOURCE_CHANNELS = 21015;//获取来源渠道
	public final int GET_SGIN_UP_SCHOOL_LIST = 20100;//获取本人及下属招生对应的校区信息
	public final int GET_STUDENT_INFO = 22520;//获取学员基本信息详细
	public final int GET_STUDENT_CALL_BACK = 22560;//获取学员回访列表返回
	public final int ADD_STUDENT_CALL_BACK_RECORD = 22570;//添加回访记录
	public final int GET_CRM_CODE_TABLE = 21001;//获取相关码表信息
	public final int SET_STUDENT_STATE = 22580;//修改对应学员状态
	public final int SET_STUDENT_PRINCIPAL = 22585;//修改对应学员负责人
	public final int SEACH_CULTURE_TEACHER_LIST = 22157;//搜索对应的培训班老师台帐列表
	public final int SEACH_SCHOOL_TEACHER_LIST = 22153;//搜索对应的学校老师台帐列表
	public final int SEACH_CULTURE_SCHOOL_LIST = 22003;//搜索对应的培训班活动列表
	public final int ADD_WORK_PLAN_COMMENT = 1540; //添加一份工作计划评论
	public final int GET_WORK_PLAN_COMMENT = 1535; //获取工作计划评论
	public final int DELETE_WORK_PLAN_COMMENT = 1545; //删除工作计划评论
	public final int GET_STAFF_SUBORDINATE_LIST = 5025;//获取下属列表
	public final int GET_PROPOSAL_LIST = 9215;//获取建议列表
	public final int SEND_PROPOSAL = 9213;//发送建议
	public final int GET_MY_PROPOSAL_LIST = 9218;//获取自己的建议列表
	public final int GET_COMPLAIN_LIST = 9205;//获取投诉列表
	public final int SEND_COMPLAIN = 9203;//发送投诉
	/**
	 * On success analysis returns the ID string read from the reply's Value object.
	 */
	public final int RECORD_OUTER_SIGN_IN = 20501; //外勤签到
	/**
	 * analysis reads the reply's ItemList into CrmCodeTableModel objects.
	 */
	public final int ADD_OUTER_SIGN_IN_WAY = 20500; //新增签到方式
	public final int GET_SIGN_IN_LIST = 20520; //获取签到记录
	public final int SET_SIGN_OUT = 20540;//签退
	public final int GET_MOTH_SIGN_IN_LIST = 20525;// 按月根据员工获取签到记录
	public final int SEARCH_SUBORDINATE_LIST = 5030;//搜索账号下属列表

	
	public int getPageSize() {
		return PAGE_SIZE;
	}
	/**
	 * Affects only requests started after this call. A nextPage keeps sending the ShowIndexNum
	 * already stored in paramJson.
	 */
	public void setPageSize(int pageSize) {
		PAGE_SIZE = pageSize;
	}
	/**
	 * Sets the listener for single-result actions. Their builders call requestCallback directly
	 * when parameter building fails, so it must be set before those methods are used.
	 */
	public void initlize(Context context, OnHttpRequestCallback requestCallback){
		this.requestCallback = requestCallback;
		this.m_context = context;
	}
	/**
	 * Sets the listener for paged list actions. It also sets the context used by the toasts in the
	 * methods that check for empty IDs or a null model.
	 */
	public void initlizePage(Context context, OnListInfoItemLoadListener itemLoadListener){
		this.m_context = context;
		this.m_itemLoadListener = itemLoadListener;	
	}
	
	/**新增一份工作日志*/
	public void addWorkPlan(int action, String userid, WorkPlanInfoModel workPlanInfo,String voiceID) {
		// Reuses the DELETE/ADD group in analysis: for ADD_DAY_PLAN, success reports 操作成功 and
		// failure falls to the default 操作失败.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("PlanName", workPlanInfo.getPlanName());
			paramJson.put("PlanType", workPlanInfo.getPlanType());
			paramJson.put("UserID", userid);
			paramJson.put("StartDate", workPlanInfo.getStartDate());
			paramJson.put("EndDate", workPlanInfo.getEndDate());
			paramJson.put("Level", workPlanInfo.getLevel());
			// For example, getIsVoice() true sends IsVoice 1 plus a VoiceID key; false sends
			// IsVoice 0 and no VoiceID key at all.
			paramJson.put("IsVoice", workPlanInfo.getIsVoice()?1:0);
			if(workPlanInfo.getIsVoice()){
				paramJson.put("VoiceID", voiceID);
			}
			
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "addWorkPlan() exception! paramJson:" + ex.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateWorkInfo(action,paramJson);
	}
	
	/**获取自己的月计划*/
	public void selectMonthPlan(int action, String userid, int yearMonthDay) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userid);
			// YM is sent as the integer the caller passes. For SELECT_MONTH_PLAN, analysis reads
			// the reply's DayList into WorkPlantListModel objects.
			paramJson.put("YM", yearMonthDay);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "selectMonthPlan() exception! paramJson:" + ex.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**获取自己的月课程表*/
	public void selectCourseTable(int action, String classID, int yearMonthDay) {
		JSONObject paramJson = new JSONObject();
		try {
			// Same shape as the month plan, but keyed by ClassID. With SELECT_MONTH_COURSE_TABLE
			// the reply takes the same DayList branch in analysis.
			paramJson.put("ClassID", classID);
			paramJson.put("YM", yearMonthDay);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "selectMonthPlan() exception! paramJson:" + ex.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**获取对应日的课程表信息*/
	public void selectDayCourse(int action, String classID, String yearMonthDay) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("ClassID", classID);
			// YMD is a String here but an int in selectDayPlan, and each is sent as given. For
			// GET_DAY_COURSE_TABLE_DETAIL, analysis reads CourseTableList into WorkCourseModel
			// objects.
			paramJson.put("YMD", yearMonthDay);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "selectDayPlan() exception! paramJson:" + ex.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson);
	}

	/**根据日期和用户id获取日计划*/
	public void selectDayPlan(int action, String userID, int yearMonthDay) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);
			// For SELECT_DAY_PLAN, analysis reads the reply's PlanList into WorkPlanInfoModel
			// objects.
			paramJson.put("YMD", yearMonthDay);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "selectDayPlan() exception! paramJson:" + ex.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson);
	}

	/**删除日计划*/
	public void deleteDayPlan(int action, String planID, String userID) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);
			// For DELETE_DAY_PLAN, success reports 操作成功, and a non-10000 code gives the default
			// 操作失败.
			paramJson.put("PlanID", planID);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "deleteDayPlan() exception! paramJson:" + ex.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**添加工作计划评论*/
	public void addWorkPlanComment(int action, String userID, String planID, String content) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);
			paramJson.put("PlanID", planID);
			// For ADD_WORK_PLAN_COMMENT, success reports 操作成功 and failure reports 评论添加失败.
			paramJson.put("Content", content);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "deleteDayPlan() exception! paramJson:" + ex.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**删除工作计划评论*/
	public void deleteWorkPlanComment(int action, String userID, String commID) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);
			// For DELETE_WORK_PLAN_COMMENT, success reports 操作成功 and failure reports 评论删除失败.
			paramJson.put("CommID", commID);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "deleteDayPlan() exception! paramJson:" + ex.getMessage());
			requestCallback.onFailure(mAction, "请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**获取员工下属列表*/
	public void getStaffSubordinateList(int action, String userID) {
		// Paged starters reset the page to 1 and pass isPage true, so the first reply is flagged
		// as the first page; later pages come only from nextPage.
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
			paramJson.put("UserID", userID);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "startGetMyPhotosLists() exception! paramJson:" + ex.getMessage());
			// Paged starters report parameter errors to the list listener rather than to
			// requestCallback.
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
			return;
		}
		// For GET_STAFF_SUBORDINATE_LIST, jsonAnalysis reads UserList into UserInfoModel items.
		// SEARCH_SUBORDINATE_LIST shares that branch.
		operateWorkInfo(action, paramJson,true);
	}
	
	/**获取工作计划评论*/
	public void getWorkPlanComment(int action, String planID) {
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
			paramJson.put("PlanID", planID);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "startGetMyPhotosLists() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
			return;
		}
		// jsonAnalysis reads CommList into WorkPlanCommentModel items.
		operateWorkInfo(action, paramJson,true);
	}
	
	/**获取相关工作流*/
	public void getRelatedMyStream(int action, String userID,int type,int state,int year,int month) {
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
			// Type, State, Year and Month are sent as given. jsonAnalysis reads WordFlowList into
			// WorkStreamModel items.
			paramJson.put("Type", type);
			paramJson.put("State", state);
			paramJson.put("Year", year);
			paramJson.put("Month", month);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getFriendApplyList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson,true);
	}
	
	/**获取培训班活动列表*/
	public void getCultureSchool(int action, String userID) {
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);	
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
			
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getFriendApplyList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
		}
		// For GET_CULTURE_SCHOOL, jsonAnalysis reads Org_List into CultureSchoolModel items.
		operateWorkInfo(action, paramJson,true);
	}
	
	/**获取培训班教师管理（按老师归属）列表*/
	public void getCultureTeacher(int action, String userID) {
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);	
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
			
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getFriendApplyList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
		}
		// For GET_CULTURE_TEACHER, jsonAnalysis reads TeacherList into CultureTeacherModel items.
		operateWorkInfo(action, paramJson,true);
	}
	
	/**获取对应培训班下级组织*/
	public void getCultureSchChild(int action, String id) {
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		// A null or empty id shows a toast and sends nothing, so neither listener gets a start,
		// item or error callback.
		if(TextUtils.isEmpty(id)){
			Toast.makeText(m_context, "暂无此信息", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// This method sets only ID and the paging fields. The action argument alone picks
			// which paged branch of jsonAnalysis parses the reply.
			paramJson.put("ID", id);
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
			
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getFriendApplyList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
		}
		operateWorkInfo(action, paramJson,true);
	}
	/**获取对应培训班学员详情*/
	public void getStudentInfo(int action, String id) {
		JSONObject paramJson = new JSONObject();
		// A null or empty id shows a toast and sends no request.
		if(TextUtils.isEmpty(id)){
			Toast.makeText(m_context, "无学员信息", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The key is lower-case id, unlike the ID used by the list methods. analysis hands
			// GET_STUDENT_INFO the parsed Value object without converting it.
			paramJson.put("id", id);
			
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getFriendApplyList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
		}
		operateWorkInfo(action, paramJson);
	}
	/**设置学生负责人*/
	public void setStudentPrincipal(int action, String studentID,String userID,String toUserID) {
		JSONObject paramJson = new JSONObject();
		// A null or empty student ID shows a toast and sends no request; the other two IDs are not
		// checked.
		if(TextUtils.isEmpty(studentID)){
			Toast.makeText(m_context, "无学员信息", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			paramJson.put("StudentID", studentID);
			paramJson.put("UserID", userID);
			paramJson.put("ToUserID", toUserID);
			
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getFriendApplyList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
		}
		// For SET_STUDENT_PRINCIPAL, success reports 学员负责人修改成功 and failure reports 学员负责人修改失败.
		operateWorkInfo(action, paramJson);
	}
	
	
	/**获取本人或者员工相关的学员
	 * paramsortType:类型 0：创建时间 1：放置公海 2：跟进时间
	 * issearch:类型 0：单个日期 1：日期段
	 * searchkey:学生姓名，电话，qq这类的，非必要
	 * orgID:用户选择的机构，非必要
	 * SchoolID:用户选择的校区，非必要
	 * SubjectID:学科id，用户选择，非必要
	 * source:来源，非必要
	 * state:阶段，非必要
	 * */
	public void getStafRelatedStudent(int action, String userID,int paramsortType,String datestart,String dateend,String opendatestart,String opendateEnd,int issearch,String searchkey,String orgID,String source,String schoolID,String sujectID,String state) {
		// Optional String filters passed as null are removed by org.json's put, so the request
		// carries only the filters that were given. Numeric fields are always sent.
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
			paramJson.put("Type", paramsortType);//类型 0：创建时间 1：放置公海 2：跟进时间
			paramJson.put("IsSearch", issearch);//类型 0：单个日期 1：日期段
			paramJson.put("SearchKey", searchkey);//学生姓名，电话，qq这类的，非必要
			// The reply goes through the GET_STAFF_TELATED_LIST branch: StuList is read into
			// StuManagerDetailsModel items.
			paramJson.put("CreateStartDate", datestart);
			paramJson.put("CreateEndDate", dateend);
			paramJson.put("PutStartDate", opendatestart);
			paramJson.put("PutEndDate", opendateEnd);
			paramJson.put("orgID", orgID);//用户选择的机构，非必要
			paramJson.put("source", source);//来源，非必要
			paramJson.put("SchoolID", schoolID);//用户选择的校区，非必要
			paramJson.put("SubjectID", sujectID);//学科id，用户选择，非必要
			paramJson.put("State", state);//阶段，非必要
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getFriendApplyList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
		}
		operateWorkInfo(action, paramJson,true);
	}
	
	
	/**添加回访记录*/
	public void addCallBackRecord(int action,StudentCallBackListModel callBackModel,String CallBackType,String contact_waystate,String userID) {
		JSONObject paramJson = new JSONObject();
		try {
			// An empty student ID fails at once through requestCallback with the action argument,
			// before any parameter is set, and no request is sent.
			if(TextUtils.isEmpty(callBackModel.getStudentID())){
				requestCallback.onFailure(action,"学生ID为空");
				return;
			}
			paramJson.put("StudentID", callBackModel.getStudentID());
			paramJson.put("CallBackType", CallBackType);
			paramJson.put("contact_way", contact_waystate);
			paramJson.put("UserID", userID);
			//0：我对对方，其他为1
			paramJson.put("direction", callBackModel.getDirectionName().equals("我对对方")?0:1);
			//0：无效，其他为1
			paramJson.put("result", callBackModel.getResultName().equals("无效")?0:1);
			paramJson.put("text", callBackModel.getText());
			paramJson.put("CreateDate", callBackModel.getCreateDate());
			
			paramJson.put("MediaType", callBackModel.getMediaType());
			// Builds a comma-separated ID list with no trailing comma. IDs 7, 9 and 12 become
			// "7,9,12", a single ID 7 becomes "7", and a null or empty list leaves the empty
			// string.
			String mediaIDItem = "";
			if(callBackModel.getMediaList() != null && callBackModel.getMediaList().size() > 0){
				// getMediaList must return an ArrayList here, otherwise the cast throws
				// ClassCastException.
				ArrayList<MediaInfoMode> mediaList = (ArrayList<MediaInfoMode>) callBackModel.getMediaList();
				for(int i = 0 ;i < mediaList.size();i++){
					if(i == (mediaList.size() -1)){
						mediaIDItem = mediaIDItem + mediaList.get(i).getMediaId();
					}else{
						mediaIDItem = mediaIDItem + mediaList.get(i).getMediaId() + ",";
					}
				}
			}
			paramJson.put("MediaIDItem", mediaIDItem);
			
		} catch (JSONException ex) {
			requestCallback.onFailure(action,"请求参数错误");
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**获取对应的渠道*/
	public void getSourceChannels(int action) {
		JSONObject paramJson = new JSONObject();
		operateWorkInfo(action, paramJson);
	}
	
	/**
	 * 获取本人及下属招生对应的校区信息 
	 */
	public void getUserSchoolList(int action,String userID){
		JSONObject paramJson = new JSONObject();
		try {
			// For GET_SGIN_UP_SCHOOL_LIST, analysis reads SchoolList into SuginUpSchoolModel
			// objects.
			paramJson.put("UserID", userID);
		} catch (JSONException ex) {
			requestCallback.onFailure(action,"请求参数错误");
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**获取学员回访记录*/
	public void getRecruiStudentCallBack(int action,String studentID) {
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			// The student's ID goes under the ID key. jsonAnalysis reads CallBackList and parses
			// each item's MediaList again with its element type.
			paramJson.put("ID", studentID);
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
		} catch (JSONException ex) {
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
		}
		operateWorkInfo(action, paramJson,true);
	}
	
	/**修改学员状态*/
	public void setRecruiStudentCallBack(int action,String studentID,String userID,int state,String note) {
		JSONObject paramJson = new JSONObject();
		try {
			// SET_STUDENT_STATE has a success message in analysis but no failure case, so a failed
			// change reports the default 操作失败.
			paramJson.put("StudentID", studentID);
			paramJson.put("UserID", userID);
			paramJson.put("State", state);
			paramJson.put("Note", note);
		} catch (JSONException ex) {
			requestCallback.onFailure(action,"请求参数错误");
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**按关键字搜索培训班或老师*/
	public void seachCultureOrTeacher(int action,String userID,String keyWord) {
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			// Keyed by user plus SearchKey. For SEACH_CULTURE_SCHOOL_LIST the reply takes the same
			// Org_List branch as GET_CULTURE_SCHOOL.
			paramJson.put("UserID", userID);
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
			paramJson.put("SearchKey", keyWord);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getFriendApplyList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
		}
		operateWorkInfo(action, paramJson,true);
	}
	
	/**搜索培训班教师管理*/
	public void seachCultureTeacher(int action,String id,String keyWord) {
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			// Keyed by ID plus SearchKey. The SEACH_ teacher actions share the TeacherList branch
			// with the other teacher lists.
			paramJson.put("ID", id);
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
			paramJson.put("SearchKey", keyWord);
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getFriendApplyList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
		}
		operateWorkInfo(action, paramJson,true);
	}
	
	/**
	 * 获取建议列表
	 */
	public void getProposalList(int action){
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			// Sends only paging fields. jsonAnalysis reads ReportList into ProposalModel items,
			// the same branch complaints use.
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getProposalList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson,true);
	}
	/**
	 * 获取自己的建议列表
	 */
	public void getMyProposalList(int action,String userID){
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			// Same ReportList and ProposalModel branch as getProposalList, narrowed by UserID.
			paramJson.put("UserID", userID);
			paramJson.put("PageIndex", m_nCurrentPage); //当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getMyProposalList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson,true);
	}
	
	/**
	 * 发送建议
	 */
	public void sendProposal(int action,String userID,String info){
		JSONObject paramJson = new JSONObject();
		try {
			// For SEND_PROPOSAL, success reports 发送成功 and failure reports 发送建议失败.
			paramJson.put("UserID", userID);
			paramJson.put("Info", info);
		} catch (JSONException ex) {
			requestCallback.onFailure(action, "请求参数错误");
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**投诉列表*/
	public void getComplainList(int action,String userID){
		m_nCurrentPage = 1;
		JSONObject paramJson = new JSONObject();
		try {
			// Complaints share the ReportList and ProposalModel branch with the proposal lists.
			paramJson.put("UserID", userID);
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数 默认20
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getComplainList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson,true);
	}
	
	/**
	 * 发送投诉
	 */
	public void sendComplain(int action,String userID,String info){
		JSONObject paramJson = new JSONObject();
		try {
			// For SEND_COMPLAIN, success reports 发送成功 and failure reports 发送投诉失败.
			paramJson.put("UserID", userID);
			paramJson.put("Info", info);
		} catch (JSONException ex) {
			requestCallback.onFailure(action, "请求参数错误");
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**
	 * 外勤签到
	 */
	public void recordOuterSignIn(int action, String userID,AddNewSignInModel newSignMode){
		// A null model shows a toast and returns without a request or any callback.
		if(newSignMode == null){
			Toast.makeText(m_context, "当前签到信息缺失", Toast.LENGTH_SHORT).show();
			return;
		}
		
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);
			// latitude and longitude are put with whatever types the model getters return. On
			// success, analysis passes back the ID string from the reply.
			paramJson.put("latitude", newSignMode.getLatitude());
			paramJson.put("longitude", newSignMode.getLongitude());
			paramJson.put("Address", newSignMode.getAddress());
			paramJson.put("SignType", newSignMode.getSignType());
			paramJson.put("VisitToType", newSignMode.getVisitToType());
			paramJson.put("VisitToID", newSignMode.getVisitToID());
			paramJson.put("Note", newSignMode.getNote());
			paramJson.put("MediaType", newSignMode.getMediaType());
			// Uses the same comma-joining as addCallBackRecord, for example "7,9,12", or the empty
			// string when there are no media.
			String mediaIDItem = "";
			if(newSignMode.getMediaList() != null && newSignMode.getMediaList().size() > 0){
				ArrayList<MediaInfoMode> mediaList = (ArrayList<MediaInfoMode>) newSignMode.getMediaList();
				for(int i = 0 ;i < mediaList.size();i++){
					if(i == (mediaList.size() -1)){
						mediaIDItem = mediaIDItem + mediaList.get(i).getMediaId();
					}else{
						mediaIDItem = mediaIDItem + mediaList.get(i).getMediaId() + ",";
					}
				}
			}
			paramJson.put("MediaIDItem", mediaIDItem);
		} catch (JSONException ex) {
			requestCallback.onFailure(action, "请求参数错误");
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**
	 * 获取当前人的签到记录
	 */
	public void getSignInList(int action, String userID){
		m_nCurrentPage = 1;
		// Overwrites PAGE_SIZE with 10 before it is written into the request. This list pages by
		// 10, and later paged starters on this instance also send 10 unless setPageSize changes
		// it.
		setPageSize(10);
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);
			// jsonAnalysis reads ALLList into SignTimeType items and gives each item's
			// FieldPersonnelList its element type.
			paramJson.put("PageIndex", m_nCurrentPage);	//当前查询第几页
			paramJson.put("ShowIndexNum", PAGE_SIZE);//每页的数据条数
		} catch (JSONException ex) {
			Log.e("WorkInfoManages", "getComplainList() exception! paramJson:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, action,"请求参数错误");
			return;
		}
		operateWorkInfo(action, paramJson,true);
	}
	
	/**
	 *签退接口
	 */
	public void setSignOut(int action, String id,String userID){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);
			// For SET_SIGN_OUT, success reports 操作成功 and failure reports the default 操作失败.
			paramJson.put("ID", id);
		} catch (JSONException ex) {
			requestCallback.onFailure(action, "请求参数错误");
		}
		operateWorkInfo(action, paramJson);
	}
	
	/**
	 * 按月根据员工获取外勤签到记录
	 */
	public void getMothSignInList(int action, String userID,int year,int month){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("UserID", userID);
			paramJson.put("Year", year);
			// The month key is Mon, not the Month used by getRelatedMyStream. The request is not
			// paged, and analysis reads FieldPersonnelList into SubordinateSignDetailsModel
			// objects.
			paramJson.put("Mon", month);
		} catch (JSONException ex) {
			requestCallback.onFailure(action, "请求参数错误");
		}
		operateWorkInfo(action, paramJson);
	}
	
	
	/**
	 * Resends the last paged request with PageIndex one higher, using the stored paramJson and
	 * mPageAction. It returns false only when no paged request has been sent yet; otherwise it
	 * returns true once the request is sent, whatever the reply. For example, after
	 * getComplainList sends page 1, two calls send pages 2 and 3.
	 */
	public boolean nextPage(){
		if(paramJson == null) return false;
		
		// The counter is incremented before sending, so it stays advanced even if this page's
		// reply fails.
		++m_nCurrentPage;
		try {
			// The stored object is changed in place, so the kept parameters always carry the last
			// requested page.
			paramJson.remove("PageIndex");
			paramJson.put("PageIndex", m_nCurrentPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Goes through the two-argument overload, so isPage is false and m_bFirstPage becomes
		// false for this page.
		operateWorkInfo(mPageAction, paramJson);
		return true;
	}
	   
	/**
	 * Bound to the main looper, so runnables posted here run on the UI thread. The callback
	 * returns false and handles no messages.
	 */
	private final Handler m_viHandle = new Handler(Looper.getMainLooper(), new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			
			return false;
		}});
	
	private void operateWorkInfo(int action, JSONObject paramJson){
		// Non-paged entry point: isPage is false, so a paged action sent this way is treated as a
		// later page.
		operateWorkInfo(action,paramJson,false);
	}
	
	private void operateWorkInfo(final int action, JSONObject paramJson, boolean isPage){
		// The paged group below must list the same action codes as the switches in onSuccess,
		// onError and jsonAnalysis, so that a list action reaches the list listener at every
		// stage.
		mAction = action;
		
		//分页列表类请求
		switch (mAction) {
			case GET_WORK_PLAN_COMMENT:
			case GET_STAFF_SUBORDINATE_LIST:
			case SEARCH_SUBORDINATE_LIST:
			case GET_RELATED_MY_STREAM:
			case GET_COMPLAIN_LIST:
			case GET_PROPOSAL_LIST:
			case GET_MY_PROPOSAL_LIST:
			case GET_SIGN_IN_LIST:
			case GET_CULTURE_SCHOOL:
			case SEACH_CULTURE_SCHOOL_LIST:
			case GET_LEDGER_RECORD:
			case GET_CULTURE_DUIJIE:
			case GET_CULTURE_SCH_TEACHER:
			case SEACH_SCHOOL_TEACHER_LIST:
			case GET_CULTURE_TEACHER:
			case SEACH_CULTURE_TEACHER_LIST:
			case GET_RECOMMEND_STUDENT:
			case GET_CULTURE_TEACH_STUDENT:
			case GET_CULTURE_SCH_TEACH_LEDGER:
			case GET_STAFF_TELATED_LIST:
			case GET_STUDENT_CALL_BACK:
				// The flag is read again when the reply arrives, so it reflects the most recent
				// paged send at that moment.
				m_bFirstPage = isPage;
				// A null paramJson leaves the previously stored paging parameters and action in
				// place.
				if(paramJson != null){
					this.paramJson = paramJson;
					mPageAction = action;
				}
				// onGetPageStart is queued on the main thread whatever thread called, so it may
				// run after this method has returned.
				m_viHandle.post(new Runnable(){@Override public void run() {
					if(m_itemLoadListener != null){m_itemLoadListener.onGetPageStart();}
				}});
				break;
			
			default:
				break;
		}
		
			hlrJsonHttpResponse = new HttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					// CRMUtils.checkHttpBackParam decides whether the reply is passed on; when it
					// returns false, neither listener is called from here.
					if(!CRMUtils.checkHttpBackParam(this,jsonObject))
						return;
					
					// Restores mAction to this reply's action, because another request may have
					// overwritten the field since this one was sent; jsonAnalysis and analysis
					// read it.
					mAction = action;
					switch (mAction) {
						case GET_WORK_PLAN_COMMENT:
						case GET_STAFF_SUBORDINATE_LIST:
						case SEARCH_SUBORDINATE_LIST:
						case GET_RELATED_MY_STREAM:
						case GET_COMPLAIN_LIST:
						case GET_PROPOSAL_LIST:
						case GET_MY_PROPOSAL_LIST:
						case GET_SIGN_IN_LIST:
						case GET_CULTURE_SCHOOL:
						case SEACH_CULTURE_SCHOOL_LIST:
						case GET_LEDGER_RECORD:
						case GET_CULTURE_DUIJIE:
						case GET_CULTURE_SCH_TEACHER:
						case SEACH_SCHOOL_TEACHER_LIST:
						case GET_CULTURE_TEACHER:
						case SEACH_CULTURE_TEACHER_LIST:
						case GET_RECOMMEND_STUDENT:
						case GET_CULTURE_TEACH_STUDENT:
						case GET_CULTURE_SCH_TEACH_LEDGER:
						case GET_STAFF_TELATED_LIST:
						case GET_STUDENT_CALL_BACK:
						{
							// onGetPageFinish fires only when jsonAnalysis returns true. On a
							// false return, jsonAnalysis has already reported the error itself.
							if(m_itemLoadListener != null && jsonAnalysis(jsonObject)){
								m_itemLoadListener.onGetPageFinish(m_bFirstPage);
							}
						}break;
							
						default:
						{
							// Replies to non-paged actions are dropped when no requestCallback is
							// set.
							if(requestCallback != null){
								analysis(jsonObject);
							}
						}break;
					}
				}
				@Override
				public void onProgress(int progress) {
					requestCallback.onProgress(action, progress);
				}
				@Override
				public void onError(int retcode, String msg) {
					// Switches on the captured action, not on mAction, so each error is routed by
					// the action of its own request.
					switch (action) {
						case GET_WORK_PLAN_COMMENT:
						case GET_STAFF_SUBORDINATE_LIST:
						case SEARCH_SUBORDINATE_LIST:
						case GET_RELATED_MY_STREAM:
						case GET_COMPLAIN_LIST:
						case GET_PROPOSAL_LIST:
						case GET_MY_PROPOSAL_LIST:
						case GET_SIGN_IN_LIST:
						case GET_CULTURE_SCHOOL:
						case SEACH_CULTURE_SCHOOL_LIST:
						case GET_LEDGER_RECORD:
						case GET_CULTURE_DUIJIE:
						case GET_CULTURE_SCH_TEACHER:
						case SEACH_SCHOOL_TEACHER_LIST:
						case GET_CULTURE_TEACHER:
						case SEACH_CULTURE_TEACHER_LIST:
						case GET_RECOMMEND_STUDENT:
						case GET_CULTURE_TEACH_STUDENT:
						case GET_CULTURE_SCH_TEACH_LEDGER:
						case GET_STAFF_TELATED_LIST:
						case GET_STUDENT_CALL_BACK:{
							if(m_itemLoadListener != null){
								m_itemLoadListener.onError(m_bFirstPage, action, msg);
							}
						}break;
						
						default:{
							if(requestCallback != null){
								requestCallback.onFailure(action, msg);
							}
						}break;
					}
				}
			};
		
		List<NameValuePair> params ;
		// getHttpMD5JM builds the form parameters from the action and the JSON. A null result ends
		// the call without sending and without this method calling either listener.
		params = CRMUtils.getHttpMD5JM(hlrJsonHttpResponse, action, paramJson);
		if(params == null){
			return;
		}
		// Every action posts to the same URL; the action code travels inside params built by
		// getHttpMD5JM.
		XYOKHttpClient.asyncPost(URLConstants.getHttpUrl(), hlrJsonHttpResponse, params);
	}
	
	/**
	 * Returns true only when Code is 10000, Value parses as a JSON object and the array key for
	 * the action exists. Each element is converted with Gson and passed to onGetItem in array
	 * order. Each false return has already called onError on the list listener, so the caller only
	 * acts on success.
	 */
	protected boolean jsonAnalysis(JSONObject jsonObject){
		try {
			if (jsonObject.getInt("Code") != 10000) {
				m_itemLoadListener.onError(m_bFirstPage, mAction, "加载列表信息失败");
				return false;
			}
			JSONArray jsonArray = null ;
			// Value is read as a string and parsed a second time into its own JSONObject.
			String value = jsonObject.getString("Value");
			JSONObject valuejson = new JSONObject(value);
			// Each action reads one array key. An action with no case leaves jsonArray null and
			// ends as the 加载列表信息失败 error.
			switch (mAction) {
				case GET_WORK_PLAN_COMMENT:
				{
					jsonArray = valuejson.optJSONArray("CommList");
				}break;
				case GET_STAFF_SUBORDINATE_LIST:
				case SEARCH_SUBORDINATE_LIST:
				{
					jsonArray = valuejson.optJSONArray("UserList");
				}break;
				case GET_RELATED_MY_STREAM:
				{
					jsonArray = valuejson.optJSONArray("WordFlowList");
				}break;
				case GET_COMPLAIN_LIST:
				case GET_PROPOSAL_LIST:
				case GET_MY_PROPOSAL_LIST:
				{
					jsonArray = valuejson.optJSONArray("ReportList");
				}break;
				case GET_SIGN_IN_LIST:
				{
					jsonArray = valuejson.optJSONArray("ALLList");
				}break;
				case GET_CULTURE_SCHOOL:
				case SEACH_CULTURE_SCHOOL_LIST:{
					jsonArray = valuejson.optJSONArray("Org_List");
				}break;
				case GET_LEDGER_RECORD:
				case GET_CULTURE_DUIJIE:
				case GET_CULTURE_SCH_TEACH_LEDGER:{
					jsonArray = valuejson.optJSONArray("LedgerList");
				}break;
				case GET_CULTURE_SCH_TEACHER:
				case SEACH_SCHOOL_TEACHER_LIST:
				case GET_CULTURE_TEACHER:
				case SEACH_CULTURE_TEACHER_LIST:{
					jsonArray = valuejson.optJSONArray("TeacherList");
				}break;
				case GET_RECOMMEND_STUDENT:
				case GET_CULTURE_TEACH_STUDENT:
				{
					jsonArray = valuejson.optJSONArray("StuList");
				}break;
				case GET_STAFF_TELATED_LIST:
				{
					jsonArray = valuejson.optJSONArray("StuList");
				}break;
				case GET_STUDENT_CALL_BACK:
				{
					jsonArray = valuejson.optJSONArray("CallBackList");
				}break;
				default:break;
			}
			
			// An empty array still returns true, so the listener gets start and finish with no
			// items in between.
			if(jsonArray != null){
				Gson gson = new Gson();
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					// The cast throws if an element is not a JSON object; the outer catch reports
					// that as 解析数据出错.
					JSONObject object = (JSONObject) jsonArray.get(i);
					Object item = null;
					switch (mAction) {
						case GET_WORK_PLAN_COMMENT:{
							item = gson.fromJson(object.toString(), WorkPlanCommentModel.class);
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						case GET_STAFF_SUBORDINATE_LIST:
						case SEARCH_SUBORDINATE_LIST:
						{
							item = gson.fromJson(object.toString(), UserInfoModel.class);
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						case GET_RELATED_MY_STREAM:{
							item = gson.fromJson(object.toString(), WorkStreamModel.class);
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						
						case GET_COMPLAIN_LIST:
						case GET_PROPOSAL_LIST:
						case GET_MY_PROPOSAL_LIST:{
							item = gson.fromJson(object.toString(), ProposalModel.class);
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						case GET_SIGN_IN_LIST:{
							item = gson.fromJson(object.toString(), SignTimeType.class);
							
							// After Gson fills the item, a non-empty FieldPersonnelList is
							// replaced by a list parsed from the raw FieldPersonnelList array with
							// an explicit SubordinateSignDetailsModel element type.
							if(((SignTimeType) item).getFieldPersonnelList() != null && ((SignTimeType) item).getFieldPersonnelList().size() > 0){
								ArrayList<SubordinateSignDetailsModel> FieldPersonnelList = gson.fromJson(object.getJSONArray("FieldPersonnelList").toString(),  new TypeToken<ArrayList<SubordinateSignDetailsModel>>(){}.getType());
								((SignTimeType) item).setFieldPersonnelList(FieldPersonnelList);
							}
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						case GET_CULTURE_SCHOOL:
						case SEACH_CULTURE_SCHOOL_LIST:{
							item = gson.fromJson(object.toString(), CultureSchoolModel.class);
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						case GET_LEDGER_RECORD:
						case GET_CULTURE_DUIJIE:{
							item = gson.fromJson(object.toString(), CultureSchoolItemModel.class);
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						case GET_CULTURE_SCH_TEACHER:
						case SEACH_SCHOOL_TEACHER_LIST:
						case GET_CULTURE_TEACHER:
						case SEACH_CULTURE_TEACHER_LIST:
						{
							item = gson.fromJson(object.toString(), CultureTeacherModel.class);
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						case GET_RECOMMEND_STUDENT:
						case GET_CULTURE_TEACH_STUDENT:{
							item = gson.fromJson(object.toString(), CultureTeacherItemModel.class);
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						case GET_CULTURE_SCH_TEACH_LEDGER:{
							item = gson.fromJson(object.toString(), CultureTeacherLedgerModel.class);
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						case GET_STAFF_TELATED_LIST:{
							item = gson.fromJson(object.toString(), StuManagerDetailsModel.class);
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						case GET_STUDENT_CALL_BACK:{
							item = gson.fromJson(object.toString(), StudentCallBackListModel.class);
							
							// Same replacement as for sign-in items: a non-empty MediaList is
							// parsed again from the raw array as MediaInfoMode objects.
							if(((StudentCallBackListModel) item).getMediaList() != null && ((StudentCallBackListModel) item).getMediaList().size() > 0){
								ArrayList<MediaInfoMode> mediaList = gson.fromJson(object.getJSONArray("MediaList").toString(),  new TypeToken<ArrayList<MediaInfoMode>>(){}.getType());
								((StudentCallBackListModel) item).setMediaList(mediaList);
							}
							if(item != null) m_itemLoadListener.onGetItem(item);
						}break;
						default: break;
					}
				}
			} else {
				m_itemLoadListener.onError(m_bFirstPage, mAction, "加载列表信息失败");
				return false;
			}
			return true;
		} catch (Exception ex) {
			Log.e("WorkInfoManages", "jsonAnalysis exception! detail:" + ex.getMessage());
			m_itemLoadListener.onError(m_bFirstPage, mAction, "解析数据出错");
		}
		return false;
	}
	
	/**
	 * Handles replies to non-paged actions. Code 10000 leads to a success result chosen by action;
	 * any other code leads to a failure message chosen by action.
	 */
	private void analysis(JSONObject jsonObject){
		try {
			if (jsonObject.getInt("Code") == 10000) {
				Gson gson = new Gson();
				String value = "";
				// isNull is true for a missing key as well as a JSON null, and both leave value
				// empty.
				if(!jsonObject.isNull("Value")){
					value = jsonObject.getString("Value");
					// A single space is treated like empty. For example, Value " " leaves
					// jsonObject as the whole reply, so GET_CRM_CODE_TABLE and GET_STUDENT_INFO
					// would receive the outer object.
					if(" ".equals(value)) value = "";
				}
				if (!TextUtils.isEmpty(value)) {
					jsonObject = new JSONObject(value);
				}
				
				// An action code with no case here gets no callback on success.
				switch (mAction) {
					case GET_USER_RELATED_SCHOOL_LIST:
					{
						ArrayList<CultureSchoolModel> lists ;
						// getJSONArray throws when the key is missing, and the catch below reports
						// that as 解析数据出错了.
						lists = (ArrayList<CultureSchoolModel>) gson.fromJson(jsonObject.getJSONArray("Org_List").toString(), new TypeToken<ArrayList<CultureSchoolModel>>(){}.getType());
						requestCallback.onSuccess(mAction, lists);
					}break;
					
					case GET_CRM_CODE_TABLE:
					{
						requestCallback.onSuccess(mAction, jsonObject);
					}break;
					
					case GET_DAY_COURSE_TABLE_DETAIL:
					{
						ArrayList<WorkCourseModel> lists ;
						lists = (ArrayList<WorkCourseModel>) gson.fromJson(jsonObject.getJSONArray("CourseTableList").toString(), new TypeToken<ArrayList<WorkCourseModel>>(){}.getType());
						requestCallback.onSuccess(mAction, lists);
					}break;
					case SET_SIGN_OUT:
					case ADD_WORK_PLAN_COMMENT:
					case DELETE_WORK_PLAN_COMMENT:
					case DELETE_DAY_PLAN:
					case ADD_DAY_PLAN:
					{
						// These write actions share one success message; their failures differ in
						// the else branch.
						requestCallback.onSuccess(mAction, "操作成功");
					}break;
					case ADD_STUDENT_CALL_BACK_RECORD:
					{
						requestCallback.onSuccess(mAction, "回访记录添加成功");
					}break;
					case SET_STUDENT_STATE:
					{
						requestCallback.onSuccess(mAction, "学员状态修改成功");
					}break;
					case SET_STUDENT_PRINCIPAL:
					{
						requestCallback.onSuccess(mAction, "学员负责人修改成功");
					}break;
					case GET_STUDENT_INFO:
					{
						requestCallback.onSuccess(mAction, jsonObject);
					}break;
					case GET_SGIN_UP_SCHOOL_LIST:
					{
						ArrayList<SuginUpSchoolModel> schoolList ;
						schoolList = (ArrayList<SuginUpSchoolModel>) gson.fromJson(jsonObject.getJSONArray("SchoolList").toString(), new TypeToken<ArrayList<SuginUpSchoolModel>>(){}.getType());
						requestCallback.onSuccess(mAction, schoolList);
					}break;
					case SEND_COMPLAIN:
					case SEND_PROPOSAL:{
						requestCallback.onSuccess(mAction, "发送成功");
					}break;
					case GET_NEWS_LIST:{
						JSONArray jsonArray = jsonObject.getJSONArray("MsgList");
						// An empty MsgList is reported as the failure 暂无数据 rather than as an empty
						// list.
						if(jsonArray != null && jsonArray.length() > 0){
							ArrayList<RecentDynamicModel> recentDynamicList;
							recentDynamicList = (ArrayList<RecentDynamicModel>) gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<RecentDynamicModel>>(){}.getType());
							requestCallback.onSuccess(mAction, recentDynamicList);
						}else{
							requestCallback.onFailure(mAction, "暂无数据");
						}
					}break;
					case GET_SOURCE_CHANNELS:
					{
						ArrayList<SourceChannelsModel> sourceChannels ;
						sourceChannels = (ArrayList<SourceChannelsModel>) gson.fromJson(jsonObject.getJSONArray("ItemList").toString(), new TypeToken<ArrayList<SourceChannelsModel>>(){}.getType());
						requestCallback.onSuccess(mAction, sourceChannels);
					}break;
					case ADD_OUTER_SIGN_IN_WAY:{
						ArrayList<CrmCodeTableModel> crmCodeTableLists ;
						crmCodeTableLists = (ArrayList<CrmCodeTableModel>) gson.fromJson(jsonObject.getJSONArray("ItemList").toString(), new TypeToken<ArrayList<CrmCodeTableModel>>(){}.getType());
						
						requestCallback.onSuccess(mAction, crmCodeTableLists);
					}break;
					
					case RECORD_OUTER_SIGN_IN:{
						String id = jsonObject.getString("ID");
						requestCallback.onSuccess(mAction, id);
					}break;
					case GET_MOTH_SIGN_IN_LIST:{
						ArrayList<SubordinateSignDetailsModel> FieldPersonnelList ;
						FieldPersonnelList = (ArrayList<SubordinateSignDetailsModel>) gson.fromJson(jsonObject.getJSONArray("FieldPersonnelList").toString(), new TypeToken<ArrayList<SubordinateSignDetailsModel>>(){}.getType());
						requestCallback.onSuccess(mAction, FieldPersonnelList);
					}break;
					// The course-table month reply is parsed with the month-plan model from the
					// same DayList key.
					case SELECT_MONTH_COURSE_TABLE:
					case SELECT_MONTH_PLAN:{
						ArrayList<WorkPlantListModel> schoolList;
						schoolList = (ArrayList<WorkPlantListModel>) gson.fromJson(jsonObject.getJSONArray("DayList").toString(), new TypeToken<ArrayList<WorkPlantListModel>>(){}.getType());
						
						requestCallback.onSuccess(mAction, schoolList);
					}break;
					case SELECT_DAY_PLAN:{
						ArrayList<WorkPlanInfoModel> workPlanInfoList;
						workPlanInfoList = (ArrayList<WorkPlanInfoModel>) gson.fromJson(jsonObject.getJSONArray("PlanList").toString(), new TypeToken<ArrayList<WorkPlanInfoModel>>(){}.getType());
						
						requestCallback.onSuccess(mAction, workPlanInfoList);
					}break;
					default: break;
				}
			}else {
				// The default 操作失败 covers actions without a specific message, such as
				// SET_STUDENT_STATE, SET_SIGN_OUT, the sign-in actions and the day-plan writes.
				String msg = "操作失败";
				switch (mAction) {
					case ADD_STUDENT_CALL_BACK_RECORD:
					{
						msg = "回访记录添加失败";
					}break;
					
					case SET_STUDENT_PRINCIPAL:
					{
						msg = "学员负责人修改失败";
					}break;
					
					case GET_STUDENT_INFO:
					{
						msg = "获取学员信息详情失败";
					}break;
					
					case GET_NEWS_LIST:
					case GET_SGIN_UP_SCHOOL_LIST:
					case GET_SOURCE_CHANNELS:
					case GET_USER_RELATED_SCHOOL_LIST:
					case GET_DAY_COURSE_TABLE_DETAIL:
					case SELECT_MONTH_PLAN:
					case SELECT_DAY_PLAN:
					{
						msg = "加载信息失败";		
					}break;
					
					case SEND_COMPLAIN:
					{
						msg = "发送投诉失败";
					}break;
					
					case SEND_PROPOSAL:
					{
						msg = "发送建议失败";
					}break;
					case DELETE_WORK_PLAN_COMMENT:{
						msg = "评论删除失败";
					}break;
					case ADD_WORK_PLAN_COMMENT:
					{
						msg = "评论添加失败";
					}break;
					
					default: break;
				}
				requestCallback.onFailure(mAction, msg);
			}
		} catch (JSONException ex) {
			// Only JSONException is caught here, whereas jsonAnalysis catches every Exception.
			Log.e("WorkInfoManages", "analysis() exception! detail:" + ex.getMessage());
			requestCallback.onFailure(mAction, "解析数据出错了");
		}
	}
	
}
