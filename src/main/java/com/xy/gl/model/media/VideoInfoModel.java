/*
 * Carries one video record in the JSON shape named by each @SerializedName, which Gson fills by
 * reflection. It keeps two separate size pairs, ImageWidth and ImageHeight beside CoverImagePath,
 * and VideoWidth and VideoHeight beside VideoPath. Getters and setters exist for the video size,
 * both paths, the uploader and the length. VideoID, VideoType, CreateDate and the Image size pair
 * are reachable only through JSON and toString.
 */
package com.xy.gl.model.media;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoInfoModel implements Serializable {

    @SerializedName("VideoID")
    private String VideoID;
    @SerializedName("UploadUserID")
    private String UploadUserID;
    /**
     * VideoType is an int code whose values are not mapped anywhere in this class, and a missing
     * key leaves it 0.
     */
    @SerializedName("VideoType")
    private int VideoType;
    /**
     * CreateDate stays the raw JSON string, and no date parsing happens here.
     */
    @SerializedName("CreateDate")
    private String CreateDate;
    @SerializedName("CoverImagePath")
    private String CoverImagePath;
    @SerializedName("ImageWidth")
    private int ImageWidth;
    @SerializedName("ImageHeight")
    private int ImageHeight;
    @SerializedName("VideoPath")
    private String VideoPath;
    @SerializedName("VideoWidth")
    private int VideoWidth;
    @SerializedName("VideoHeight")
    private int VideoHeight;
    /**
     * MediaLength is a long, the same type as in MediaInfoMode, so a value can be copied between
     * the two without narrowing.
     */
    @SerializedName("MediaLength")
    private long MediaLength;

    public int getVideoHeight() {
        return VideoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        VideoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return VideoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        VideoWidth = videoWidth;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public long getMediaLength() {
        return MediaLength;
    }

    public void setMediaLength(long mediaLength) {
        MediaLength = mediaLength;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }

    public String getCoverImagePath() {
        return CoverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        CoverImagePath = coverImagePath;
    }

    public String getUploadUserID() {
        return UploadUserID;
    }

    public void setUploadUserID(String uploadUserID) {
        UploadUserID = uploadUserID;
    }

    @Override
    public String toString() {
        return "VideoInfoModel{" +
                "VideoID='" + VideoID + '\'' +
                ", UploadUserID='" + UploadUserID + '\'' +
                ", VideoType=" + VideoType +
                ", CreateDate='" + CreateDate + '\'' +
                ", CoverImagePath='" + CoverImagePath + '\'' +
                ", ImageWidth=" + ImageWidth +
                ", ImageHeight=" + ImageHeight +
                ", VideoPath='" + VideoPath + '\'' +
                ", VideoWidth=" + VideoWidth +
                ", VideoHeight=" + VideoHeight +
                ", MediaLength=" + MediaLength +
                '}';
    }
}
