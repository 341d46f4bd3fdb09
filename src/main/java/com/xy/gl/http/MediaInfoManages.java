/*
 * Sends media requests to the endpoint from URLConstants and turns the replies into callbacks.
 * Each public builder puts its fields into a JSONObject, may wrap a file as an UploadFile, and
 * hands both to operateMedia, which posts them with XYOKHttpClient through a new handler. On a
 * reply the handler writes the request's action back into mAction and calls jsonAnalysis, which
 * picks the result type by that action. Outcomes, including bad parameters, reach the
 * OnHttpRequestCallback given to initlize, tagged with the action number, so initlize must come
 * before any request.
 */
package com.xy.gl.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xy.gl.model.media.ImageInfoModel;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.model.media.VoiceInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.net.HttpResponseHandler;
import com.xy.net.NameValuePair;
import com.xy.net.UploadFile;
import com.xy.net.XYOKHttpClient;
import com.xy.utils.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfoManages {

    /**
     * 上传图片
     */
    public final int UPLOAD_IMAGE_MANIPULATE = 4001;
    /**
     * 上传音频
     */
    public final int UPLOAD_VOICE_MANIPULATE = 4005;
    /**
     * 获得图片实体
     */
    public final int GET_IMAGE_INFO_MANIPULATE = 4101;
    /**
     * 获得音频实体
     */
    public final int GET_VOICE_INFO_MANIPULATE = 4105;
    /**
     * 获得视频信息
     */
    public final int GET_VIDEO_INFO_MANIPULATE = 4120;

    /**
     * 上传合成图片
     */
    public final int UPLOAD_COMB_IMAGE = 4205;

    /**
     * 上传完成通知业务
     */
    public final int NOTTFICATION_UPLOAD_COMPLETE = 2016;
    /**
     * 上传小视频
     */
    public final int UPLOAD_VIDEO_MANIPULATE = 4010;

    /**
     * Replaced on every operateMedia call; each request is posted with the handler made for it, so
     * this field only holds the latest one.
     */
    private HttpResponseHandler hlrJsonHttpResponse;
    /**
     * Action of the most recent request. It is shared by all requests in flight, so each handler
     * writes its own action back here before jsonAnalysis reads it.
     */
    private int mAction;
    private OnHttpRequestCallback requestCallback;
    private Context mContext;

    /**
     * Must be called before any request: requestCallback receives every parameter error, progress
     * step, success and failure, and several of those paths call it without checking for null.
     */
    public void initlize(Context context, OnHttpRequestCallback listener) {
        requestCallback = listener;
        mContext = context;
    }

    /**
     * Same upload with a null tag.
     */
    public void uploadImage(int action, String userId, String mediaPath) {
        uploadImage(action, userId, mediaPath, null);
    }

    /**
     * 上传图片
     *
     * @param action
     */
    public void uploadImage(int action, String userId, String mediaPath, String tag) {
        JSONObject paramJson = new JSONObject();
        try {

            // The form fields travel in paramJson, while the file itself goes as an UploadFile of
            // kind "Image" carrying the caller's tag.
            paramJson.put("UserID", userId);
            paramJson.put("DirType", "2");
        } catch (JSONException e) {
            // A failed put is reported through onFailure with the caller's action, and the return
            // means no request is sent.
            Log.e("MediaInfoManages",
                    "uploadImage() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(action, "请求参数错误");
            return;
        }

        operateMedia(action, paramJson, new UploadFile(mediaPath,
                "Image", tag));
    }

    public  void addUploadImage(int action, String userId,int businessType,String businessID,boolean isFinalMedia, String mediaPath) {
        JSONObject paramJson = new JSONObject();
        try {

            paramJson.put("UserID", userId);
            paramJson.put("BusinessType", businessType);
            paramJson.put("BusinessID", businessID);
            // IsFinalMedia is sent as the number 1 or 0, not as a JSON boolean.
            if(isFinalMedia)
            {
                paramJson.put("IsFinalMedia", 1);
            }else
            {
                paramJson.put("IsFinalMedia", 0);
            }

        } catch (JSONException e) {
            Log.e("MediaInfoManages",
                    "addUploadImage() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(action, "请求参数错误");
            return;
        }

        operateMedia(action, paramJson, new UploadFile(mediaPath,
                "Image", null));
    }

    /**
     * 上传音频
     *
     * @param action
     */
    public void uploadVoice(int action, String userId, long mediaLength, String mediaPath,
                            String tag) {
        JSONObject paramJson = new JSONObject();
        try {

            paramJson.put("UserID", userId);
            paramJson.put("MediaLength", mediaLength);
        } catch (JSONException e) {
            Log.e("MediaInfoManages",
                    "uploadVoice() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(action, "请求参数错误");
            return;
        }

        operateMedia(action, paramJson, new UploadFile(mediaPath,
                "Voice", tag));
    }

    public void uploadVideo(int action, VideoInfoModel videoInfoModel, int imageType) {

        JSONObject paramJson = new JSONObject();
        try {

            // Uploader, length and frame size all come from the model; the file is sent as kind
            // "Video" with "mp4" in the third UploadFile argument.
            paramJson.put("UserID", videoInfoModel.getUploadUserID());
            paramJson.put("CoverImageType", imageType);
            paramJson.put("MediaLength", videoInfoModel.getMediaLength());
            paramJson.put("VideoHeight",videoInfoModel.getVideoHeight());
            paramJson.put("VideoWidth",videoInfoModel.getVideoWidth());
            // ImageID carries the cover image path only when imageType is 3; for any other type,
            // for example 1, it is sent as an empty string.
            paramJson.put("ImageID",imageType == 3 ? videoInfoModel.getCoverImagePath(): "");
        } catch (JSONException e) {
            Log.e("MediaInfoManages",
                    "uploadVideo() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(action, "请求参数错误");
            return;
        }
        operateMedia(action, paramJson, new UploadFile(videoInfoModel
                .getVideoPath(), "Video", "mp4"));
    }
    public void getVideoInfo(int action,String videoId)
    {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("VideoID", videoId);
        } catch (JSONException e) {
            Log.e("MediaInfoManages",
                    "getVideoInfo() exception! paramJson:" + e.getMessage());
            requestCallback.onFailure(action, "请求参数错误");
            return;
        }
        // A null UploadFile makes operateMedia use a plain asynchronous post instead of a file
        // upload.
        operateMedia(action, paramJson, null);

    }



    /**
     * Shared path for every request: makes a fresh response handler for this action, turns
     * paramJson into form pairs through CRMUtils.getHttpMD5JM, then posts them.
     */
    public void operateMedia(int action, JSONObject paramJson,
                                UploadFile mUploadFile) {
        mAction = action;
        // The handler captures this final copy so its callbacks report the action of this request
        // even after a later call has changed mAction.
        final int requestAction = action;
            hlrJsonHttpResponse = new HttpResponseHandler() {

                @Override
                public void onProgress(int progress) {
                    // Progress is forwarded unconditionally, relying on initlize having set
                    // requestCallback.
                    requestCallback.onProgress(requestAction, progress);
                }

                @Override
                public void onError(int statusCode, String error) {
                    if (requestCallback != null) {
                        requestCallback.onFailure(requestAction, error);
                    }
                }

                @Override
                public void onSuccess(JSONObject result) {

                    // When CRMUtils.checkHttpBackParam rejects the reply, jsonAnalysis is skipped
                    // and this handler reports nothing further.
                    if (!CRMUtils.checkHttpBackParam(this, result)) {
                        return;
                    }

                    if (requestCallback != null && result != null) {
                        // Another operateMedia call may have overwritten mAction since this
                        // request was sent, so the request's own action is restored before
                        // parsing.
                        mAction = requestAction;
                        jsonAnalysis(result);
                    }
                }
            };

        List<NameValuePair> param = CRMUtils.getHttpMD5JM(
                hlrJsonHttpResponse, requestAction, paramJson);
        // With no form pairs the method returns without posting and without a callback.
        if (param == null) {
            return;
        }

        // A file turns the request into an upload; otherwise the pairs alone are posted.
        if (mUploadFile != null) {
            XYOKHttpClient.upLoadFilePost(URLConstants.getHttpUrl(),
                    hlrJsonHttpResponse, param, mUploadFile);
        } else {
            XYOKHttpClient.asyncPost(URLConstants.getHttpUrl(),
                    hlrJsonHttpResponse, param);
        }
    }

    /**
     * 解析JSON
     *
     * @param json
     */
    private void jsonAnalysis(JSONObject json) {
        // Any JSONException below, such as a missing Code, a Value that is not a JSON object or a
        // missing MediaID, ends in onFailure with the parse error message.
        try {
            // Only a Code of 10000 takes the parsing branch; any other value ends in the
            // per-action error message further down.
            if (json.getInt("Code") == 10000) {
                Gson gson = new Gson();
                String jsonStr = "";
                JSONObject valueJson;
                // When Value is absent or null, jsonStr stays "" and valueJson falls back to the
                // whole response.
                if (!json.isNull("Value")) {
                    jsonStr = json.getString("Value");
                }

                if (!TextUtils.isEmpty(jsonStr)) {
                    valueJson = new JSONObject(jsonStr);
                } else {
                    valueJson = json;
                }

                // Image, voice and video-info results are mapped by Gson from the raw Value text,
                // not from valueJson.
                if (mAction == UPLOAD_IMAGE_MANIPULATE) {
                    ImageInfoModel imageInfoModel = gson.fromJson(jsonStr,
                            ImageInfoModel.class);

                    requestCallback.onSuccess(mAction, imageInfoModel);
                } else if (mAction == UPLOAD_VOICE_MANIPULATE) {
                    VoiceInfoModel mediaInfoModel = gson.fromJson(jsonStr,
                            VoiceInfoModel.class);

                    requestCallback.onSuccess(mAction, mediaInfoModel);
                } else if (mAction == UPLOAD_VIDEO_MANIPULATE) {
                    // optInt gives 0 when IsUpload is missing, so only an explicit 1 counts as
                    // uploaded; then the MediaID string is the result.
                    int uploadStatus = valueJson.optInt("IsUpload");
                    if (uploadStatus == 1) {
                        String videoGuid = valueJson.getString("MediaID");

                        requestCallback.onSuccess(mAction, videoGuid);
                    }else
                    {
                        requestCallback.onFailure(mAction, "上传失败");
                    }
                }
                else if (mAction == GET_IMAGE_INFO_MANIPULATE)
                {
                    ImageInfoModel imageInfoModel = gson.fromJson(jsonStr,
                            ImageInfoModel.class);

                    requestCallback.onSuccess(mAction, imageInfoModel);
                } else if (mAction == GET_VOICE_INFO_MANIPULATE) {
                    VoiceInfoModel mediaInfoModel = gson.fromJson(jsonStr,
                            VoiceInfoModel.class);

                    requestCallback.onSuccess(mAction, mediaInfoModel);
                }
                else if (mAction == GET_VIDEO_INFO_MANIPULATE) {
                    VideoInfoModel videoInfoModel = gson.fromJson(jsonStr,
                            VideoInfoModel.class);

                    requestCallback.onSuccess(mAction, videoInfoModel);
                }
                else if (mAction == UPLOAD_COMB_IMAGE || mAction == NOTTFICATION_UPLOAD_COMPLETE) {
                    requestCallback.onSuccess(mAction, "上传成功");
                }

            } else {
                // Stays empty for an action not listed below, so onFailure then receives an empty
                // message.
                String error = "";

                if (mAction == UPLOAD_IMAGE_MANIPULATE) {
                    error = "上传失败";
                } else if (mAction == UPLOAD_VOICE_MANIPULATE) {
                    error = "上传失败";
                }
                else if (mAction == UPLOAD_VIDEO_MANIPULATE) {
                    error = "上传失败";
                }
                else if (mAction == NOTTFICATION_UPLOAD_COMPLETE) {
                    error = "上传失败";
                }
                else if (mAction == GET_IMAGE_INFO_MANIPULATE) {
                    error = "获取图片信息失败";
                } else if (mAction == GET_VOICE_INFO_MANIPULATE) {
                    error = "获取音频信息失败";
                }
                else if (mAction == GET_VIDEO_INFO_MANIPULATE) {
                    error = "获取短视频信息失败";
                }
                else if (mAction == UPLOAD_COMB_IMAGE) {
                    error = "上传失败";
                }
                requestCallback.onFailure(mAction, error);
            }

        } catch (JSONException e) {
            Log.e("MediaInfoManages", "jsonAnalysis() exception! detail:"
                    + e.getMessage());
            requestCallback.onFailure(mAction, "解析数据出错了");
        }
    }
}
