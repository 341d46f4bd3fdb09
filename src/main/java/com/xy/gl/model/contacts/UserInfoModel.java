/*
 * Holds one address-book contact as Gson reads it, with profile, school, department, position and
 * friend-request fields, most with both getter and setter so a contact can also be built or edited
 * in code. getUserTypeName derives a display label from UserType and StaffType, and IsManager
 * reduces an int to a boolean. isChecked and toggle carry selection state outside the annotated
 * JSON mapping. Job positions can be held both as a JobPositionModel list and as a JSON string,
 * stored separately.
 */
package com.xy.gl.model.contacts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录 联系人列表 联系人数据模型
 */
public class UserInfoModel implements Serializable {

	@SerializedName("UserID")
	private String UserID;

	@SerializedName("UserName")
	private String UserName;

	@SerializedName("Sex")
	private int Sex;

	@SerializedName("HeadImagePath")
	private String HeadImagePath;

	@SerializedName("Birthday")
	private String Birthday;

	@SerializedName("Phone")
	private String Phone;

	@SerializedName("Mail")
	private String Mail;

	/**
	 * Raw code that getUserTypeName reads: 0 staff, 1 student, 2 parent.
	 */
	@SerializedName("UserType")
	private int UserType;

	@SerializedName("GradeName")
	private String GradeName;

	@SerializedName("SubjectName")
	private String SubjectName;

	/****
	 * 老师职员：0
	 班主任：1
	 副班主任：2
	 班主任兼任科任教师：3
	 */
	@SerializedName("StaffType")
	private int StaffType;

	@SerializedName("SchoolID")
	private String SchoolID;

	@SerializedName("SchoolName")
	private String SchoolName;

	@SerializedName("DeptID")
	private String DeptID;

	@SerializedName("DeptName")
	private String DeptName;

	@SerializedName("JobPositionID")
	private String JobPositionID;

	@SerializedName("JobPositionName")
	private String JobPositionName;

	@SerializedName("MyMsg")
	private String MyMsg;

	/**
	 * Exposed as the raw int, unlike IsManager, which getters turn into a boolean.
	 */
	@SerializedName("IsFriend")
	private int IsFriend;

	@SerializedName("Ali_openim_uid")
	private String Ali_openim_uid;

	/**
	 * ReqID and State have no accessors, and Msg has only a getter.
	 */
	@SerializedName("ReqID")
	private String ReqID;

	@SerializedName("State")
	private int State;

	@SerializedName("Msg")
	private String Msg;

	@SerializedName("CreateDate")
	private String CreateDate;

	/**
	 * Read only through IsManager(), which turns it into a boolean.
	 */
	@SerializedName("IsManager")
	private int IsManager;

	/**
	 * 其他电话（扩充字段）
	 */
	@SerializedName("MorePhoneNumber")
	private List<OtherPhoneModel> MorePhoneNumber;


	/**
	 * Has only a setter and appears in toString; it is separate from JobPositionListJson.
	 */
	private ArrayList<JobPositionModel> JobPositionList;

	/**
	 * A plain string kept apart from JobPositionList; setting one does not update the other.
	 */
	private String JobPositionListJson;

	/**
	 * Starts false and changes only through setChecked or toggle.
	 */
	private boolean isChecked;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public String getHeadImagePath() {
		return HeadImagePath;
	}

