/*
 * Parses an asynchronous version-check reply into a map of strings and reports it to
 * httpRequestCallback under action 9900; each failure path reports 9900 with a message instead.
 * httpRequestCallback must be assigned before the reply arrives.
 */
package com.xy.gl.http;

import android.text.TextUtils;

import com.xy.gl.util.CRMUtils;
import com.xy.net.HttpResponseHandler;
import com.xy.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class VersionInfoResponseHandler implements HttpResponseHandler {

    OnHttpRequestCallback httpRequestCallback;

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(JSONObject json) {

        // No handler is passed to CRMUtils.checkHttpBackParam, so a rejected reply is reported as
        // a failure here.
        if (!CRMUtils.checkHttpBackParam(null, json)) {

            httpRequestCallback.onFailure(9900, "获取信息失败");

            return;
        }

        try {

            if (json.getInt("Code") == 10000) {

                Map<String, String> versionInfoMap = new HashMap<String, String>();

                JSONObject valueJson;
                String jsonStr = "";
                if (!json.isNull("Value")) {
                    jsonStr = json.getString("Value");
                }

                if (!TextUtils.isEmpty(jsonStr)) {
                    valueJson = new JSONObject(jsonStr);
                } else {
                    valueJson = json;
                }

                // All four keys are required: a missing key or a non-integer UpdateType throws and
                // ends in the parse-failure message. Unlike VersionManager, the map gets no
                // localVersion.
                String serverVer = valueJson.getString("VersionCode");
                String downUrl = valueJson.getString("DownLandUrl");
                String versionInfo = valueJson.getString("VersionInfo");
                int update = valueJson.getInt("UpdateType");

                versionInfoMap.put("requestState", "ok");
                versionInfoMap.put("serverVersion", serverVer);
                versionInfoMap.put("downUrl", downUrl);
                versionInfoMap.put("versionInfo", versionInfo);
                // UpdateType is stored as text, e.g. 2 becomes "2", so every map value is a
                // String.
                versionInfoMap.put("updateType", String.valueOf(update));

                httpRequestCallback.onSuccess(9900, versionInfoMap);

            } else {

                httpRequestCallback.onFailure(9900, "获取信息失败");
            }

        } catch (Exception e) {

            Log.e("VersionManager", "getVersionInfo() exception! detail:" + e.getMessage());

            httpRequestCallback.onFailure(9900, "解析异常");
        }
    }

    @Override
    public void onError(int statusCode, String error) {

        httpRequestCallback.onFailure(9900, "获取信息失败");
    }


}
