/*
 * Builds JSON request bodies for class-circle features, sends each one through a single dispatcher
 * and turns the replies into model objects. These features are themes, comments, likes, homework,
 * answers, scores, leave notes and member lists. Single-result actions report through
 * OnHttpRequestCallback after analysis parses the reply. Paginated lists report through
 * OnListInfoItemLoadListener: a start event is posted to the main looper, each parsed item is
 * delivered on its own, and a finish event follows. Call initlize or initlizePage first so the
 * matching listener is set. The shared fields mAction, paramJson, pageJson, pageAction,
 * m_nCurrentPage and m_bFirstPage always hold the most recent request and list request.
 */
package com.xy.gl.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.gl.model.class_circle.AnswerCommentInfoModel;
import com.xy.gl.model.class_circle.AnswerInfoModel;
import com.xy.gl.model.class_circle.CircleInfoModel;
import com.xy.gl.model.class_circle.CircleMemberUserModel;
import com.xy.gl.model.class_circle.ClassCircleClassifyModel;
import com.xy.gl.model.class_circle.ClassCircleClassifySubModel;
import com.xy.gl.model.class_circle.CommentInfoModel;
import com.xy.gl.model.class_circle.LeaveInfoModel;
import com.xy.gl.model.class_circle.RelatedDynamicInfoModel;
import com.xy.gl.model.class_circle.SchoolWorkInfoModel;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.util.CRMUtils;
import com.xy.net.HttpResponseHandler;
import com.xy.net.NameValuePair;
import com.xy.net.UploadFile;
import com.xy.net.XYOKHttpClient;
import com.xy.utils.Log;
import com.xy.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 班级圈管理类
 */
public class ClassCircleInfoManages {

    /**
     * Receives results and failures for every non-list action, and progress for every action; only
     * initlize sets it, so every direct onFailure call in the builders needs initlize to have run.
     */
    private OnHttpRequestCallback requestCallback;

    private Context m_context;

    /**
     * paramJson is the body of the latest request and is what gets posted; pageJson is the body of
     * the latest list request, and nextPage edits it in place to ask for later pages.
     */
    private JSONObject paramJson, pageJson;

    /**
     * mAction is overwritten by each dispatch and set again in onSuccess before parsing;
     * pageAction remembers which list action nextPage should repeat.
     */
    private int mAction, pageAction;

    /**
     * A new handler is built for every request, so this field only points at the latest one; older
     * handlers still run with their own captured action.
     */
    private HttpResponseHandler hlrJsonHttpResponse;

    /**
     * These action ids are chosen by callers as paramAction, passed with the body to
     * CRMUtils.getHttpMD5JM, and used by the switches in operateCircleInfo, jsonAnalysis and
     * analysis to choose the reply path.
     */
    public final int GET_CIRCLE_CLASSIFY_LIST = 3000;// 获取我的班级圈分组列表

    public final int GET_CIRCLE_CLASSIFY_SUB_LIST = 3005;// 获取班级圈子分组列表

    public final int GET_CIRCLE_THEME_LIST = 3023;// 获取班级圈主题列表

    public final int GET_MY_THEME_LIST = 3100;// 我的主题列表

    public final int GET_THEME_COMM_LIST = 3035;// 获取主题圈评论列表

    public final int UPDATE_CIRCLE_BG_IMAGE = 3058;// 修改班级圈背景图

    public final int GET_CIRCLE_DETAIL = 3063;// 获取班级圈详细信息

    public final int GET_CIRCLE_USER_LIST = 3064;// 获取班级圈成员列表

    public final int GET_CIRCLE_TYPE_USER_LIST = 3066;// 获取班级圈成员列表(根据userType)

    public final int GET_THEME_DYNAMIC_LIST = 1350;// 圈子主题的相关动态列表

    public final int THEME_CONTENT_PUBLISH = 3015;// 主题发布

    public final int THEME_DELETE = 3017;// 主题删除

    public final int THEME_PRISE_MANIPULATE = 3026;// 主题点赞操作

    public final int THEME_PRISE_MANIPULATE_CANCEL = 3027;// 主题取消点赞

    public final int GET_THEME_DETAILS_MANIPULATE = 3033;// 获取班级圈主题详细信息

    public final int THEME_COMMENT_PUBLISH = 3040;// 主题评论发布

    public final int THEME_COMMENT_DELETE = 3047;// 主题评论删除

    public final int WORK_CONTENT_PUBLISH = 25401;// 作业发布

    public final int GET_CLASS_WORK_LIST = 25410;// 获取班级作业列表

    public final int GET_WORK_DETAILS = 25423;// 获取作业详情

    public final int GET_WORK_ANSWER_LIST = 25424;// 获取作业答案列表

    public final int GET_WORK_ANSWER_DETATLS = 25426;// 作业答案详情

    public final int GET_WORK_ANSWER_COMMENT_LIST = 25427;// 作业答案评论列表

    public final int GET_WORK_ANSWER_SCORE_LIST = 25433;// 评分列表

    public final int WORK_ANSWER_COMMENT = 25428;// 作业答案评论

    public final int WORK_ANSWER_COMMENT_SCORE = 25430;// 作业答案评论评分

    public final int WORK_DELETE = 25402;// 作业删除

    public final int WORK_ANSWER_COMMENT_DELETE = 25429;// 作业答案评论删除

    public final int WORK_ANSWER_CONTENT_PUBLISH = 25425;// 作业答案发布

    public final int WORK_ANSWER_DELETE = 25440;// 作业答案删除

    public final int LEAVE_CONTENT_DISPOSE = 23508;// 请假条处理

    public final int GET_LEAVE_RECORD_LIST = 23520;// 请假记录列表

    public final int GET_LEAVE_DETATLS = 23523;// 请假请假条详情

    public final int GET_STUDENT_PARENTS_USER_LIST = 3080;// 学生家长信息

    /**
     * The comment model from the latest publishThemeComment call; analysis later writes the
     * server-assigned CommID and, for voice, the returned path into this same object before
     * handing it back.
     */
    private CommentInfoModel commentInfo;

    /**
     * Receives page start, per-item, page finish and list errors; set only by initlizePage, and
     * the list builders call onError on it without a null check.
     */
    private OnListInfoItemLoadListener m_itemLoadListener;

    /**
     * One-based page index: each start method resets it to 1 and nextPage increments it before
     * resending.
     */
    private int m_nCurrentPage;

    /**
     * Set on each list dispatch and read when that list's reply or error arrives, so the listener
     * can tell a first load (true) from a later page (false).
     */
    private boolean m_bFirstPage;

    /**
     * Sent as ShowIndexNum in every list request, so the server is asked for at most 20 items per
     * page.
     */
    private int PAGE_SIZE = 20;

    /**
     * Exposes the fixed page size that each list request sends.
     */
    public int getPageSize() {
        return PAGE_SIZE;
    }

    public ClassCircleInfoManages() {
    }

    /**
     * Sets up the single-result path; list requests still need initlizePage for their listener.
     */
    public void initlize(Context context, OnHttpRequestCallback callback) {
        requestCallback = callback;
        m_context = context;
    }