	public void setHeadImagePath(String headImagePath) {
		HeadImagePath = headImagePath;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getMail() {
		return Mail;
	}

	public void setMail(String mail) {
		Mail = mail;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public String getUserTypeName() {
		// Also the result for any UserType outside 0 to 2, e.g. 5 returns "员工".
		String typeName = "员工";
		switch (UserType) {
			case 0:
				// Only StaffType 1 gives "老师"; under UserType 0, StaffType 0, 2 or 3 all give
				// "员工".
				typeName = StaffType == 1? "老师" : "员工";
				break;
			case 1:
				typeName = "学生";
				break;
			case 2:
				typeName = "家长";
				break;
			default:
				break;
		}
		return typeName;
	}

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}

	public int getStaffType() {
		return StaffType;
	}

	public void setStaffType(int staffType) {
		StaffType = staffType;
	}

	public String getSchoolID() {
		return SchoolID;
	}

	public void setSchoolID(String schoolID) {
		SchoolID = schoolID;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public String getDeptID() {
		return DeptID;
	}

	public void setDeptID(String deptID) {
		DeptID = deptID;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public String getJobPositionID() {
		return JobPositionID;
	}

	public void setJobPositionID(String jobPositionID) {
		JobPositionID = jobPositionID;
	}

	public String getJobPositionName() {
		return JobPositionName;
	}

	public void setJobPositionName(String jobPositionName) {
		JobPositionName = jobPositionName;
	}

	public String getMyMsg() {
		return MyMsg;
	}

	public void setMyMsg(String myMsg) {
		MyMsg = myMsg;
	}

	public int getIsFriend() {
		return IsFriend;
	}

	public void setIsFriend(int isFriend) {
		IsFriend = isFriend;
	}

	public String getAli_openim_uid() {
		return Ali_openim_uid;
	}

	public String getJobPositionListJson() {
		return JobPositionListJson;
	}

	public void setJobPositionListJson(String jobPositionListJson) {
		JobPositionListJson = jobPositionListJson;
	}

	public String getMsg() {
		return Msg;
	}

	/**
	 * True only for exactly 1; 0, 2 or any other value gives false.
	 */
	public boolean IsManager() {
		return IsManager == 1? true : false;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}


	/**
	 * Flips the flag: false becomes true, and a second call restores false.
	 */
	public void toggle() {
		isChecked = !isChecked;
	}

	/**
	 * Stores the given list reference without copying.
	 */
	public void setJobPositionList(ArrayList<JobPositionModel> JobPositionList) {
		this.JobPositionList = JobPositionList;
	}

	public List<OtherPhoneModel> getMorePhoneNumber() {
		return MorePhoneNumber;
	}

	/**
	 * Replaces the reference; the list is null when the JSON had no MorePhoneNumber key and no
	 * setter was called.
	 */
	public void setMorePhoneNumber(List<OtherPhoneModel> morePhoneNumber) {
		MorePhoneNumber = morePhoneNumber;
	}

	/**
	 * Prints JobPositionList but not JobPositionListJson or MorePhoneNumber.
	 */
	@Override
	public String toString() {
		return "UserInfoModel{" +
				"UserID='" + UserID + '\'' +
				", UserName='" + UserName + '\'' +
				", Sex=" + Sex + '\'' +
				", HeadImagePath='" + HeadImagePath + '\'' +
				", Birthday='" + Birthday + '\'' +
				", Phone='" + Phone + '\'' +
				", Mail='" + Mail + '\'' +
				", UserType=" + UserType +
				", GradeName='" + GradeName + '\'' +
				", SubjectName='" + SubjectName + '\'' +
				", StaffType=" + StaffType +
				", SchoolID='" + SchoolID + '\'' +
				", SchoolName='" + SchoolName + '\'' +
				", DeptID='" + DeptID + '\'' +
				", DeptName='" + DeptName + '\'' +
				", JobPositionID='" + JobPositionID + '\'' +
				", JobPositionName='" + JobPositionName + '\'' +
				", MyMsg='" + MyMsg + '\'' +
				", IsFriend=" + IsFriend +
				", Ali_openim_uid='" + Ali_openim_uid + '\'' +
				", ReqID='" + ReqID + '\'' +
				", State=" + State +
				"', Msg='" + Msg + '\'' +
				", CreateDate='" + CreateDate + '\'' +
				", IsManager='" + IsManager + '\'' +
				", isChecked=" + isChecked +
				"', JobPositionList=" + JobPositionList +
				'}';
	}
}
