/*
 * Models one item in the "related to me" feed: who acted, the theme they acted on with its media,
 * and a comment or reply shown beneath it. commIsDown decides which of the two the comment fields
 * describe, and getCommIsDown exposes it as a boolean. Callers assign the comment media list after
 * parsing. Separate play flags track theme audio and comment audio.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;
import com.xy.gl.model.media.MediaInfoMode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * [与我相关]动态的Model类 *新数据新数据数据结构
 *
 */
public class RelatedDynamicInfoModel implements Serializable {

	@SerializedName("UserID")
	private String userID;// 人员的ID

	@SerializedName("Name")
	private String Name;// 人员的名称

	@SerializedName("HeadImagePath")
	private String headImagePath;// 头像地址

	@SerializedName("Grade")
	private int grade;//年级

	@SerializedName("Date")
	private String date;//提交时间
 
	@SerializedName("ThemeID")
	private String themeID;// 主题的ID

	@SerializedName("ThemeContent")
	private String themeContent;// 主题的内容

	@SerializedName("ThemeMediaType")
	private int themeMediaType;//主题多媒体类型

	@SerializedName("ThemeMediaUrl")
	private String themeMediaUrl;// 主题多媒体地址 (如果是视频则为视频封面地址)

	@SerializedName("ThemeMediaLength")
	private int themeMediaLength;// 主题多媒体时长

	/**
	 * Parsed as an int; a missing key leaves 0, which means comment data, the same as an explicit
	 * 0.
	 */
	@SerializedName("CommIsDown")
	private int commIsDown;//1表示下方为回复数据0或无为评论数据

	@SerializedName("CommContent")
	private String commContent;// 当为回复数据时则为该人对本圈子的回复内容 否则为总评论中的第一条评论的内容

	@SerializedName("CommMediaType")
	private int commMediaType;// 当为回复数据时则为该人对本圈子的回复多媒体类型 否则为总评论中的第一条评论的多媒体类型

	private ArrayList<MediaInfoMode> commMediaList;// 评论多媒体[回复/评论] 集合[自赋值]

	/**
	 * A missing key leaves 0, which is neither 1 nor 2; setIsRead lets callers change the value
	 * locally, for example from 1 to 2.
	 */
	@SerializedName("IsRead")
	private int isRead;// 是否已读 1为未读，2为已读

	/**
	 * The two play flags are independent, so setting one does not clear the other.
	 */
	private boolean themeIsPlay;//主题语音播放状态[默认为false]

	private boolean commIsPlay;//评论语音播放状态[默认为false]



	public String getUserID() {
		return userID;
	}

	public String getName() {
		return Name;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public String getThemeID() {
		return themeID;
	}

	public String getThemeContent() {
		return themeContent;
	}

	public int getThemeMediaType() {
		return themeMediaType;
	}

	public String getThemeMediaUrl() {
		return themeMediaUrl;
	}

	/**
	 * Only 1 gives true; 0, 2 or any other value gives false, and then commContent and
	 * commMediaType are read as the first comment rather than this user's reply.
	 */
	public boolean getCommIsDown() {

		if (commIsDown == 1) {
			return true;
		}

		return false;
	}

	public String getCommContent() {
		return commContent;
	}

	public int getCommMediaType() {
		return commMediaType;
	}


	public ArrayList<MediaInfoMode> getCommMediaList() {
		return commMediaList;
	}

	public void setCommMediaList(ArrayList<MediaInfoMode> commMediaList) {
		this.commMediaList = commMediaList;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}


	public String getDate() {
		return date;
	}


	public boolean isThemeIsPlay() {
		return themeIsPlay;
	}

	public void setThemeIsPlay(boolean themeIsPlay) {
		this.themeIsPlay = themeIsPlay;
	}

	public boolean isCommIsPlay() {
		return commIsPlay;
	}

	public void setCommIsPlay(boolean commIsPlay) {
		this.commIsPlay = commIsPlay;
	}

	@Override
	public String toString() {
		return "MyRelatedDynamicInfoModel [userID=" + userID + ", Name=" + Name
				+ ", headImagePath=" + headImagePath + ", grade=" + grade
				+ ", date=" + date + ", themeID=" + themeID
				+ ", themeContent=" + themeContent + ", themeMediaType="
				+ themeMediaType + ", themeMediaUrl=" + themeMediaUrl
				+ ", themeMediaLength=" + themeMediaLength + ", commIsDown="
				+ commIsDown + ", commContent=" + commContent
				+ ", commMediaType=" + commMediaType + ", commMediaList="
				+ commMediaList + ", isRead=" + isRead + ", themeIsPlay="
				+ themeIsPlay + ", commIsPlay=" + commIsPlay + "]";
	}
}
