/*
 * Holds one comment on an answer as Gson parses it from JSON, with each annotated field taking the
 * key named in its @SerializedName. The voice list and the play flag have no annotation, so
 * callers fill them after parsing. The object therefore carries both server data and local
 * playback state. Because the class is Serializable, it can be passed on whole with that local
 * state included.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;
import com.xy.gl.model.media.MediaInfoMode;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerCommentInfoModel implements Serializable{

	@SerializedName("ID")
	private String ID;
	
	@SerializedName("CorrInfo")
	private String CorrInfo;
	
	@SerializedName("Meanscore")
	private String Meanscore;
	
	@SerializedName("UserID")
	private String UserID;
	
	@SerializedName("HeadPhotoUrl")
	private String HeadPhotoUrl;
	
	@SerializedName("Name")
	private String Name;
	
	@SerializedName("CreateDate")
	private String CreateDate;
	
	@SerializedName("MediaType")
	private int MediaType;
	
	/**
	 * Starts null until setMediaList is called, so readers must check for null before iterating.
	 */
	private ArrayList<MediaInfoMode> mediaList;//语音List
	
	/**
	 * Nothing in this class resets the flag; whoever starts or stops playback must call setPlay to
	 * keep it accurate.
	 */
	private boolean isPlay;//语音是否在播放中[本地]
	

	public String getID() {
		return ID;
	}

	public String getCorrInfo() {
		return CorrInfo;
	}

	public String getMeanscore() {
		return Meanscore;
	}

	public String getUserID() {
		return UserID;
	}
	
	public String getHeadPhotoUrl() {
		return HeadPhotoUrl;
	}

	public String getName() {
		return Name;
	}

	public String getCreateDate() {
		return CreateDate;
	}
	
	public ArrayList<MediaInfoMode> getMediaList() {
		return mediaList;
	}

	public void setMediaList(ArrayList<MediaInfoMode> mediaList) {
		this.mediaList = mediaList;
	}
	
	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	@Override
	public String toString() {
		return "AnswerCommentInfoModel{" +
				"ID='" + ID + '\'' +
				", CorrInfo='" + CorrInfo + '\'' +
				", Meanscore='" + Meanscore + '\'' +
				", UserID='" + UserID + '\'' +
				", HeadPhotoUrl='" + HeadPhotoUrl + '\'' +
				", Name='" + Name + '\'' +
				", CreateDate='" + CreateDate + '\'' +
				", MediaType=" + MediaType +
				"', mediaList=" + mediaList +
				"', isPlay=" + isPlay +
				'}';
	}
}
