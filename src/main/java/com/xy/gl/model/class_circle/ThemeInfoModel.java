/*
 * Holds one class-circle theme (a post) as Gson builds it from server JSON, with each
 * @SerializedName giving the JSON key for its field. Praise and comment counts, the praise flag
 * and the media list can be rewritten after parsing through setters. The integer flags IsHaveMedia
 * and IsPraise are turned into booleans where zero means false. userLists, mediaLists and isPlay
 * carry no annotation, so Gson matches them by their exact field names. isPlay is client playback
 * state, and it is carried along by Java serialization like the other non-transient fields.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;
import com.xy.gl.model.media.MediaInfoMode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级圈主题详情数据模型
 */
public class ThemeInfoModel implements Serializable{


	@SerializedName("ThemeID")
	private String themeID;

	@SerializedName("ClubID")
	private String ClubID;

	@SerializedName("ClubName")
	private String ClubName;

	@SerializedName("Address")
	private String Address;

	@SerializedName("UserID")
	private String userID;

	@SerializedName("MsgType")
	private int MsgType;

	@SerializedName("IsScored")
	private int IsScored;

	@SerializedName("Meanscore")
	private String Meanscore;

	@SerializedName("ScoredCount")
	private int ScoredCount;

	@SerializedName("Title")
	private String title;

	@SerializedName("Content")
	private String content;

	@SerializedName("SendTime")
	private String sendTime;

	@SerializedName("State")
	private String state;

	@SerializedName("PostUserName")
	private String postUserName;

	@SerializedName("HeadImagePath")
	private String headImagePath;

	@SerializedName("IsAttention")
	private int isAttention;

	@SerializedName("IsCollection")
	private int isCollection;

	@SerializedName("PraiseNum")
	private int praiseNum;

	@SerializedName("IsPraise")
	private int isPraise;

	@SerializedName("CommNum")
	private int commNum;

	@SerializedName("ShareNum")
	private int shareNum;

	//是否有图片、视频、音频 0：无 1：有
	@SerializedName("IsHaveMedia")
	private int isHaveMedia;

	//是否代表精品 0不是 1：代表精品
	@SerializedName("IsOpus")
	private int IsOpus;

	/**
	 * Gson fills this only from a JSON key spelled exactly "userLists"; setUserLists stores the
	 * given list reference as is.
	 */
	private ArrayList<CircleMemberUserModel> userLists;

	//媒体类型(0:文字 1:图片 2：视频 3：音频 4：多张图片)
	@SerializedName("MediaType")
	private int mediaType;

	/**
	 * Like userLists, this is matched by field name only; setMediaLists replaces the reference, so
	 * a later change to the caller's list shows here too.
	 */
	private ArrayList<MediaInfoMode> mediaLists;

	// 音乐、语音是否播放一次
	private boolean isPlay;

	public String getThemeID() {
		return themeID;
	}

	public void setThemeID(String themeID) {
		this.themeID = themeID;
	}

	public String getClubID() {
		return ClubID;
	}

	public void setClubID(String clubID) {
		ClubID = clubID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getPostUserName() {
		return postUserName;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	/**
	 * praiseNum and isPraise are independent fields, so setting one never adjusts the other.
	 */
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	/**
	 * Any nonzero IsPraise counts as praised: 1 gives true and so would 2; only 0 gives false.
	 * getIsPraise returns the same result.
	 */
	public boolean isPraise() {
		return isPraise == 0? false : true;
	}

	public int getCommNum() {
		return commNum;
	}

	public void setCommNum(int commNum) {
		this.commNum = commNum;
	}

	public ArrayList<MediaInfoMode> getMediaLists() {
		return mediaLists;
	}

	public void setMediaLists(ArrayList<MediaInfoMode> mediaLists) {
		this.mediaLists = mediaLists;
	}

	/**
	 * Same zero/nonzero rule: IsHaveMedia 0 gives false and 1 gives true; the raw int stays stored
	 * and is only converted here.
	 */
	public boolean getIsHaveMedia() {
		return isHaveMedia == 0? false : true;
	}

	public boolean getIsPraise() {
		return isPraise == 0? false : true;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public void setMsgType(int msgType) {
		MsgType = msgType;
	}

	public int getIsOpus() {
		return IsOpus;
	}

	public void setIsOpus(int isOpus) {
		IsOpus = isOpus;
	}

	public ArrayList<CircleMemberUserModel> getUserLists() {
		return userLists;
	}

	public void setUserLists(ArrayList<CircleMemberUserModel> userLists) {
		this.userLists = userLists;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	/**
	 * Prints every field, including ones with no getter such as ClubName, Meanscore and
	 * ScoredCount, and calls toString on both lists.
	 */
	@Override
	public String toString() {
		return "ThemeInfoModel{" +
				"themeID='" + themeID + '\'' +
				", ClubID='" + ClubID + '\'' +
				", ClubName='" + ClubName + '\'' +
				", Address='" + Address + '\'' +
				", userID='" + userID + '\'' +
				", MsgType=" + MsgType +
				", IsScored=" + IsScored +
				", Meanscore='" + Meanscore + '\'' +
				", ScoredCount=" + ScoredCount +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", sendTime='" + sendTime + '\'' +
				", state='" + state + '\'' +
				", postUserName='" + postUserName + '\'' +
				", headImagePath='" + headImagePath + '\'' +
				", isAttention=" + isAttention +
				", isCollection=" + isCollection +
				", praiseNum=" + praiseNum +
				", isPraise=" + isPraise +
				", commNum=" + commNum +
				", shareNum=" + shareNum +
				", isHaveMedia=" + isHaveMedia +
				", IsOpus=" + IsOpus +
				", userLists=" + userLists +
				", mediaType=" + mediaType +
				", mediaLists=" + mediaLists +
				", isPlay=" + isPlay +
				'}';
	}
}
