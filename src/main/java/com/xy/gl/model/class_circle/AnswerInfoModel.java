/*
 * Holds one answer as Gson parses it from JSON: its author, content, score and correction counts,
 * a scored flag kept as an int, and a voice list and play flag filled in locally. getIsScored
 * turns the int into a boolean. setCorrCount and setIsScored let callers update the answer in
 * place without parsing it again, and the Serializable object carries those changes when passed
 * on.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;
import com.xy.gl.model.media.MediaInfoMode;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerInfoModel implements Serializable{

	@SerializedName("ID")
	private String ID;
	
	@SerializedName("UserID")
	private String UserID;
	
	@SerializedName("UserName")
	private String UserName;
	
	@SerializedName("Content")
	private String Content;
	
	@SerializedName("Meanscore")
	private String Meanscore;
	
	@SerializedName("HeadPhotoUrl")
	private String HeadPhotoUrl;
	
	@SerializedName("CreateDate")
	private String CreateDate;
	
	@SerializedName("MeanscoreCount")
	private int MeanscoreCount;
	
	@SerializedName("CorrCount")
	private int CorrCount;
	
	/**
	 * The server sends this as an int; it stays 0 when the key is absent, and getIsScored reads 0
	 * as not scored.
	 */
	@SerializedName("IsScored")
	private int IsScored;
	
	@SerializedName("MediaType")
	private int MediaType;
	
	private ArrayList<MediaInfoMode> mediaList;//语音List
	
	private boolean isPlay;//语音是否在播放中[本地]
	

	public String getID() {
		return ID;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getContent() {
		return Content;
	}

	public String getMeanscore() {
		return Meanscore;
	}

	public String getHeadPhotoUrl() {
		return HeadPhotoUrl;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public int getMeanscoreCount() {
		return MeanscoreCount;
	}

	public int getCorrCount() {
		return CorrCount;
	}
	
	/**
	 * Overwrites the parsed count with whatever the caller passes: a count of 3 becomes 4 when 4
	 * is given, and no range check is made.
	 */
	public void setCorrCount(int corrCount) {
		CorrCount = corrCount;
	}

	/**
	 * Only the value 1 gives true; 0, 2, -1 or any other number gives false, so setIsScored(2)
	 * followed by this call returns false.
	 */
	public boolean getIsScored() {
		
		if (IsScored == 1) {
			return true;
		}
		
		return false;
	}
	
	public void setIsScored(int isScored) {
		IsScored = isScored;
	}

	public int getMediaType() {
		return MediaType;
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
		return "AnswerInfoModel{" +
				"ID='" + ID + '\'' +
				", UserID='" + UserID + '\'' +
				", UserName='" + UserName + '\'' +
				", Content='" + Content + '\'' +
				", Meanscore='" + Meanscore + '\'' +
				", HeadPhotoUrl='" + HeadPhotoUrl + '\'' +
				", CreateDate='" + CreateDate + '\'' +
				", CorrCount='" + CorrCount + '\'' +
				", MeanscoreCount='" + MeanscoreCount + '\'' +
				", IsScored='" + IsScored + '\'' +
				", MediaType=" + MediaType +
				"', mediaList=" + mediaList +
				"', isPlay=" + isPlay +
				'}';
	}
}
