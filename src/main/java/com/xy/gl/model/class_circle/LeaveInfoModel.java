/*
 * Carries one leave request as Gson parses it: the student and class, the period and reason, and
 * the teacher's and parent's decisions stored as -1, 0 or 1 codes. The two lists of reviewing
 * users have no annotation, and their setters let a caller attach them after the main record is
 * parsed. Setters for the id, check user, note and both states let a caller change the review
 * fields in place. Because the class is Serializable, the updated object can be passed on whole.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;
import com.xy.gl.model.contacts.UserInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请假对象
 *
 */
public class LeaveInfoModel implements Serializable {
	
	@SerializedName("ID")
	private String ID;
	
	/**
	 * 请假人ID
	 */
	@SerializedName("StuUserID")
	private String StuUserID;
	
	
	/**
	 * 请假人头像
	 */
	@SerializedName("HeadImagePath")
	private String HeadImagePath;
	

	
	/**
	 * 请假人名字
	 */
	@SerializedName("UserName")
	private String UserName;
	
	/**
	 * 请假人圈子ID
	 */
	@SerializedName("ClubID")
	private String ClubID;

	/**
	 * 请假人班级名字
	 */
	@SerializedName("ClassName")
	private String ClassName;


	/**
	 * 请假开始时间
	 */
	@SerializedName("StartDate")
	private String StartDate;
	
	/**
	 * 请假结束时间
	 */
	@SerializedName("EndDate")
	private String EndDate;
	

	/**
	 * 请假事由
	 */
	@SerializedName("LeaveThing")
	private String LeaveThing;
	
	/**
	 * 请假当前这一条数据的创建时间
	 */
	@SerializedName("CreateDate")
	private String CreateDate;
	
	/**
	 * 请假老师的userId
	 */
	@SerializedName("CheckUserID")
	private String CheckUserID;
	
	/**
	 * 请假老师userName
	 */
	@SerializedName("CheckUserName")
	private String CheckUserName;
	

	/**
	 * 请假老师签名
	 */
	@SerializedName("CheckNote")
	private String CheckNote;

	
	/**
	 * 请假老师验证信息的时间
	 */
	@SerializedName("CheckDate")
	private String CheckDate;

	/**
	 * 请假-老师验证状态
	 *
	 * -1 -- 未通过
	 * 1 -- 通过
	 * 0 -- 未验证
	 *
	 */
	@SerializedName("CheckState")
	private int CheckState;

	
	/**
	 * 家长同意状态
	 * 1 -- 家长同意
	 * -1 -- 家长拒绝
	 * 0 -- 家长未同意
	 */
	@SerializedName("ParentState")
	private int ParentState;
	
	
	/**
	 * 老师审核信息列表
	 */
	private ArrayList<UserInfoModel> TeacherList;
	
	
	/**
	 * 家长审核信息列表
	 */
	private ArrayList<UserInfoModel> ParentList;
	


	public String getID() {
		return ID;
	}


	public void setID(String iD) {
		ID = iD;
	}

	public String getStuUserID() {
		return StuUserID;
	}

	public String getHeadImagePath() {
		return HeadImagePath;
	}

	public String getUserName() {
		return UserName;
	}


	public String getClubID() {
		return ClubID;
	}

	public String getClassName() {
		return ClassName;
	}




	/**
	 * StartDate and EndDate stay strings in the server's format; nothing here parses them or
	 * checks that the start comes before the end.
	 */
	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getLeaveThing() {
		return LeaveThing;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getCheckUserID() {
		return CheckUserID;
	}


	public void setCheckUserID(String checkUserID) {
		CheckUserID = checkUserID;
	}


	public String getCheckUserName() {
		return CheckUserName;
	}


	public String getCheckNote() {
		return CheckNote;
	}


	public void setCheckNote(String checkNote) {
		CheckNote = checkNote;
	}


	public String getCheckDate() {
		return CheckDate;
	}

	public int getCheckState() {
		return CheckState;
	}

	/**
	 * Any int is accepted, and only -1, 1 and 0 carry the listed meanings; a missing key leaves 0,
	 * which is the not-yet-checked state.
	 */
	public void setCheckState(int checkState) {
		CheckState = checkState;
	}


	public int getParentState() {
		return ParentState;
	}

	/**
	 * Same range as CheckState: 1 agreed, -1 refused and 0 not yet, with no check against other
	 * values.
	 */
	public void setParentState(int parentState) {
		ParentState = parentState;
	}

	/**
	 * Returns the list itself rather than a copy, so changes the caller makes show up in this
	 * object. It is null until setTeacherList is called or Gson finds a TeacherList key.
	 */
	public ArrayList<UserInfoModel> getTeacherList() {
		return TeacherList;
	}


	public void setTeacherList(ArrayList<UserInfoModel> teacherList) {
		TeacherList = teacherList;
	}


	/**
	 * Behaves like getTeacherList for the parents' list, and is likewise null until set.
	 */
	public ArrayList<UserInfoModel> getParentList() {
		return ParentList;
	}


	public void setParentList(ArrayList<UserInfoModel> parentList) {
		ParentList = parentList;
	}


	@Override
	public String toString() {
		return "LeaveInfoModel{" +
				"ID='" + ID + '\'' +
				", StuUserID='" + StuUserID + '\'' +
				", HeadImagePath='" + HeadImagePath + '\'' +
				", UserName='" + UserName + '\'' +
				", ClubID='" + ClubID + '\'' +
				", ClassName='" + ClassName + '\'' +
				", StartDate='" + StartDate + '\'' +
				", EndDate='" + EndDate + '\'' +
				", LeaveThing='" + LeaveThing + '\'' +
				", CreateDate='" + CreateDate + '\'' +
				", CheckUserID='" + CheckUserID + '\'' +
				", CheckUserName='" + CheckUserName + '\'' +
				", CheckNote='" + CheckNote + '\'' +
				", CheckDate='" + CheckDate + '\'' +
				", CheckState=" + CheckState +
				"', ParentState=" + ParentState +
				"', TeacherList=" + TeacherList +
				"', ParentList=" + ParentList +
				'}';
	}
}
