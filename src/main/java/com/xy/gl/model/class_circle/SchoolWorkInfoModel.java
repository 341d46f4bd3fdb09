/*
 * Holds one school homework item as Gson parses it: creator, title, content, state, completion
 * counts, deadline, course details and media type. Callers fill the media list, the list of users
 * with their completion state and the course id, since none of these has an annotation. Several
 * setters let a caller build or edit a homework locally. Because the class is Serializable, the
 * whole object, local lists included, can be passed between components.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.media.MediaInfoMode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 校园作业对象
 *
 */
public class SchoolWorkInfoModel implements Serializable {

	
	@SerializedName("ID")
	private String ID;

	@SerializedName("UserID")
	private String userID;// 创建人UserID

	@SerializedName("UserName")
	private String UserName;// 创建人名称

	@SerializedName("HeadPhotoUrl")
	private String HeadPhotoUrl;// 创建人头像

	@SerializedName("Name")
	private String Name;// 作业名称

	@SerializedName("Content")
	private String  content;// 作业内容

	@SerializedName("WorkState")
	private int  WorkState;// 作业状态

	/**
	 * DoCount and Count come straight from the server, and nothing here keeps DoCount at or below
	 * Count; a view showing 12 of 30 shows whatever the two keys held.
	 */
	@SerializedName("DoCount")
	private int DoCount;// 作业完成人数

	@SerializedName("Count")
	private int  Count;// 作业总人数

	@SerializedName("CreateDate")
	private String CreateDate;// 提交时间

	@SerializedName("EndTime")
	private String endTime;//结束时间

	@SerializedName("MediaType")
	private int mediaType;

	@SerializedName("CourseName")
	private String CourseName;//课程名称

	@SerializedName("CourseDate")
	private String CourseDate;//课程时间
	/**
	 * The getter sits among the field declarations but simply returns the CourseDate field
	 * declared just above it.
	 */
	public String getCourseDate() {
		return CourseDate;
	}

	/**
	 * The key teach_hour is lower case with an underscore, unlike the other keys, so the
	 * annotation must match that exact spelling for the value to be read.
	 */
	@SerializedName("teach_hour")
    private String teach_hour;//教学课时

	@SerializedName("TimeString")
	private String  TimeString;//课程节数

	/**
	 * Has no annotation; under Gson's default naming it is filled only from a key spelled
	 * courseID, and otherwise it stays null until setCourseID is called.
	 */
	private String  courseID;//课程ID

	private ArrayList<MediaInfoMode> mediaList;// 作业多媒体 集合[自赋值]

	private ArrayList<UserInfoModel> userList;// 完成状态用户 集合[自赋值]

	private boolean isPlay;//语音播放状态[默认为false]



	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return UserName;
	}


	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getWorkState() {
		return WorkState;
	}

	public void setWorkState(int workState) {
		WorkState = workState;
	}

	public int getDoCount() {
		return DoCount;
	}

	public int getCount() {
		return Count;
	}

	public String getEndTime() {
		return endTime;
	}


	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}


	public int getMediaType() {
		return mediaType;
	}


	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}


	public String getCourseName() {
		return CourseName;
	}


	public String getTimeString() {
		return TimeString;
	}


	public String getCourseID() {
		return courseID;
	}


	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}


	public ArrayList<MediaInfoMode> getMediaList() {
		return mediaList;
	}


	public void setMediaList(ArrayList<MediaInfoMode> mediaList) {
		this.mediaList = mediaList;
	}


	public ArrayList<UserInfoModel> getUserList() {
		return userList;
	}

	/**
	 * Stores the caller's list as is, so later changes to that list are visible through
	 * getUserList.
	 */
	public void setUserList(ArrayList<UserInfoModel> userList) {
		this.userList = userList;
	}


	@Override
	public String toString() {
		return "SchoolWorkInfoModel{" +
				"ID='" + ID + '\'' +
				", userID='" + userID + '\'' +
				", UserName='" + UserName + '\'' +
				", HeadPhotoUrl='" + HeadPhotoUrl + '\'' +
				", Name='" + Name + '\'' +
				", content='" + content + '\'' +
				", WorkState=" + WorkState +
				"', DoCount=" + DoCount +
				"', Count=" + Count +
				"', CreateDate='" + CreateDate + '\'' +
				", endTime='" + endTime + '\'' +
				", mediaType=" + mediaType +
				"', CourseName=" + CourseName +
				"', CourseDate=" + CourseDate +
				"', teach_hour=" + teach_hour +
				"', TimeString=" + TimeString +
				"', mediaList=" + mediaList +
				"', userList=" + userList +
				"', isPlay=" + isPlay +
				'}';
	}
}
