/*
 * Holds the decoded content part of one history chat message, with text, file and media fields
 * side by side so one Gson class fits every message shape. Fields that a given message type does
 * not send stay null, 0 or false. isPlay has no annotation and records whether the client has
 * already played the audio once.
 */
package com.xy.gl.model.contacts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * APP端历史聊天记录 数据模型
 */
public class HistoryChatRecordContentModel implements Serializable {

	@SerializedName("content")
	private String content;

	//所有类型都有 ----------------------------------
	@SerializedName("imageUri")
	private String imageUri;
	/**
	 * extra, url and title have no getter in this class; their values show up only through
	 * toString.
	 */
	@SerializedName("extra")
	private String extra;
	@SerializedName("duration")
	private int duration;
	@SerializedName("url")
	private String url;
	@SerializedName("title")
	private String title;

	// 校讯的 ----------------------------------
	// 图片type为image/jpeg
	@SerializedName("name")
	private String name;

	/**
	 * A long, so a size above the int limit of 2147483647 still parses without overflow.
	 */
	@SerializedName("size")
	private long size;

	@SerializedName("type")
	private String type;

	// 媒体 ----------------------------------
	@SerializedName("user")
	private HistoryChatUserModel user;

	/**
	 * When the JSON omits width or height they stay 0, so a reader cannot tell a missing dimension
	 * from a sent 0.
	 */
	@SerializedName("width")
	private int width;
	@SerializedName("height")
	private int height;
	@SerializedName("localPath")
	private String localPath;
	@SerializedName("sightUrl")
	private String sightUrl;

	// 音乐、语音是否播放一次
	private boolean isPlay;

	/**
	 * isPlay is false until setPlay changes it; nothing in the class sets it from parsed data.
	 */
	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public String getContent() {
		return content;
	}

	public String getImageUri() {
		return imageUri;
	}

	public int getDuration() {
		return duration;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public HistoryChatUserModel getUserModel() {
		return user;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getSightUrl() {
		return sightUrl;
	}

	/**
	 * duration, width and height are printed in quotes like strings, e.g. duration='5', although
	 * they are ints.
	 */
	@Override
	public String toString() {
		return "HistoryChatRecordContentModel{" +
				"content='" + content + '\'' +
				", imageUri='" + imageUri + '\'' +
				", extra='" + extra + '\'' +
				", duration='" + duration + '\'' +
				", url='" + url + '\'' +
				", title='" + title + '\'' +
				", name='" + name + '\'' +
				", size=" + size +
				", type='" + type + '\'' +
				", user=" + user +
				", width='" + width + '\'' +
				", height='" + height + '\'' +
				", localPath='" + localPath + '\'' +
				", sightUrl='" + sightUrl + '\'' +
				'}';
	}
}
