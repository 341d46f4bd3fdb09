/*
 * Represents one comment, including who wrote it and whom it replies to, as Gson parses it from
 * JSON. Keys such as CommID and CommContent map onto fields with different names. Setters for the
 * ids, reply target, content and media type let a caller build or edit a comment locally. The
 * media list and play flag are filled in by callers, not through annotations.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;
import com.xy.gl.model.media.MediaInfoMode;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentInfoModel implements Serializable {

	/**
	 * Parsing depends on the annotation, not the field name: the field can be renamed freely, but
	 * the key CommID must stay as the server sends it.
	 */
	@SerializedName("CommID")
	private String commID;// 评论ID

	@SerializedName("UserID")
	private String userID;//评论人ID

	/**
	 * Stays null when the JSON has no ToUserID key; setToUserID and setToName let a caller fill
	 * the reply target by hand.
	 */
	@SerializedName("ToUserID")
	private String ToUserID;//被评论人ID
	
	@SerializedName("ToName")
	private String ToName; // 被评论人名字

	@SerializedName("UserType")
	private int UserType;
	
	@SerializedName("IsAttention")
	private int IsAttention;
	
	@SerializedName("CommName")
	private String commName; // 评论人名字

	@SerializedName("HeadPhotoPath")
	private String headPhotoPath;// 头像地址

	@SerializedName("CommContent")
	private String commContent;// 评论内容

	@SerializedName("CommTime")
	private String commTime; // 评论时间
	
	@SerializedName("MediaType")
	private int MediaType;
	
	/**
	 * Spelled in the plural here, with getMediaLists and setMediaLists, unlike mediaList in the
	 * answer models; it starts null until set.
	 */
	private ArrayList<MediaInfoMode> mediaLists;
	
	/**
	 * Local playback flag, false on a new object and changed only through setPlay.
	 */
	private boolean isPlay;
	

	public String getCommID() {
		return commID;
	}

	public void setCommID(String commID) {
		this.commID = commID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getToUserID() {
		return ToUserID;
	}

	public void setToUserID(String toUserID) {
		ToUserID = toUserID;
	}

	public String getToName() {
		return ToName;
	}

	public void setToName(String toName) {
		ToName = toName;
	}

	public String getCommName() {
		return commName;
	}

	public String getHeadPhotoPath() {
		return headPhotoPath;
	}

	public String getCommContent() {
		return commContent;
	}

	public void setCommContent(String commContent) {
		this.commContent = commContent;
	}

	public String getCommTime() {
		return commTime;
	}

	public int getMediaType() {
		return MediaType;
	}

	public void setMediaType(int mediaType) {
		MediaType = mediaType;
	}

	public ArrayList<MediaInfoMode> getMediaLists() {
		return mediaLists;
	}

	public void setMediaLists(ArrayList<MediaInfoMode> mediaLists) {
		this.mediaLists = mediaLists;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
	

	@Override
	public String toString() {
		return "CommentInfoModel [commID=" + commID + ", userID=" + userID
				+ ", ToUserID=" + ToUserID + ", ToName=" + ToName
				+ ", UserType=" + UserType + ", IsAttention=" + IsAttention
				+ ", commName=" + commName
				+ ", headPhotoPath=" + headPhotoPath + ", commContent="
				+ commContent + ", commTime=" + commTime
				+ ", MediaType=" + MediaType + ", mediaLists=" + mediaLists
				+ ", isPlay=" + isPlay + "]";
	}
}
