/*
 * Fetches the server's version record with a blocking post and returns it as a map of strings.
 * getVersionServerInfo builds the form pairs by hand, including a SignTimeType value made by
 * rotating and hashing the action id, app version, source code and timestamp. It then parses the
 * reply as VersionInfoResponseHandler does, but also adds the local version name. The returned map
 * always has requestState, either "ok" or "error", and the other keys appear only with "ok".
 * DownloadListener is the receiver that DownloadResponseHandler forwards to.
 */
package com.xy.gl.http;

import android.content.Context;
import android.text.TextUtils;

import com.xy.gl.util.CRMUtils;
import com.xy.net.MD5;
import com.xy.net.NameValuePair;
import com.xy.net.XYOKHttpClient;
import com.xy.utils.Log;
import com.xy.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VersionManager {

    /**
     * Receiver of download events; DownloadResponseHandler reads it directly from the same
     * package.
     */
    DownloadListener mListener;
    private Context m_cContext;

    public VersionManager(Context con) {
        this.m_cContext = con;
    }

    public Map<String, String> getVersionServerInfo() {
        // The local version name is used both in the request and as localVersion in the result.
        String localVer = Utils.getVersionName(m_cContext);

        final String actionID = String.valueOf(9900);
        String sourceCode = "201";
        String appVersion = localVer;
        String appType = String.valueOf(100);
        String timestamp = System.currentTimeMillis() + "";

        // The joined text is at least 20 characters, since the action id, source code and 13-digit
        // millisecond timestamp alone give 20. With version "1.0" it is 23 characters, and the
        // first 20 move behind the last 3 before MD5.getMD5 hashes the result.
        String signTimeType = actionID + appVersion + sourceCode + timestamp;
        signTimeType = signTimeType.substring(20, signTimeType.length())
                + signTimeType.substring(0, 20);
        signTimeType = MD5.getMD5(signTimeType);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new NameValuePair("MsgID", "appid0000000"));
        nameValuePairs.add(new NameValuePair("SourceCode", sourceCode));
        nameValuePairs.add(new NameValuePair("AppVersion", appVersion));
        nameValuePairs.add(new NameValuePair("Action", actionID));
        nameValuePairs.add(new NameValuePair("Timestamp", timestamp));
        nameValuePairs.add(new NameValuePair("APPType", String.valueOf(appType)));
        nameValuePairs.add(new NameValuePair("Param", "[]"));
        nameValuePairs.add(new NameValuePair("SignTimeType", signTimeType));


        // Post returns the response body itself, so this call waits for the reply.
        String strJsonResult = XYOKHttpClient.Post(URLConstants.getHttpUrl(), nameValuePairs);
        Map<String, String> versionInfoMap = new HashMap<String, String>();
        try {
            // A null or unparseable body throws here and is caught below as requestState "error".
            JSONObject json = new JSONObject(strJsonResult);

            if (!CRMUtils.checkHttpBackParam(null, json)) {

                versionInfoMap.put("requestState", "error");

                return versionInfoMap;
            }
            if (json.getInt("Code") == 10000) {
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

                String serverVer = valueJson.getString("VersionCode");
                String downUrl = valueJson.getString("DownLandUrl");
                String versionInfo = valueJson.getString("VersionInfo");
                int update = valueJson.getInt("UpdateType");

                versionInfoMap.put("requestState", "ok");
                versionInfoMap.put("localVersion", localVer);
                versionInfoMap.put("serverVersion", serverVer);
                versionInfoMap.put("downUrl", downUrl);
                versionInfoMap.put("versionInfo", versionInfo);
                versionInfoMap.put("updateType", String.valueOf(update));

            } else {
                versionInfoMap.put("requestState", "error");
            }
        } catch (Exception e) {
            // Any exception, including a missing version key, leaves the map holding only
            // requestState "error".
            Log.e("VersionManager", "getVersionServerInfo() exception! detail:" + e.getMessage());
            versionInfoMap.put("requestState", "error");
        }
        return versionInfoMap;
    }

    /**
     * DownloadResponseHandler calls onProgress but ignores its boolean result.
     */
    public interface DownloadListener {
        boolean onProgress(int progress);

        void onSuccess(String localPath);

        void onFailed();
    }

}
