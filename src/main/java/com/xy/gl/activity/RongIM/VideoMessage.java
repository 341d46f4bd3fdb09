/*
 * A Rong IM media message carrying a video. obtain builds an outgoing message from a cover file
 * and a video file, encode writes it as UTF-8 JSON with the cover read in and Base64-encoded, and
 * the byte[] constructor parses that JSON back. The Parcel methods copy every field. On the
 * sending side the cover is held as thumbUri; on the receiving side it is held as content. encode
 * prefers the file and falls back to content, so a decoded message re-encodes with the same cover.
 */
package com.xy.gl.activity.RongIM;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MediaMessageContent;

/**
 * 小视频消息（object name "XSP:videomsg"），由 MyVideoPlugin 发送。
 * Encoded as JSON: content = the cover picture in Base64 (what the chat history shows),
 * localPath = the video file, remoteUrl = the uploaded video's address (getMediaUrl, once the
 * upload has succeeded), width, height and duration in seconds.
 */
public class VideoMessage extends MediaMessageContent {
    private Uri thumbUri;
    private String localPath;
    private int width;
    private int height;
    private int duration;
    private String content;

    /**
     * Used by obtain and CREATOR, which fill in the fields themselves.
     */
    private VideoMessage() {
    }

    public VideoMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A null default leaves missing keys as null rather than as an empty string.
            content = json.optString("content", null);
            localPath = json.optString("localPath", null);
            String remoteUrl = json.optString("remoteUrl", null);
            if (remoteUrl != null) {
                // Puts the uploaded address back into the superclass's media url, so getMediaUrl
                // works on the receiving side.
                setMediaUrl(Uri.parse(remoteUrl));
            }
            // Missing numbers read as 0.
            width = json.optInt("width");
            height = json.optInt("height");
            duration = json.optInt("duration");
        } catch (JSONException e) {
            // Malformed data leaves every field at its default instead of throwing.
            e.printStackTrace();
        }
    }

    /**
     * @param thumbUri 视频封面（本地文件）
     * @param video    视频文件
     * @param duration 时长（秒）
     */
    public static VideoMessage obtain(Uri thumbUri, File video, int width, int height, int duration) {
        VideoMessage message = new VideoMessage();
        message.thumbUri = thumbUri;
        // video must not be null; only its absolute path is kept.
        message.localPath = video.getAbsolutePath();
        message.width = width;
        message.height = height;
        message.duration = duration;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Reads the cover file again on every encode call.
            String thumb = readBase64(thumbUri);
            if (thumb == null) {
                // A message built from received bytes has no thumbUri, so it reuses the Base64
                // cover it arrived with.
                thumb = content;
            }
            if (thumb != null) {
                json.put("content", thumb);
            }
            // A null localPath leaves the key out, since JSONObject.put with a null value removes
            // the mapping.
            json.put("localPath", localPath);
            if (getMediaUrl() != null) {
                json.put("remoteUrl", getMediaUrl().toString());
            }
            json.put("width", width);
            json.put("height", height);
            json.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSON error, the fields written so far are still returned.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String readBase64(Uri uri) {
        // Only a path that names an existing file is read; anything else yields null.
        if (uri == null || uri.getPath() == null || !new File(uri.getPath()).exists()) {
            return null;
        }
        File file = new File(uri.getPath());
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // Loops because a single read may return fewer bytes than requested.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        }
        // NO_WRAP keeps the Base64 text on one line, without newlines.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel exactly.
        dest.writeParcelable(thumbUri, flags);
        dest.writeString(localPath);
        dest.writeParcelable(getMediaUrl(), flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            VideoMessage message = new VideoMessage();
            message.thumbUri = source.readParcelable(Uri.class.getClassLoader());
            message.localPath = source.readString();
            // The media url goes through setMediaUrl because the superclass holds it.
            message.setMediaUrl(source.<Uri>readParcelable(Uri.class.getClassLoader()));
            message.width = source.readInt();
            message.height = source.readInt();
            message.duration = source.readInt();
            message.content = source.readString();
            return message;
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };
}
