/*
 * Sends form and multipart POSTs and file downloads through one shared OkHttp client. Asynchronous
 * work finishes on OkHttp's threads and reports through postSuccess, postProgress and postError,
 * which discard the outcome for a null handler and otherwise post it to the main looper in call
 * order. JsonCallback calls onSuccess only for status 200 with a JSON object body; errors carry
 * the HTTP status, or -1 for I/O failures. The upload and download loops post integer percentages,
 * posting a value only when it changes.
 */
package com.xy.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * 与后台通讯的 HTTP 客户端 (OkHttp). 回调都转到主线程.
 */
public class XYOKHttpClient {
    /**
     * One client serves every request, so they share its connection pool; timeouts are 15 s to
     * connect, 30 s per read and 60 s per write.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 表单 POST, 应答的 JSON 对象交给 onSuccess */
    public static void asyncPost(String url, HttpResponseHandler handler, List<NameValuePair> params) {
        // Queued on OkHttp's dispatcher; JsonCallback later chooses between onSuccess and onError
        // on the main thread.
        Request request = new Request.Builder().url(url).post(formBody(params)).build();
        client.newCall(request).enqueue(new JsonCallback(handler));
    }

    /** multipart POST: 表单字段加一个文件字段 (字段名是 UploadFile 的类型), 上传进度用百分比报告 */
    public static void upLoadFilePost(String url, final HttpResponseHandler handler,
                                      List<NameValuePair> params, UploadFile uploadFile) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (NameValuePair pair : params) {
            builder.addFormDataPart(pair.getName(), valueOf(pair));
        }
        File file = new File(uploadFile.getPath());
        String fileName = file.getName();
        String tag = uploadFile.getTag();
        // The tag is appended as an extension only when the name does not already end with it,
        // compared case-insensitively: a.JPG with tag jpg stays a.JPG, while a file named voice
        // with tag amr becomes voice.amr and is sent as audio/amr.
        if (tag != null && !tag.isEmpty() && !fileName.toLowerCase().endsWith("." + tag.toLowerCase())) {
            fileName = fileName + "." + tag;
        }
        // ProgressFileBody streams the file and posts upload percentages while OkHttp writes it;
        // the final answer still comes through JsonCallback.
        builder.addFormDataPart(uploadFile.getKind(), fileName,
                new ProgressFileBody(file, MediaType.parse(mimeType(fileName)), handler));
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new JsonCallback(handler));
    }

    /** 同步表单 POST, 返回应答正文; 失败返回 null. 不能在主线程调用 */
    public static String Post(String url, List<NameValuePair> params) {
        Request request = new Request.Builder().url(url).post(formBody(params)).build();
        try (Response response = client.newCall(request).execute()) {
            // A status other than 200 and an IOException both return null; the body comes back as
            // raw text, not parsed, and the response is closed on every path.
            if (response.code() != 200) {
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }

    /** GET 下载到文件, 进度用百分比报告, 完成后 onSuccess({"path": 文件路径}) */
    public static void downLoadFile(String url, final File file, final HttpResponseHandler handler) {
        Request request;
        try {
            // url throws IllegalArgumentException for a string that is not a valid http or https
            // URL; that case is reported as -1 without any network call.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            postError(handler, -1, "下载地址错误");
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(handler, -1, "网络连接失败，请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (response.code() != 200) {
                        postError(handler, response.code(), "下载失败(" + response.code() + ")");
                        return;
                    }
                    // contentLength is -1 when the server sends no length; the loop then posts
                    // nothing and only the closing 100 is posted.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // Example: a 20000-byte body read in 8192-byte chunks gives done
                                // 8192, 16384, 20000 and percents 40, 81 and 100; lastPercent
                                // stops a repeated percent from being posted again.
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    postProgress(handler, percent);
                                }
                            }
                        }
                    }
                    // Ensures a final onProgress(100) precedes onSuccess, even when the length was
                    // unknown.
                    if (lastPercent != 100) {
                        postProgress(handler, 100);
                    }
                    JSONObject result = new JSONObject();
                    result.put("path", file.getAbsolutePath());
                    postSuccess(handler, result);
                } catch (Exception e) {
                    // The broad catch covers a file that cannot be opened, read or write errors
                    // mid-stream and the checked JSONException from put; all are reported as -1.
                    postError(handler, -1, "下载失败");
                }
            }
        });
    }

    private static RequestBody formBody(List<NameValuePair> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (NameValuePair pair : params) {
            builder.add(pair.getName(), valueOf(pair));
        }
        return builder.build();
    }

    private static String valueOf(NameValuePair pair) {
        // A null value becomes an empty string, so it is sent as an empty field instead of
        // reaching the OkHttp builders.
        return pair.getValue() == null ? "" : pair.getValue();
    }

    private static String mimeType(String fileName) {
        // Matching is on the lower-cased extension, so IMG.PNG gives image/png; any extension not
        // listed falls back to application/octet-stream.
        String name = fileName.toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".amr")) return "audio/amr";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void postSuccess(final HttpResponseHandler handler, final JSONObject result) {
        // With a null handler the outcome is discarded and nothing is posted.
        if (handler == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(result);
            }
        });
    }

    private static void postProgress(final HttpResponseHandler handler, final int progress) {
        if (handler == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onProgress(progress);
            }
        });
    }

    private static void postError(final HttpResponseHandler handler, final int code, final String message) {
        if (handler == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onError(code, message);
            }
        });
    }

    /** HTTP 200 且正文是 JSON 对象才算成功 */
    private static class JsonCallback implements Callback {
        private final HttpResponseHandler handler;

        JsonCallback(HttpResponseHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            postError(handler, -1, "网络连接失败，请检查网络");
        }

        @Override
        public void onResponse(Call call, Response response) {
            try (ResponseBody body = response.body()) {
                if (response.code() != 200) {
                    postError(handler, response.code(), "服务器异常(" + response.code() + ")");
                    return;
                }
                String text = body.string();
                JSONObject json;
                try {
                    // JSONObject accepts only an object at the top level, so an array, HTML or
                    // empty body lands in the catch and is reported with code 200 and a parse
                    // message.
                    json = new JSONObject(text);
                } catch (Exception e) {
                    postError(handler, response.code(), "解析数据出错了");
                    return;
                }
                postSuccess(handler, json);
            } catch (IOException e) {
                // An IOException while reading the body text is reported like a network failure,
                // with code -1.
                postError(handler, -1, "网络连接失败，请检查网络");
            }
        }
    }

    /** 文件正文, 写出时报告上传百分比 */
    private static class ProgressFileBody extends RequestBody {
        private final File file;
        private final MediaType type;
        private final HttpResponseHandler handler;

        ProgressFileBody(File file, MediaType type, HttpResponseHandler handler) {
            this.file = file;
            this.type = type;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long done = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    sink.write(buf, 0, n);
                    done += n;
                    // Percent grows with each chunk written, e.g. a 16384-byte file in 8192-byte
                    // reads posts 50 then 100; an empty file reads nothing, so no progress is
                    // posted for it.
                    int percent = total > 0 ? (int) (done * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(handler, percent);
                    }
                }
            }
        }
    }
}
