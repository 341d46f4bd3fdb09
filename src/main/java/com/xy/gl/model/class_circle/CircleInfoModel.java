/*
 * Describes a circle (club) as Gson parses it from JSON, plus local fields for list selection and
 * for marking a row as a circle or a group. Identity rests on ClubID and ClubType alone: equals
 * and hashCode read only strId and type. Two objects with the same id and type therefore count as
 * one in sets and list lookups, even when their names, counts or local flags differ.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 圈子
 */
public class CircleInfoModel implements Serializable {
	
	/**
	 * 自定义属性
	 */
	private int id;
	
	/**
	 * The field name differs from its JSON key, so the annotation is what binds them; a null value
	 * is allowed and matches only another null in equals.
	 */
	@SerializedName("ClubID")
	private String strId;
	
	/**
	 * 用户是否加入
	 * 1.是 0.否
	 */
	@SerializedName("UserInClub")
	private int UserInClub;
	
	/**
	 * 圈子名称
	 */
	@SerializedName("ClubName")
	private String name;
	
	/**
	 * 圈子类型
	 *0表示系统圈子
	 *1表示自己建的圈子
	 *2表示学校建的圈子
	 */
	@SerializedName("ClubType")
	private int type;
	
	/**
	 * 描述信息
	 */
	@SerializedName("Info")
	private String describe;
	
	/**
	 * 头像地址
	 */
	@SerializedName("HeadPhotoUrl")
	private String HeadPhotoUrl;
	
	/**
	 * 背景地址
	 */
	@SerializedName("BgImageUrl")
	private String BgImageUrl;
	
	/**
	 * 创建人ID
	 */
	@SerializedName("CreateUserID")
	private String CreateUserID;
	
	/**
	 * 创建时间
	 */
	@SerializedName("CreateDate")
	private String CreateDate;
	
	/**
	 * 主题数目
	 */
	@SerializedName("ThemeCount")
	private int ThemeCount;
	
	/**
	 * 用户数量
	 */
	@SerializedName("UserCount")
	private int UserCount;
	
	/**
	 * 状态
	 */
	@SerializedName("State")
	private int State = 1;
	
	/**
	 * 是否为私密圈
	 * 1为是，0为否
	 */
	@SerializedName("IsPrivate")
	private int IsPrivate;
	
	/**
	 * 密码
	 */
	@SerializedName("Password")
	private String Password;
	
	
	private boolean isSelected;//是否被选中[自定义属性]
	
	/**
	 * Set locally rather than from JSON and left out of equals, so a row marked as circle and one
	 * marked as group with the same id and type compare equal.
	 */
	private int group;//0.表示圈子1.表示群组[自定义属性]
	
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		CircleInfoModel objModel = (CircleInfoModel)obj;
		
		// A null strId equals another null strId, so two circles without ids but with the same
		// type are treated as the same circle.
		if (strId == null) {
			if (objModel.strId != null) {
				return false;
			}
		}
		else if(!strId.equals(objModel.strId)) {
			return false;
		}
		
		if (type != objModel.type) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Combines the same two fields as equals so that equal objects hash alike; for strId "A" and
	 * type 1 the result is 65 * 31 + 1 = 2016, and a null strId counts as 0.
	 */
	@Override
	public int hashCode() {
		int result = strId == null ? 0 : strId.hashCode();
		result = 31 * result + type;
		return result;
	}
	
	@Override
	public String toString() {
		return "CircleInfoModel{" +
				"id=" + id +
				", strId='" + strId + '\'' +
				", UserInClub=" + UserInClub +
				", name='" + name + '\'' +
				", type=" + type +
				", describe='" + describe + '\'' +
				", HeadPhotoUrl='" + HeadPhotoUrl + '\'' +
				", BgImageUrl='" + BgImageUrl + '\'' +
				", CreateUserID='" + CreateUserID + '\'' +
				", CreateDate='" + CreateDate + '\'' +
				", ThemeCount=" + ThemeCount +
				", UserCount=" + UserCount +
				", State=" + State +
				", IsPrivate=" + IsPrivate +
				", Password='" + Password + '\'' +
				", isSelected=" + isSelected +
				", group=" + group +
				'}';
	}
}