    /**
     * Sets up the paginated list path; it leaves requestCallback untouched, so a manager can hold
     * both listeners if both initializers are called.
     */
    public void initlizePage(Context context, OnListInfoItemLoadListener loadListener) {
        m_context = context;
        m_itemLoadListener = loadListener;
    }

    /**
     * 获取班级圈分组列表
     *
     * @param stuId 学生ID
     */
    public void getCircleClassifyList(int paramAction, String stuId) {
        // Every builder below follows one pattern: fill a fresh JSONObject, turn a JSONException
        // into a failure callback with the parameter-error message, and return without sending.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", stuId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "getCircleClassifyList() exception! paramJson:" + e.getMessage());
            // The failure is reported under the caller's action id so the caller can match it to
            // the request it made.
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 修改班级圈背景图
     *
     * @param scgClubID 圈ID
     * @param scgOpID   操作人
     * @param scgImgID  图片ID
     */
    public void updateCircleBgImage(int paramAction, String scgClubID, String scgOpID, String scgImgID) {
        // Three ids go to the server: the circle, the acting user and the uploaded image; a
        // success reply is reported as the generic operation-succeeded text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ClubID", scgClubID);
            jsonObject.put("UserID", scgOpID);
            jsonObject.put("ImageID", scgImgID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "updateCircleBgImage() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 主题相关点赞操作
     */
    public void priseTheme(int paramAction, String userId, String themeId) {
        // Liking and cancelling a like send the same two fields; only paramAction
        // (THEME_PRISE_MANIPULATE or THEME_PRISE_MANIPULATE_CANCEL) tells them apart.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userId);
            jsonObject.put("ThemeID", themeId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "priseTheme() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 获取班级圈主题详细信息
     *
     * @param ID 主题ID
     */
    public void getThemeDetails(int paramAction, String scgUserID, String ID) {
        // On success analysis builds a ThemeInfoModel and fills in its media and opus user lists.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", scgUserID);
            jsonObject.put("ThemeID", ID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "getThemeDetails() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 主题内容发布
     *
     * @param model 发布主题实体类
     */
    public void publishTheme(int paramAction, ThemeInfoModel model) {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty user id stops the request before anything is sent; this check sits inside
            // the try only because the puts below it do.
            if (TextUtils.isEmpty(model.getUserID())) {
                requestCallback.onFailure(paramAction, "请求用户ID为空");
                return;
            }
            // Only the first media entry is used for MediaType and MediaIDItem, so the list must
            // hold at least one entry or get(0) throws.
            ArrayList<MediaInfoMode> mediaList = model.getMediaLists();
            MediaInfoMode info = mediaList.get(0);
            jsonObject.put("UserID", model.getUserID());
            jsonObject.put("MediaType", info.getMediaType());
            // An empty or null media id becomes an empty string; a null value passed to
            // JSONObject.put would remove the key instead of sending it.
            if (!TextUtils.isEmpty(info.getMediaId())) {
                jsonObject.put("MediaIDItem", info.getMediaId());
            } else {
                jsonObject.put("MediaIDItem", "");
            }
            jsonObject.put("Content", model.getContent());
            // IsAsyncShow is 1 only when the first media entry has type 1, and 0 for any other
            // type.
            jsonObject.put("IsAsyncShow", info.getMediaType() == 1 ? 1 : 0);
            jsonObject.put("MsgType", 0);
            jsonObject.put("ClubID", model.getClubID());
            jsonObject.put("IsOpus", model.getIsOpus());
            // The IDs of the opus users are joined with commas and no trailing comma; users with
            // IDs 5, 8 and 9 give "5,8,9", and a null or empty list gives "".
            String opusUserIteam = "";
            if (model.getUserLists() != null && model.getUserLists().size() > 0) {
                ArrayList<CircleMemberUserModel> users = model.getUserLists();
                for (int i = 0; i < users.size(); i++) {
                    if (i == (users.size() - 1)) {
                        opusUserIteam += users.get(i).getID();
                    } else {
                        opusUserIteam += users.get(i).getID() + ",";
                    }
                }
            }
            jsonObject.put("OpusUserIteam", opusUserIteam);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "publishTheme() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 删除主题
     *
     * @param ThemeID 主题ID
     */
    public void deleteTheme(int paramAction, String userId, String ThemeID) {
        // The server is given the acting user and the theme; a success reply is reported as the
        // deleted text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userId);
            jsonObject.put("ThemeID", ThemeID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "deleteTheme() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 主题评论发布
     *
     * @param actionId 为1时回复评论
     */
    public void publishThemeComment(final int paramAction, int actionId, CommentInfoModel model, String ThemeID) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The fields sent depend on media type and on whether this is a reply, so the body
            // differs between the voice, text, reply and top-level cases.
            jsonObject.put("UserID", model.getUserID());
            jsonObject.put("MediaType", model.getMediaType());
            // Voice comments send a length taken from the first media entry instead of text
            // content; the first entry must exist.
            if (model.getMediaType() == 2) {// 判断是否为语音类型
                jsonObject.put("IsVoice", 1);
                jsonObject.put("MediaLength", model.getMediaLists().get(0).getMediaLength());
            } else {
                jsonObject.put("IsVoice", 0);
                jsonObject.put("CommContent", model.getCommContent());
            }
            // actionId is sent as IsDownComm as given; only the value 1 also adds reply target
            // fields.
            jsonObject.put("IsDownComm", actionId);
            jsonObject.put("ThemeID", ThemeID);
            // A reply must name both the comment replied to and its author; an empty ToUserID ends
            // the call with the send-failed message before any request.
            if (actionId == 1) {
                jsonObject.put("CommID", model.getCommID());
                if (TextUtils.isEmpty(model.getToUserID())) {
                    requestCallback.onFailure(paramAction, "发送失败");
                    return;
                }
                jsonObject.put("ToUserID", model.getToUserID());
            }
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "publishThemeComment() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        // Stored so analysis can complete this same model with the server's CommID once the reply
        // comes back.
        commentInfo = model;
        // Voice comments upload the recording from a thread-pool task; text comments are posted at
        // once on the calling thread.
        if (commentInfo.getMediaType() == 2) {// 判断是否为语音类型
            final JSONObject finalJsonObject = jsonObject;
            ThreadPoolUtils.execute(new Runnable() {

                @Override
                public void run() {
                    // The file at the first media entry's URL is attached under the form field
                    // name "Voice"; the runnable reads commentInfo when it runs, not when it was
                    // scheduled.
                    UploadFile file = new UploadFile(commentInfo.getMediaLists().get(0).getMediaUrl(), "Voice", null);
                    operateCircleInfo(paramAction, finalJsonObject, file, false);
                }
            });
        } else {
            operateCircleInfo(paramAction, jsonObject);
        }
    }

    /**
     * 主题删除评论
     *
     * @param CommID 评论ID
     */
    public void deleteThemeComment(int paramAction, String userId, String CommID) {
        // Used only for theme comments; homework answer comments go through deleteAnswerComment.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userId);
            jsonObject.put("CommID", CommID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "deleteThemeComment() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 作业发布
     *
     * @param classId 班级ID
     * @param model   作业实体类
     */
    public void publishWork(int paramAction, String classId, SchoolWorkInfoModel model) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Requires a user id, as publishTheme does; on success analysis returns the new
            // WorkQID string.
            if (TextUtils.isEmpty(model.getUserID())) {
                requestCallback.onFailure(paramAction, "请求用户ID为空");
                return;
            }
            jsonObject.put("UserID", model.getUserID());
            jsonObject.put("ClassID", classId);
            jsonObject.put("Content", model.getContent());
            jsonObject.put("Name", model.getName());
            jsonObject.put("EndTime", model.getEndTime());
            jsonObject.put("MediaType", model.getMediaType());
            jsonObject.put("CRM_CourseTableID", model.getCourseID());
            // All media IDs are sent as one comma-joined string; for example, media IDs 3 and 7
            // become "3,7", and a missing or empty list sends "".
            String mediaId = "";
            if (model.getMediaList() != null && model.getMediaList().size() > 0) {
                ArrayList<MediaInfoMode> users = model.getMediaList();
                for (int i = 0; i < users.size(); i++) {
                    if (i == (users.size() - 1)) {
                        mediaId += users.get(i).getMediaId();
                    } else {
                        mediaId += users.get(i).getMediaId() + ",";
                    }
                }
            }
            jsonObject.put("MediaIDItem", mediaId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "publishWork() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 获取作业详情
     *
     * @param ID 作业ID
     */
    public void getWorkDetails(int paramAction, String ID, String ReadUserID) {
        // ReadUserID goes along with the homework id; analysis fills the returned model's media
        // and student lists when present.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", ID);
            jsonObject.put("ReadUserID", ReadUserID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "getWorkDetails() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 删除作业
     *
     * @param WorkQID 作业ID
     */
    public void deleteWork(int paramAction, String userId, String WorkQID) {
        // A success reply is reported as the homework-closed text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userId);
            jsonObject.put("WorkQID", WorkQID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "deleteWork() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 答案详情
     *
     * @param ID 答案ID
     */
    public void getWorkAnswerDetails(int paramAction, String ID, String ReadUserID) {
        // Same body shape as getWorkDetails, with an answer id instead; analysis adds the answer's
        // media list when present.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", ID);
            jsonObject.put("ReadUserID", ReadUserID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "getWorkAnswerDetails() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 作业答案评论
     *
     * @param answerId  答案ID
     * @param infoModel 评论实体类
     */
    public void publishWorkAnswerComment(int paramAction, String answerId, CommentInfoModel infoModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request is refused before sending when the comment model has no user id.
            if (TextUtils.isEmpty(infoModel.getUserID())) {
                requestCallback.onFailure(paramAction, "请求用户ID为空");
                return;
            }
            jsonObject.put("UserID", infoModel.getUserID());
            jsonObject.put("ID", answerId);
            // The comment text goes under the key Content rather than CommContent, which is the
            // key used for theme comments.
            jsonObject.put("Content", infoModel.getCommContent());
            jsonObject.put("MediaType", infoModel.getMediaType());
            // The media IDs are joined the same way as in publishWork, so a single medium gives
            // its ID with no comma.
            String mediaId = "";
            if (infoModel.getMediaLists() != null && infoModel.getMediaLists().size() > 0) {
                ArrayList<MediaInfoMode> users = infoModel.getMediaLists();
                for (int i = 0; i < users.size(); i++) {
                    if (i == (users.size() - 1)) {
                        mediaId += users.get(i).getMediaId();
                    } else {
                        mediaId += users.get(i).getMediaId() + ",";
                    }
                }
            }
            jsonObject.put("MediaIDItem", mediaId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "publishWorkAnswerComment() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 评分,家长对系统评分
     *
     * @param IDs    答案ID
     * @param Scores 评分 系统老师对学生
     */
    public void workAnswerScore(int paramAction, String Scores, String IDs, String UserID, String ToUserID) {
        // The Scores and IDs strings are sent as given under Meanscore and ID, with no parsing or
        // checks on format.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", IDs);
            jsonObject.put("Meanscore", Scores);
            jsonObject.put("UserID", UserID);
            jsonObject.put("ToUserID", ToUserID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "workAnswerScore() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 作业答案评论删除 作业回复删除 作业答案删除
     *
     * @param UserID 用户ID
     * @param ID     回复ID(评论ID,作业答案ID)
     */
    public void deleteAnswerComment(int paramAction, String UserID, String ID) {
        // Shared by comment deletion and answer deletion; which one the server performs depends
        // only on paramAction, for example WORK_ANSWER_COMMENT_DELETE or WORK_ANSWER_DELETE.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", UserID);
            jsonObject.put("ID", ID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "deleteAnswerComment() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 请假条处理
     */
    public void disposeLeave(int paramAction, LeaveInfoModel infoModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the leave note id with the check and parent states and the checking user; a
            // success reply is reported as the operation-succeeded text.
            jsonObject.put("ID", infoModel.getID());
            jsonObject.put("CheckState", infoModel.getCheckState());
            jsonObject.put("ParentState", infoModel.getParentState());
            jsonObject.put("CheckUserID", infoModel.getCheckUserID());
            // A null or empty note is sent as an empty string so the CheckNote key is always in
            // the body.
            jsonObject.put("CheckNote", TextUtils.isEmpty(infoModel.getCheckNote()) ? "" : infoModel.getCheckNote());
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "disposeLeave() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 请假条详情
     */
    public void getLeaveDetails(int paramAction, String ID) {
        // On success analysis builds a LeaveInfoModel and adds its teacher and parent lists when
        // present and non-empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", ID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "getLeaveDetails() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject);
    }

    /**
     * 班级圈中主题列表,第一次加载
     */
    public void startGetCircleThemeList(int paramAction, String userId, String clubId) {
        // Each start method resets the page to 1 before building the body, so nextPage always
        // counts on from the first page of the newest list.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            // PageIndex and ShowIndexNum are the paging fields that nextPage and PAGE_SIZE act on;
            // MsgType is always 0 for theme lists.
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("MsgType", 0);
            jsonObject.put("UserID", userId);
            jsonObject.put("ClubID", clubId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startGetCircleThemeList() exception! paramJson:" + e.getMessage());
            // List builders report parameter errors to the list listener, and the first-page flag
            // passed is whatever was stored by the previous list dispatch.
            m_itemLoadListener.onError(m_bFirstPage, paramAction, "请求参数错误");
            return;
        }
        // Passing true marks this as a first load, so operateCircleInfo records the action and
        // body for nextPage and the finish event reports true.
        operateCircleInfo(paramAction, jsonObject, true);
    }

    /**
     * 我的主题列表,第一次加载
     */
    public void startGetMyThemeList(int paramAction, String userId) {
        // Same paging fields as the circle theme list but with no ClubID; replies are parsed into
        // ThemeInfoModel items in the same way.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("MsgType", 0);
            jsonObject.put("UserID", userId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startGetMyThemeList() exception! paramJson:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject, true);
    }

    /**
     * 主题相关的评论列表,第一次加载
     */
    public void startGetThemeCommentList(int actionId, String scgThemeID, String scgUserID) {
        // The action id is taken from the caller, so the same body could be sent under any list
        // action; jsonAnalysis reads CommList only for GET_THEME_COMM_LIST.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("ThemeID", scgThemeID);
            jsonObject.put("UserID", scgUserID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startGetThemeCommentList() exception! paramJson:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, mAction, "请求参数错误");
            return;
        }
        operateCircleInfo(actionId, jsonObject, true);
    }

    /**
     * 圈子成员列表,第一次加载
     */
    public void startCircleUserList(int paramAction, String ClubID, int UserType) {
        // UserType narrows the member list; the reply's AdminCount and UserCount totals are copied
        // onto every member model delivered.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("ClubID", ClubID);
            jsonObject.put("UserType", UserType);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startCircleUserList() exception! paramJson:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, mAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject, true);
    }

    /**
     * 学生家长信息列表,第一次加载
     */
    public void startStudentParentsUserList(int paramAction, String UserID) {
        // Replies are parsed as CircleMemberUserModel items, the same as the circle member lists.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("UserID", UserID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startStudentParentsUserList() exception! paramJson:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, mAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject, true);
    }

    /**
     * 主题相关动态,学校动态列表,第一次加载
     */
    public void startGetRelatedDynamicLists(int paramAction, String UserID) {
        // The reply's DynamicList items must each carry a CommMediaList array, or the whole page
        // fails to parse.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("UserID", UserID);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startCircleUserList() exception! paramJson:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, mAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject, true);
    }

    /**
     * 校园作业,第一次加载
     */
    public void startGetWorkList(int paramAction, String userId, String classId) {
        // Items come back under WorkQList and are delivered as SchoolWorkInfoModel with no nested
        // lists added.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("UserID", userId);
            jsonObject.put("ClassID", classId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startGetWorkList() exception! paramJson:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, mAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject, true);
    }

    /**
     * 作业答案,第一次加载
     */
    public void startGetWorkAnswerList(int paramAction, String ID, String userId) {
        // The homework id goes under ID and the viewer under ReadUserID; each answer in the reply
        // must carry a MediaList array.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", ID);
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("ReadUserID", userId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startGetWoekAnswerList() exception! paramJson:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject, true);
    }

    /**
     * 作业答案评论,第一次加载
     */
    public void startGetAnswerCommentList(int paramAction, String userId) {
        // The userId argument is sent under the key ID; it serves as the id whose comments are
        // listed.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("ID", userId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startGetWoekAnswerList() exception! paramJson:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject, true);
    }

    /**
     * 评分列表,第一次加载
     */
    public void startGetAnswerScoreUserList(int paramAction, String userId) {
        // The body is the same as the answer comment list; the action id alone makes jsonAnalysis
        // read MeanscoreList.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("ID", userId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startGetWoekAnswerList() exception! paramJson:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject, true);
    }

    /**
     * 请假记录列表,第一次加载
     */
    public void startGetLeaveList(int paramAction, String userId) {
        // Leave records come back under LeaveList, with optional TeacherList and ParentList arrays
        // on each record.
        m_nCurrentPage = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", m_nCurrentPage);
            jsonObject.put("ShowIndexNum", PAGE_SIZE);
            jsonObject.put("UserID", userId);
        } catch (JSONException e) {
            Log.e("ClassCircleInfoManages", "startGetLeaveList() exception! paramJson:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, paramAction, "请求参数错误");
            return;
        }
        operateCircleInfo(paramAction, jsonObject, true);
    }

    /**
     * Requests the page after the last one asked for in the newest list, reusing its action and
     * body; it returns false only when no list request has been dispatched yet.
     */
    public boolean nextPage() {
        if (pageJson == null) {
            return false;
        }
        // For example, after a start method the page is 1, the first nextPage sends PageIndex 2
        // and the second sends 3.
        ++m_nCurrentPage;
        try {
            // The same object pageJson points at is changed in place, so only PageIndex differs
            // from the previous request body.
            pageJson.remove("PageIndex");
            pageJson.put("PageIndex", m_nCurrentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing false makes the finish and error events report a later page, so the listener can
        // append instead of replace.
        operateCircleInfo(pageAction, pageJson, false);
        return true;
    }

    /**
     * Single-result requests with no file; the first-page flag is only read by list actions.
     */
    private void operateCircleInfo(int paramAction, JSONObject jsonObject) {
        operateCircleInfo(paramAction, jsonObject, null, false);
    }

    /**
     * List requests with no file; bIsFirstPage is stored for the listener events.
     */
    private void operateCircleInfo(int paramAction, JSONObject jsonObject, boolean bIsFirstPage) {
        operateCircleInfo(paramAction, jsonObject, null, bIsFirstPage);
    }

    /**
     * Central dispatcher: records the action and body, sets list state, attaches a reply handler
     * tied to this action, then posts the body, with an upload when a file is given.
     */
    private void operateCircleInfo(int paramAction, JSONObject jsonObject, UploadFile uploadFile,
                                   boolean bIsFirstPage) {
        // mAction may be overwritten by another request before this reply arrives, which is why
        // the handler below keeps its own copy.
        mAction = paramAction;
        // A null body reuses the previous paramJson.
        if (jsonObject != null)
            paramJson = jsonObject;
        // Only the 12 list actions below change paging state and fire onGetPageStart; every other
        // action leaves pageJson and pageAction as they were.
        switch (mAction) {
            case GET_CIRCLE_THEME_LIST:// 获取班级圈主题列表
            case GET_THEME_COMM_LIST:// 获取主题圈评论列表
            case GET_THEME_DYNAMIC_LIST:// 圈子主题的相关动态列表
            case GET_CIRCLE_USER_LIST:// 获取班级圈成员列表
            case GET_CIRCLE_TYPE_USER_LIST:// 获取班级圈成员列表(根据userType)
            case GET_STUDENT_PARENTS_USER_LIST:// 学生家长信息
            case GET_CLASS_WORK_LIST:// 获取班级作业列表
            case GET_WORK_ANSWER_LIST:// 获取作业答案列表
            case GET_WORK_ANSWER_COMMENT_LIST:// 作业答案评论列表
            case GET_WORK_ANSWER_SCORE_LIST:// 评分列表
            case GET_LEAVE_RECORD_LIST:// 请假记录
            case GET_MY_THEME_LIST:// 我的主题
                // pageJson holds the same object as paramJson, so nextPage can later change its
                // PageIndex and resend it.
                pageAction = mAction; pageJson = paramJson;
                m_bFirstPage = bIsFirstPage;
                // The start event is posted to the main looper's handler, so the listener gets it
                // on the main thread even when this method runs on a thread-pool thread, as it
                // does for voice uploads.
                m_viHandle.post(new Runnable() {

                    @Override
                    public void run() {
                        if (m_itemLoadListener != null) {
                            m_itemLoadListener.onGetPageStart();
                        }
                    }
                });
                break;
            default:
                break;
        }
        // Each handler captures the action it was created for, so a reply is parsed for its own
        // request even if mAction has moved on.
        final int requestAction = paramAction;
            hlrJsonHttpResponse = new HttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // When CRMUtils.checkHttpBackParam rejects the reply, this handler does
                    // nothing more and no listener is called from here.
                    if (!CRMUtils.checkHttpBackParam(this, jsonObject))
                        return;
                    // jsonAnalysis and analysis both switch on the field mAction, so it is set
                    // back to this reply's action before either runs.
                    mAction = requestAction;
                    switch (mAction) {
                        case GET_THEME_DYNAMIC_LIST:// 圈子主题的相关动态列表
                        case GET_CIRCLE_THEME_LIST:// 获取班级圈主题列表
                        case GET_MY_THEME_LIST:// 我的主题列表
                        case GET_THEME_COMM_LIST:// 获取主题圈评论列表
                        case GET_CIRCLE_USER_LIST:// 获取班级圈成员列表
                        case GET_CIRCLE_TYPE_USER_LIST:// 获取班级圈成员列表(根据userType)
                        case GET_STUDENT_PARENTS_USER_LIST:// 学生家长信息
                        case GET_CLASS_WORK_LIST:// 获取班级作业列表
                        case GET_WORK_ANSWER_LIST:// 获取作业答案列表
                        case GET_WORK_ANSWER_COMMENT_LIST:// 作业答案评论列表
                        case GET_WORK_ANSWER_SCORE_LIST:// 评分列表
                        case GET_LEAVE_RECORD_LIST:// 请假记录
                            // List replies go to the list listener; a null listener means the
                            // reply is dropped without parsing.
                            if (m_itemLoadListener != null) {
                                // The finish event fires only when parsing succeeds; on failure
                                // jsonAnalysis has already called onError.
                                if (jsonAnalysis(jsonObject)) {
                                    m_itemLoadListener.onGetPageFinish(m_bFirstPage);
                                }
                            }
                            break;
                        // Every non-list action is parsed by analysis, and only when a request
                        // callback is present.
                        default:
                            if (requestCallback != null) {
                                analysis(jsonObject);
                            }
                            break;
                    }
                }

                // Progress from uploads or requests is reported under this request's own action
                // id.
                @Override
                public void onProgress(int progress) {
                    requestCallback.onProgress(requestAction, progress);
                }

                // Network errors go to the same listener that success would reach: the list
                // listener for the 12 list actions and the request callback for the rest.
                @Override
                public void onError(int code, String error) {
                    switch (requestAction) {
                        case GET_THEME_DYNAMIC_LIST:// 圈子主题的相关动态列表
                        case GET_CIRCLE_THEME_LIST:// 获取班级圈主题列表
                        case GET_MY_THEME_LIST:// 我的主题列表
                        case GET_THEME_COMM_LIST:// 获取主题圈评论列表
                        case GET_CIRCLE_USER_LIST:// 获取班级圈成员列表
                        case GET_CIRCLE_TYPE_USER_LIST:// 获取班级圈成员列表(根据userType)
                        case GET_STUDENT_PARENTS_USER_LIST:// 学生家长信息
                        case GET_CLASS_WORK_LIST:// 获取班级作业列表
                        case GET_WORK_ANSWER_LIST:// 获取作业答案列表
                        case GET_WORK_ANSWER_COMMENT_LIST:// 作业答案评论列表
                        case GET_WORK_ANSWER_SCORE_LIST:// 评分列表
                        case GET_LEAVE_RECORD_LIST:// 请假记录
                            if (m_itemLoadListener != null) {
                                m_itemLoadListener.onError(m_bFirstPage, requestAction, error);
                            }
                            break;
                        default:
                            if (requestCallback != null) {
                                requestCallback.onFailure(requestAction, error);
                            }
                            break;
                    }

                }
            };
        // CRMUtils.getHttpMD5JM turns the action and body into the posted parameters; when it
        // returns null, nothing is sent and this method makes no callback.
        List<NameValuePair> params = CRMUtils.getHttpMD5JM(hlrJsonHttpResponse, requestAction, paramJson);
        if (params == null)
            return;
        // With a file it uses the upload post, otherwise a plain asynchronous post; both go to
        // URLConstants.getHttpUrl().
        if (uploadFile != null) {
            XYOKHttpClient.upLoadFilePost(URLConstants.getHttpUrl(), hlrJsonHttpResponse, params,
                    uploadFile);
        } else {
            XYOKHttpClient.asyncPost(URLConstants.getHttpUrl(), hlrJsonHttpResponse, params);
        }
    }

    /**
     * Parses one list page for the action in mAction and hands each item to the listener one at a
     * time; returns true when the page parsed, including an empty page, and false after reporting
     * an error.
     */
    protected boolean jsonAnalysis(JSONObject jsonObject) {
        try {
            // Only Code 10000 is treated as success; any other code reports the load-failed
            // message and returns false.
            switch (jsonObject.getInt("Code")) {
                case 10000:
                    // Value holds the payload as JSON text, so it is parsed a second time into an
                    // object before the list array is read.
                    String strValue = jsonObject.getString("Value");
                    jsonObject = new JSONObject(strValue);
                    JSONArray lstListInfos = null;
                    int nAdminCount = 0;
                    int nUserCount = 0;
                    // Each list action reads its items from a different array key; an action with
                    // no case here leaves the array null and ends as a load failure.
                    switch (mAction) {
                        case GET_CIRCLE_TYPE_USER_LIST:// 获取班级圈成员列表(根据userType)
                        case GET_CIRCLE_USER_LIST:// 获取班级圈成员列表
                        case GET_STUDENT_PARENTS_USER_LIST:// 学生家长信息
                            // Member lists also carry overall admin and user counts; optInt gives
                            // 0 when a count is missing.
                            nAdminCount = jsonObject.optInt("AdminCount");
                            nUserCount = jsonObject.optInt("UserCount");
                            lstListInfos = jsonObject.optJSONArray("UserList");
                            break;
                        case GET_THEME_DYNAMIC_LIST:// 圈子主题的相关动态列表
                            lstListInfos = jsonObject.optJSONArray("DynamicList");
                            break;
                        case GET_MY_THEME_LIST:// 我的主题
                        case GET_CIRCLE_THEME_LIST:// 获取班级圈主题列表
                            lstListInfos = jsonObject.optJSONArray("ThemeList");
                            break;
                        case GET_THEME_COMM_LIST:// 获取主题圈评论列表
                            lstListInfos = jsonObject.optJSONArray("CommList");
                            break;
                        case GET_CLASS_WORK_LIST:// 获取班级作业列表
                            lstListInfos = jsonObject.optJSONArray("WorkQList");
                            break;
                        case GET_WORK_ANSWER_LIST:// 获取作业答案列表
                            lstListInfos = jsonObject.optJSONArray("AnswerList");
                            break;
                        case GET_WORK_ANSWER_COMMENT_LIST:// 作业答案评论列表
                            lstListInfos = jsonObject.optJSONArray("CorrList");
                            break;
                        case GET_WORK_ANSWER_SCORE_LIST:// 评分列表
                            lstListInfos = jsonObject.optJSONArray("MeanscoreList");
                            break;
                        case GET_LEAVE_RECORD_LIST:// 请假记录
                            lstListInfos = jsonObject.optJSONArray("LeaveList");
                            break;
                    }
                    // A missing array key ends with onError and false; a present but empty array
                    // falls through and returns true.
                    if (lstListInfos != null) {
                        // One Gson instance is reused for all items and their nested lists on this
                        // page.
                        Gson gson = new Gson();
                        int nLength = lstListInfos.length();
                        JSONObject lstObjs = null;
                        for (int i = 0; i < nLength; i++) {
                            // Each entry must be a JSON object; any other value throws
                            // ClassCastException, which the catch below reports as a parse error.
                            lstObjs = (JSONObject) lstListInfos.get(i);
                            switch (mAction) {
                                case GET_CIRCLE_USER_LIST:// 获取班级圈成员列表
                                case GET_CIRCLE_TYPE_USER_LIST:// 获取班级圈成员列表(根据userType)
                                case GET_STUDENT_PARENTS_USER_LIST:// 学生家长信息
                                    // Every member on the page gets the same AdminCount and
                                    // UserCount read from the page wrapper.
                                    CircleMemberUserModel model = gson.fromJson(lstObjs.toString(),
                                            CircleMemberUserModel.class);
                                    if (model != null) {
                                        model.setUserCount(nUserCount);
                                        model.setAdminCount(nAdminCount);
                                        m_itemLoadListener.onGetItem(model);
                                    }
                                    break;
                                case GET_THEME_DYNAMIC_LIST:// 圈子主题的相关动态列表
                                    RelatedDynamicInfoModel relatedModel = gson.fromJson(lstObjs.toString(),
                                            RelatedDynamicInfoModel.class);
                                    // getJSONArray throws when CommMediaList is missing or null,
                                    // so the whole page fails from that item on; an empty array
                                    // leaves the model's media list as Gson built it.
                                    if (lstObjs.getJSONArray("CommMediaList").length() > 0) {
                                        relatedModel.setCommMediaList((ArrayList<MediaInfoMode>) gson.fromJson(
                                                lstObjs.getJSONArray("CommMediaList").toString(),
                                                new TypeToken<ArrayList<MediaInfoMode>>() {
                                                }.getType()));
                                    }
                                    if (relatedModel != null) {
                                        m_itemLoadListener.onGetItem(relatedModel);
                                    }
                                    break;
                                case GET_MY_THEME_LIST:// 我的主题
                                case GET_CIRCLE_THEME_LIST:// 获取班级圈主题列表
                                    ThemeInfoModel themeModel = gson.fromJson(lstObjs.toString(), ThemeInfoModel.class);
                                    // MediaList is read only when the model's IsHaveMedia flag is
                                    // set, and must then be present.
                                    if (themeModel.getIsHaveMedia()) {
                                        themeModel.setMediaLists((ArrayList<MediaInfoMode>) gson.fromJson(
                                                lstObjs.getJSONArray("MediaList").toString(),
                                                new TypeToken<ArrayList<MediaInfoMode>>() {
                                                }.getType()));
                                    }
                                    // Opus users are parsed only for themes with IsOpus equal to 1
                                    // and a non-null OpusUserList.
                                    if (themeModel.getIsOpus() == 1 && !lstObjs.isNull("OpusUserList")) {
                                        themeModel.setUserLists((ArrayList<CircleMemberUserModel>) gson.fromJson(lstObjs
                                                        .getJSONArray("OpusUserList").toString(),
                                                new TypeToken<ArrayList<CircleMemberUserModel>>() {
                                                }.getType()));
                                    }
                                    if (themeModel != null) {
                                        m_itemLoadListener.onGetItem(themeModel);
                                    }
                                    break;
                                case GET_THEME_COMM_LIST:// 获取主题圈评论列表
                                    // Theme comments need a MediaList array on every item; a
                                    // missing one throws and fails the page.
                                    CommentInfoModel model1 = gson.fromJson(lstObjs.toString(), CommentInfoModel.class);
                                    if (lstObjs.getJSONArray("MediaList").length() > 0) {
                                        model1.setMediaLists((ArrayList<MediaInfoMode>) gson.fromJson(lstObjs
                                                        .getJSONArray("MediaList").toString(),
                                                new TypeToken<ArrayList<MediaInfoMode>>() {
                                                }.getType()));
                                    }
                                    if (model1 != null) {
                                        m_itemLoadListener.onGetItem(model1);
                                    }
                                    break;
                                case GET_CLASS_WORK_LIST:// 获取班级作业列表
                                    // Homework list items are delivered as Gson built them, with
                                    // no nested lists added.
                                    SchoolWorkInfoModel workModel = gson.fromJson(lstObjs.toString(),
                                            SchoolWorkInfoModel.class);
                                    if (workModel != null) {
                                        m_itemLoadListener.onGetItem(workModel);
                                    }
                                    break;
                                case GET_WORK_ANSWER_LIST:// 获取作业答案列表
                                    AnswerInfoModel answerInfoModel = gson.fromJson(lstObjs.toString(),
                                            AnswerInfoModel.class);
                                    // Answers, like theme comments, must each carry a MediaList
                                    // array.
                                    if (lstObjs.getJSONArray("MediaList").length() > 0) {
                                        answerInfoModel.setMediaList((ArrayList<MediaInfoMode>) gson.fromJson(lstObjs
                                                        .getJSONArray("MediaList").toString(),
                                                new TypeToken<ArrayList<MediaInfoMode>>() {
                                                }.getType()));
                                    }
                                    if (answerInfoModel != null) {
                                        m_itemLoadListener.onGetItem(answerInfoModel);
                                    }
                                    break;
                                case GET_WORK_ANSWER_COMMENT_LIST:// 作业答案评论列表
                                case GET_WORK_ANSWER_SCORE_LIST:// 评分列表
                                    AnswerCommentInfoModel answerCommentInfoModel = gson.fromJson(lstObjs.toString(),
                                            AnswerCommentInfoModel.class);
                                    // Answer comments and score entries share one model; their
                                    // MediaList is optional because isNull is checked first.
                                    if (!lstObjs.isNull("MediaList") && lstObjs.getJSONArray("MediaList").length() > 0) {
                                        answerCommentInfoModel.setMediaList((ArrayList<MediaInfoMode>) gson.fromJson(
                                                lstObjs.getJSONArray("MediaList").toString(),
                                                new TypeToken<ArrayList<MediaInfoMode>>() {
                                                }.getType()));
                                    }
                                    if (answerCommentInfoModel != null) {
                                        m_itemLoadListener.onGetItem(answerCommentInfoModel);
                                    }
                                    break;
                                case GET_LEAVE_RECORD_LIST:// 请假记录
                                    LeaveInfoModel leaveInfoModel = gson.fromJson(lstObjs.toString(),
                                            LeaveInfoModel.class);
                                    // Teacher and parent lists on leave records are both optional
                                    // and are parsed only when non-empty.
                                    if (!lstObjs.isNull("TeacherList") && lstObjs.getJSONArray("TeacherList").length() > 0) {
                                        leaveInfoModel.setTeacherList((ArrayList<UserInfoModel>) gson.fromJson(lstObjs
                                                        .getJSONArray("TeacherList").toString(),
                                                new TypeToken<ArrayList<UserInfoModel>>() {
                                                }.getType()));
                                    }
                                    if (!lstObjs.isNull("ParentList") && lstObjs.getJSONArray("ParentList").length() > 0) {
                                        leaveInfoModel.setParentList((ArrayList<UserInfoModel>) gson.fromJson(lstObjs
                                                        .getJSONArray("ParentList").toString(),
                                                new TypeToken<ArrayList<UserInfoModel>>() {
                                                }.getType()));
                                    }
                                    if (leaveInfoModel != null) {
                                        m_itemLoadListener.onGetItem(leaveInfoModel);
                                    }
                                    break;
                            }
                        }
                    } else {
                        // Reached when the expected array key is absent.
                        m_itemLoadListener.onError(m_bFirstPage, mAction, "加载列表信息失败");
                        return false;
                    }
                    // Items delivered before this point stay delivered; a zero-length array
                    // reaches here too and triggers onGetPageFinish with no items.
                    return true;
                default:
                    // Any non-success code is reported as the load-failed message for the current
                    // page flag.
                    m_itemLoadListener.onError(m_bFirstPage, mAction, "加载列表信息失败");
                    return false;
            }
        } catch (Exception e) {
            // Any exception while parsing, not only JSONException, ends with the parse-error
            // message; items already delivered from this page remain with the listener.
            Log.e("ClassCircleInfoManages",
                    "jsonAnalysis exception! detail:" + e.getMessage());
            m_itemLoadListener.onError(m_bFirstPage, mAction, "解析数据出错");
            return false;
        }
    }

    /**
     * Parses the reply to a single-result action and calls requestCallback exactly once per
     * matched case; only JSONException is turned into a failure here.
     */
    private void analysis(JSONObject jsonObject) {
        int nValue = 0;
        try {
            nValue = jsonObject.getInt("Code");
            switch (nValue) {
                case 10000:
                    Gson gson = new Gson();
                    String result = "";
                    // A missing or null Value leaves result empty.
                    if (!jsonObject.isNull("Value")) {
                        result = jsonObject.getString("Value");
                        // A Value of a single space is treated as empty.
                        if (" ".equals(result)) {
                            result = "";
                        }
                    }
                    // With an empty result, jsonObject stays the outer reply, so actions that read
                    // no payload fields still succeed and the others look up their fields in the
                    // outer object.
                    if (!TextUtils.isEmpty(result))
                        jsonObject = new JSONObject(result);
                    switch (mAction) {
                        case GET_CIRCLE_CLASSIFY_LIST:// 获取班级圈分组列表
                            // getJSONArray throws when SchoolList is absent, which ends in the
                            // parse-error failure rather than the empty-content branch.
                            JSONArray jsInfoList = jsonObject.getJSONArray("SchoolList");
                            if (jsInfoList != null && jsInfoList.length() > 0) {
                                int len = jsInfoList.length();
                                ArrayList<ClassCircleClassifyModel> classifyLists = new ArrayList<ClassCircleClassifyModel>();
                                for (int i = 0; i < len; i++) {
                                    JSONObject itemObj = (JSONObject) jsInfoList.get(i);
                                    ClassCircleClassifyModel model = gson.fromJson(itemObj.toString(),
                                            ClassCircleClassifyModel.class);
                                    // A school's circle list is attached only when ClubList is
                                    // present and non-empty.
                                    if (!itemObj.isNull("ClubList") && itemObj.getJSONArray("ClubList").length() > 0) {
                                        model.setCircleList((ArrayList<ClassCircleClassifySubModel>) gson.fromJson(
                                                itemObj.getJSONArray("ClubList").toString(),
                                                new TypeToken<ArrayList<ClassCircleClassifySubModel>>() {
                                                }.getType()));
                                    }
                                    if (model != null) {
                                        classifyLists.add(model);
                                    }
                                }
                                // The whole list of schools is returned in one success callback.
                                requestCallback.onSuccess(mAction, classifyLists);
                            } else {
                                // An empty SchoolList is reported as a failure with the no-content
                                // message.
                                requestCallback.onFailure(mAction, "暂无内容");
                            }
                            break;
                        case GET_CIRCLE_CLASSIFY_SUB_LIST:// 获取班级圈子分组列表
                            // Returns the parsed ClubList array directly as the result.
                            ArrayList<ClassCircleClassifySubModel> subLists = (ArrayList<ClassCircleClassifySubModel>) gson
                                    .fromJson(jsonObject.getJSONArray("ClubList").toString(),
                                            new TypeToken<ArrayList<ClassCircleClassifySubModel>>() {
                                            }.getType());
                            requestCallback.onSuccess(mAction, subLists);
                            break;
                        case THEME_CONTENT_PUBLISH:// 主题内容发布
                            // Publishing a theme returns only the new ThemeID string, not a model.
                            requestCallback.onSuccess(mAction, jsonObject.getString("ThemeID"));
                            break;
                        // All four delete actions share one success text.
                        case THEME_DELETE:// 删除主题
                        case THEME_COMMENT_DELETE:// 主题评论内容删除
                        case WORK_ANSWER_COMMENT_DELETE:// 作业答案评论删除
                        case WORK_ANSWER_DELETE:// 作业答案删除
                            requestCallback.onSuccess(mAction, "删除成功");
                            break;
                        // These four actions return only the generic operation-succeeded text.
                        case UPDATE_CIRCLE_BG_IMAGE:// 修改班级圈背景图
                        case THEME_PRISE_MANIPULATE: // 主题相关点赞操作
                        case THEME_PRISE_MANIPULATE_CANCEL:// 取消主题点赞
                        case LEAVE_CONTENT_DISPOSE:// 请假条处理
                            requestCallback.onSuccess(mAction, "操作成功");
                            break;
                        case GET_THEME_DETAILS_MANIPULATE:// 获取主题详细信息
                            // Builds the same theme model the list path does, with the same media
                            // and opus user rules.
                            ThemeInfoModel model = gson.fromJson(jsonObject.toString(), ThemeInfoModel.class);
                            if (model.getIsHaveMedia()) {
                                model.setMediaLists((ArrayList<MediaInfoMode>) gson.fromJson(jsonObject.getJSONArray("MediaList")
                                        .toString(), new TypeToken<ArrayList<MediaInfoMode>>() {
                                }.getType()));
                            }
                            if (model.getIsOpus() == 1 && !jsonObject.isNull("OpusUserList")) {
                                model.setUserLists((ArrayList<CircleMemberUserModel>) gson.fromJson(jsonObject.getJSONArray("OpusUserList")
                                        .toString(), new TypeToken<ArrayList<CircleMemberUserModel>>() {
                                }.getType()));
                            }
                            requestCallback.onSuccess(mAction, model);
                            break;
                        case THEME_COMMENT_PUBLISH:// 主题评论发布
                            // Completes the stored commentInfo instead of parsing a new model, so
                            // the caller gets back its own object with the server CommID.
                            commentInfo.setCommID(jsonObject.getString("CommID"));
                            int isUpload = jsonObject.getInt("IsUpload");
                            // For voice comments the server's VoicePath replaces the media list
                            // with one entry whose URL is that path, but only when IsUpload is 1
                            // and the path is not empty.
                            if (commentInfo.getMediaType() == 2 && isUpload == 1) {
                                String voicePath = jsonObject.getString("VoicePath");
                                if (!TextUtils.isEmpty(voicePath)) {
                                    ArrayList<MediaInfoMode> mediaLists = new ArrayList<MediaInfoMode>();
                                    MediaInfoMode info = new MediaInfoMode();
                                    info.setMediaUrl(voicePath);
                                    mediaLists.add(info);
                                    commentInfo.setMediaLists(mediaLists);
                                }
                            }
                            requestCallback.onSuccess(mAction, commentInfo);
                            break;
                        case GET_CIRCLE_DETAIL:// 获取班级圈子详细信息
                            // This case parses the raw Value text rather than the parsed
                            // jsonObject.
                            CircleInfoModel infoModel = gson.fromJson(result, CircleInfoModel.class);
                            requestCallback.onSuccess(mAction, infoModel);
                            break;
                        case GET_LEAVE_DETATLS:// 请假请假条详情
                            // Leave details use the same optional teacher and parent list rules as
                            // leave records in the list path.
                            LeaveInfoModel infoModel1 = gson.fromJson(jsonObject.toString(), LeaveInfoModel.class);
                            if (!jsonObject.isNull("TeacherList") && jsonObject.getJSONArray("TeacherList").length() > 0) {
                                infoModel1.setTeacherList((ArrayList<UserInfoModel>) gson.fromJson(jsonObject.getJSONArray("TeacherList")
                                        .toString(), new TypeToken<ArrayList<UserInfoModel>>() {
                                }.getType()));
                            }
                            if (!jsonObject.isNull("ParentList") && jsonObject.getJSONArray("ParentList").length() > 0) {
                                infoModel1.setParentList((ArrayList<UserInfoModel>) gson.fromJson(jsonObject.getJSONArray("ParentList")
                                        .toString(), new TypeToken<ArrayList<UserInfoModel>>() {
                                }.getType()));
                            }
                            requestCallback.onSuccess(mAction, infoModel1);
                            break;
                        case WORK_CONTENT_PUBLISH:// 作业发布
                            // Publishing homework returns only the new WorkQID string.
                            requestCallback.onSuccess(mAction, jsonObject.getString("WorkQID"));
                            break;
                        case WORK_DELETE:// 作业删除
                            // Homework deletion is reported as the homework-closed text.
                            requestCallback.onSuccess(mAction, "作业已关闭");
                            break;
                        case GET_WORK_DETAILS:// 获取作业详情
                            // Media and student lists are added only when present and non-empty;
                            // the student list is parsed as UserInfoModel.
                            SchoolWorkInfoModel workModel = gson.fromJson(jsonObject.toString(), SchoolWorkInfoModel.class);
                            if (!jsonObject.isNull("MediaList") && jsonObject.getJSONArray("MediaList").length() > 0) {
                                workModel.setMediaList((ArrayList<MediaInfoMode>) gson.fromJson(jsonObject.getJSONArray("MediaList")
                                        .toString(), new TypeToken<ArrayList<MediaInfoMode>>() {
                                }.getType()));
                            }
                            if (!jsonObject.isNull("StuList") && jsonObject.getJSONArray("StuList").length() > 0) {
                                workModel.setUserList((ArrayList<UserInfoModel>) gson.fromJson(jsonObject.getJSONArray("StuList")
                                        .toString(), new TypeToken<ArrayList<UserInfoModel>>() {
                                }.getType()));
                            }
                            requestCallback.onSuccess(mAction, workModel);
                            break;
                        // A submitted answer returns only the submitted text, with no id.
                        case WORK_ANSWER_CONTENT_PUBLISH:// 作业答案发布
                            requestCallback.onSuccess(mAction, "提交成功");
                            break;
                        // Answer details add the media list under the same optional rule as
                        // homework details.
                        case GET_WORK_ANSWER_DETATLS:// 作业答案详情
                            AnswerInfoModel answerInfoModel = gson.fromJson(jsonObject.toString(), AnswerInfoModel.class);
                            if (!jsonObject.isNull("MediaList") && jsonObject.getJSONArray("MediaList").length() > 0) {
                                answerInfoModel.setMediaList((ArrayList<MediaInfoMode>) gson.fromJson(jsonObject.getJSONArray("MediaList")
                                        .toString(), new TypeToken<ArrayList<MediaInfoMode>>() {
                                }.getType()));
                            }
                            requestCallback.onSuccess(mAction, answerInfoModel);
                            break;
                        // Both answer comment and scoring success return fixed text only.
                        case WORK_ANSWER_COMMENT:// 作业答案评论
                            requestCallback.onSuccess(mAction, "评论成功");
                            break;
                        case WORK_ANSWER_COMMENT_SCORE:// 作业答案评论评分
                            requestCallback.onSuccess(mAction, "您已评分成功");
                            break;
                    }
                    break;
                // For any code other than 10000 the message depends on the action, starting from
                // the generic operation-failed text.
                default:
                    String strErrorCode = "操作失败";
                    switch (mAction) {
                        case GET_CIRCLE_CLASSIFY_LIST:// 获取班级圈分组列表
                            strErrorCode = "加载数据失败";
                            break;
                        case THEME_CONTENT_PUBLISH:// 主题内容发布
                        case WORK_CONTENT_PUBLISH:// 作业发布
                            // For both publish actions, Code 10020 chooses the account-unavailable
                            // message and every other failing code chooses plain publish-failed.
                            strErrorCode = nValue == 10020 ? "发布失败，您的账号为不可用" : "发布失败";
                            break;
                        case THEME_DELETE:// 删除主题
                        case THEME_COMMENT_DELETE:// 主题评论删除
                        case WORK_ANSWER_COMMENT_DELETE:// 作业答案评论删除
                        case WORK_ANSWER_DELETE:// 作业答案删除
                            strErrorCode = "删除失败";
                            break;
                        case WORK_ANSWER_CONTENT_PUBLISH:// 作业答案发布
                            strErrorCode = "提交失败";
                            break;
                        case GET_THEME_DETAILS_MANIPULATE:// 获取主题详细
                        case GET_CIRCLE_DETAIL:// 获取班级圈子详细信息
                        case GET_LEAVE_DETATLS:// 请假请假条详情
                        case GET_WORK_DETAILS:// 获取作业详情
                        case GET_WORK_ANSWER_DETATLS:// 作业答案详情
                        case GET_CIRCLE_CLASSIFY_SUB_LIST:// 获取班级圈子分组列表
                            strErrorCode = "加载数据失败";
                            break;
                    }
                    // One failure callback carries the chosen message for every non-success code.
                    requestCallback.onFailure(mAction, strErrorCode);
                    break;
            }
        } catch (JSONException e) {
            // Missing keys or malformed Value text end here with the parse-error message under the
            // current action.
            Log.e("ClassCircleInfoManages", "analysis() exception! detail:" + e.getMessage());
            requestCallback.onFailure(mAction, "解析数据出错了");
        }
    }

    /**
     * Bound to the main looper so posted runnables run on the main thread; its callback handles no
     * messages and is only used through post.
     */
    private final Handler m_viHandle = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
}
