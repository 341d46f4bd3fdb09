/*
 * Requests class details and student lists from the endpoint in URLConstants and reports the
 * parsed models to the OnHttpRequestCallback set by initlize, which must be called first. Both
 * public methods build a JSONObject holding the class instance id and pass it to
 * operateSchoolDetails. That method makes a fresh response handler, encodes the parameters through
 * CRMUtils.getHttpMD5JM and posts them. The handler writes its own action back into the shared
 * mAction before analysis, which chooses the model class by that action. The last parameter object
 * is kept in paramJson.
 */
package com.xy.gl.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xy.gl.model.work.school.SchoolClassDeatilsModel;
import com.xy.gl.model.work.school.SchoolDistrictListModel;
import com.xy.gl.util.CRMUtils;
import com.xy.net.HttpResponseHandler;
import com.xy.net.NameValuePair;
import com.xy.net.XYOKHttpClient;
import com.xy.utils.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolDistrictManages {

    public final int GET_CLASS_DETAILS = 23200;
    public final int GET_STU_LIST_DETAILS = 23220;

    public final int GET_SCHOOL_MAJOR = 23005;

    private int PAGE_SIZE = 20;
    private OnHttpRequestCallback requestCallback;
    private HttpResponseHandler hlrJsonHttpResponse;
    /**
     * Action of the latest request, shared by all requests in flight; each handler restores its
     * own value before analysis reads it.
     */
    private int mAction;

    private Context m_context;
    /**
     * Kept between calls: operateSchoolDetails replaces it only with a non-null object, so passing
     * null resends the previous request's parameters.
     */
    private JSONObject paramJson;
    private final Handler m_viHandle;

    public SchoolDistrictManages() {
        m_viHandle = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
    }

    /**
     * Must be called before any request, because requestCallback receives every outcome and
     * progress step.
     */
    public void initlize(Context context, OnHttpRequestCallback l) {
        requestCallback = l;
        m_context = context;
    }

    /**
     * The reply is mapped to SchoolClassDeatilsModel only when action equals GET_CLASS_DETAILS;
     * analysis decides by the action, not by the method called.
     */
    public void getSchoolClassDetails(int action, String classInstanceId) {
        JSONObject paramJson = new JSONObject();
        try {
            //班级ID
            paramJson.put("classInstance_id", classInstanceId);
        } catch (JSONException e) {
            Log.e("SchoolDistrictManages", "addWorkPlan() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(mAction, "请求参数错误");
            return;
        }
        operateSchoolDetails(action, paramJson);
    }


    /**
     * Sends the same parameter as getSchoolClassDetails; only the action differs, and
     * GET_STU_LIST_DETAILS makes analysis build a SchoolDistrictListModel.
     */
    public void getSchoolStudentList(int action, String classInstanceId) {
        JSONObject paramJson = new JSONObject();
        try {
            //班级ID
            paramJson.put("classInstance_id", classInstanceId);
        } catch (JSONException e) {
            Log.e("SchoolDistrictManages", "addWorkPlan() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(mAction, "请求参数错误");
            return;
        }
        operateSchoolDetails(action, paramJson);
    }


    private void operateSchoolDetails(int action, JSONObject pObj) {
        operateSchoolDetails(action, pObj, false);
    }

    /**
     * 发送学区接口请求，总是异步执行
     *
     * @param action
     * @param isNoAsynTask 暂未使用
     */
    private void operateSchoolDetails(int action, JSONObject pObj,
                                      boolean isNoAsynTask) {
        mAction = action;
        if (pObj != null) {
            paramJson = pObj;
        }

        // Captured so the handler reports this request's action even after later calls change
        // mAction.
        final int reqAction = action;
            hlrJsonHttpResponse = new HttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject result) {

                    // A reply rejected by CRMUtils.checkHttpBackParam skips analysis and gets no
                    // further callback from this handler.
                    if (!CRMUtils.checkHttpBackParam(this, result)) {
                        return;
                    }

                    if (requestCallback != null) {
                        // Another request may have changed mAction since this one was sent, so it
                        // is restored before analysis reads it.
                        mAction = reqAction;
                        analysis(result);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    requestCallback.onProgress(reqAction, progress);
                }

                @Override
                public void onError(int statusCode, String error) {
                    if (requestCallback != null) {
                        requestCallback.onFailure(reqAction, error);
                    }
                }
            };

        List<NameValuePair> param = CRMUtils.getHttpMD5JM(hlrJsonHttpResponse, reqAction,
                paramJson);
        // Without form pairs nothing is posted and no callback is made here.
        if (param == null) {
            return;
        }

        XYOKHttpClient.asyncPost(URLConstants.getHttpUrl(), hlrJsonHttpResponse,
                param);
    }


    private void analysis(JSONObject json) {
        try {
            // Only a Code of 10000 is parsed; any other value becomes onFailure with the message
            // chosen below.
            if (json.getInt("Code") == 10000) {
                Gson gson = new Gson();
                String jsonStr = "";

                if (!json.isNull("Value")) {
                    jsonStr = json.getString("Value");

                    // A Value of a single space is treated as empty, so valueJson falls back to
                    // the whole response instead of failing to parse " ".
                    if (" ".equals(jsonStr)) {
                        jsonStr = "";
                    }

                }

                JSONObject valueJson;
                if (!TextUtils.isEmpty(jsonStr)) {
                    valueJson = new JSONObject(jsonStr);
                } else {
                    valueJson = json;
                }

                // GET_SCHOOL_MAJOR carries no data and reports a fixed message; an action matching
                // none of the three branches gets no callback.
                if (mAction == GET_SCHOOL_MAJOR) {
                    requestCallback.onSuccess(mAction, "操作成功");
                } else if (mAction == GET_CLASS_DETAILS) {
                    // Gson maps the text of valueJson, so when Value is empty the whole response
                    // object is mapped.
                    SchoolClassDeatilsModel model = gson.fromJson(valueJson.toString(), SchoolClassDeatilsModel.class);
                    requestCallback.onSuccess(mAction, model);
                } else if (mAction == GET_STU_LIST_DETAILS) {
                    SchoolDistrictListModel model = gson.fromJson(valueJson.toString(), SchoolDistrictListModel.class);
                    requestCallback.onSuccess(mAction, model);
                }
            } else {
                // The default message applies only to actions outside the three listed, which all
                // get the load-failure message.
                String error = "操作失败";
                if (mAction == GET_SCHOOL_MAJOR || mAction == GET_CLASS_DETAILS || mAction == GET_STU_LIST_DETAILS) {
                    error = "加载信息失败";
                }

                requestCallback.onFailure(mAction, error);
            }

        } catch (JSONException e) {
            // Missing Code or a Value that is not a JSON object lands here and is reported as a
            // parse error.
            Log.e("SchoolDistrictManages",
                    "analysis() exception! detail:" + e.getMessage());
            requestCallback.onFailure(mAction, "解析数据出错了");
        }
    }
}
