package com.xy.net;

import org.json.JSONObject;

/**
 * XYOKHttpClient 的回调, 三个方法都在主线程调用.
 */
public interface HttpResponseHandler {
    /** 应答是 HTTP 200 且是 JSON 对象; 下载完成时是 {"path": 本地文件路径} */
    void onSuccess(JSONObject result);

    /** 上传或下载的百分比 (0-100) */
    void onProgress(int progress);

    /** 请求失败: HTTP 状态码 (网络异常为 -1) 和提示文字 */
    void onError(int code, String message);
}
