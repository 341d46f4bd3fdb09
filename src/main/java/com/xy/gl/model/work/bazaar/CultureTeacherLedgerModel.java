/*
 * Holds one ledger record as Gson reads it from JSON, keyed by the mixed-case names in each
 * @SerializedName, which must match the sent keys exactly. Several values come in pairs of an int
 * or id field and a name field: consociationGrade with consociationGradeName, grade_Type with
 * GradeName, class_Type with ClassName, post with postName, and create_user with create_userName.
 * The getters expose mostly the name half of each pair, plus keBie, joinUser, create_time and ID.
 */
package com.xy.gl.model.work.bazaar;

import com.google.gson.annotations.SerializedName;

/****

 文教大集--教师台账
 *
 */
public class CultureTeacherLedgerModel {
	@SerializedName("ID")
	private String ID;
	@SerializedName("orgTeacherId")
	private String orgTeacherId;
	@SerializedName("OrgTeacherName")
	private String OrgTeacherName;
	/**
	 * The int codes in this class are not decoded here, and a missing key leaves them at 0.
	 */
	@SerializedName("consociationGrade")
	private int consociationGrade;
	@SerializedName("consociationGradeName")
	private String consociationGradeName;
	@SerializedName("joinUser")
	private String joinUser;
	@SerializedName("detail")
	private String detail;
	@SerializedName("grade_Type")
	private int grade_Type;
	@SerializedName("GradeName")
	private String GradeName;
	@SerializedName("class_Type")
	private int class_Type;
	@SerializedName("ClassName")
	private String ClassName;
	@SerializedName("post")
	private String post;
	@SerializedName("postName")
	private String postName;
	/**
	 * keBie is the only int code with a getter, and it is returned raw.
	 */
	@SerializedName("keBie")
	private int keBie;
	@SerializedName("create_user")
	private String create_user;
	@SerializedName("create_userName")
	private String create_userName;
	/**
	 * create_time stays the raw JSON string, with no date parsing.
	 */
	@SerializedName("create_time")
	private String create_time;
	
	public String getConsociationGradeName() {
		return consociationGradeName;
	}
	public String getJoinUser() {
		return joinUser;
	}
	public String getGradeName() {
		return GradeName;
	}
	public String getClassName() {
		return ClassName;
	}
	public int getKeBie() {
		return keBie;
	}
	public String getCreate_userName() {
		return create_userName;
	}
	public String getPostName() {
		return postName;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getID() {
		return ID;
	}
	@Override
	public String toString() {
		return "CultureTeacherLedgerModel{" +
				"ID='" + ID + '\'' +
				", orgTeacherId='" + orgTeacherId + '\'' +
				", OrgTeacherName='" + OrgTeacherName + '\'' +
				", consociationGrade=" + consociationGrade +
				", consociationGradeName='" + consociationGradeName + '\'' +
				", joinUser='" + joinUser + '\'' +
				", detail='" + detail + '\'' +
				", grade_Type=" + grade_Type +
				", GradeName='" + GradeName + '\'' +
				", class_Type=" + class_Type +
				", ClassName='" + ClassName + '\'' +
				", post='" + post + '\'' +
				", postName='" + postName + '\'' +
				", keBie=" + keBie +
				", create_user='" + create_user + '\'' +
				", create_userName='" + create_userName + '\'' +
				", create_time='" + create_time + '\'' +
				'}';
	}
	
	
}
