/*
 * Holds one teacher entry as Gson reads it from JSON, with every field a string under the key
 * named by its @SerializedName. Besides SchoolName and SubjectName it carries a second set,
 * SignDate, SignSchoolName and SignSubjectName, kept apart from the first. The class has only
 * getters, so its values come from deserialization.
 */
package com.xy.gl.model.work.bazaar;

import com.google.gson.annotations.SerializedName;

/****

 文教大集--实体
 *
 */
public class CultureTeacherItemModel {
	@SerializedName("ID")
	private String ID;
	@SerializedName("Name")
	private String Name;
	@SerializedName("UserName")
	private String UserName;
	@SerializedName("SchoolName")
	private String SchoolName;
	@SerializedName("SubjectName")
	private String SubjectName;
	/**
	 * StateName arrives as text with no numeric code beside it, so any check on it must compare
	 * strings.
	 */
	@SerializedName("StateName")
	private String StateName;	
	@SerializedName("SignDate")
	private String SignDate;
	@SerializedName("SignSchoolName")
	private String SignSchoolName;
	@SerializedName("SignSubjectName")
	private String SignSubjectName;
	
	public String getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public String getUserName() {
		return UserName;
	}
	public String getSchoolName() {
		return SchoolName;
	}
	public String getSubjectName() {
		return SubjectName;
	}
	public String getStateName() {
		return StateName;
	}
	public String getSignDate() {
		return SignDate;
	}
	public String getSignSchoolName() {
		return SignSchoolName;
	}
	public String getSignSubjectName() {
		return SignSubjectName;
	}
	@Override
	public String toString() {
		return "CultureTeacherItemModel{" +
				"ID='" + ID + '\'' +
				", Name='" + Name + '\'' +
				", UserName='" + UserName + '\'' +
				", SchoolName='" + SchoolName + '\'' +
				", SubjectName='" + SubjectName + '\'' +
				", StateName='" + StateName + '\'' +
				", SignDate='" + SignDate + '\'' +
				", SignSchoolName='" + SignSchoolName + '\'' +
				", SignSubjectName='" + SignSubjectName + '\'' +
				'}';
	}
}
