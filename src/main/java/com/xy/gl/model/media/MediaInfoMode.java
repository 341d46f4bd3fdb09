/*
 * Describes one media attachment, an image or a video, read from or written to JSON by Gson under
 * the keys given by @SerializedName. mediaId and ImageInfo can be set only through the
 * two-argument constructor or by Gson. Type, URLs, size and length also have setters. getMediaUrl
 * never returns null, so callers can test the path with isEmpty without a null check.
 */
package com.xy.gl.model.media;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/****

 多媒体信息类
 *
 */
public class MediaInfoMode implements Serializable{
	
	@SerializedName("MediaID")
	private String mediaId;// string,多媒体ID ,
	@SerializedName("MediaType")
	private int mediaType;// int,类型0为：图片，1为：视频,
	@SerializedName("MediaUrl")
	private String mediaUrl;// 本地图片路径//string,多媒体文件的路径 ,
	@SerializedName("ImageInfo")
	private String ImageInfo;// string,图片信息 ,
	@SerializedName("HDImageUrl")
	private String HDImageUrl;// string,高清多媒体文件路径 ,
	@SerializedName("Width")
	private int width;// 本地视频长宽//int,
	@SerializedName("Height")
	private int height;//int,
	@SerializedName("MediaLength")
	private long mediaLength;
	private boolean isPlay;
	
	public MediaInfoMode() {
		super();
	}
	
	/**
	 * Sets only the type and the ID, leaving the URLs null and the sizes zero until setters or
	 * later data fill them. Following the field note, mediaType is 0 for an image and 1 for a
	 * video.
	 */
	public MediaInfoMode(int mediaType, String mediaId) {
		this.mediaType = mediaType;
		this.mediaId = mediaId;
	}
	
	public String getMediaId() {
		return mediaId;
	}
	
	public int getMediaType() {
		return mediaType;
	}
	
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	
	public String getMediaUrl() {
		return mediaUrl == null ?"":mediaUrl;
	}
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	
	public String getImageInfo() {
		return ImageInfo;
	}
	
	public String getHDImageUrl() {
		return HDImageUrl;
	}
	
	public void setHDImageUrl(String hDImageUrl) {
		HDImageUrl = hDImageUrl;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	public long getMediaLength() {
		return mediaLength;
	}

	public void setMediaLength(long mediaLength) {
		this.mediaLength = mediaLength;
	}

	@Override
	public String toString() {
		return "MediaInfoMode{" +
				"mediaId='" + mediaId + '\'' +
				", mediaType=" + mediaType +
				", mediaUrl='" + mediaUrl + '\'' +
				", ImageInfo='" + ImageInfo + '\'' +
				", HDImageUrl='" + HDImageUrl + '\'' +
				", width=" + width +
				", height=" + height +
				", mediaLength=" + mediaLength +
				", isPlay=" + isPlay +
				'}';
	}
}
