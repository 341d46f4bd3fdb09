/*
 * Holds one recent-activity entry for the contacts screen as parsed by Gson, exposing only
 * getters, so an instance is not changed after parsing. Unlike the other models here it does not
 * implement Serializable, so writing it to an ObjectOutputStream throws NotSerializableException.
 */
package com.xy.gl.model.contacts;

import com.google.gson.annotations.SerializedName;

/**
 * 通讯录 最近动态 数据模型
 */
public class RecentDynamicModel {

	@SerializedName("MsgID")
	private String MsgID;

	@SerializedName("MsgType")
	private int MsgType;

	//原地址
	@SerializedName("Abstract")
	private String Abstract;

	@SerializedName("MsgTitle")
	private String MsgTitle;

	@SerializedName("MsgUrl")
	private String MsgUrl;

	@SerializedName("UserName")
	private String UserName;

	@SerializedName("CreateDate")
	private String CreateDate;

	/**
	 * 1：系统推送
	 * 2：班级班约
	 */

	@SerializedName("PushType")
	private int PushType;

	@SerializedName("CoverImageUrl")
	private String CoverImageUrl;

	/**
	 * 0：愿景
	 1：咨询
	 2：需求
	 3：学情
	 4：成长
	 5：复习
	 6：目标
	 */
	@SerializedName("BusinessType")
	private int BusinessType;

	@SerializedName("BusinessID")
	private String BusinessID;

	/**
	 * IsReaded has no accessor and appears only in toString.
	 */
	@SerializedName("IsReaded")
	private int IsReaded;

	public String getAbstract() {
		return Abstract;
	}

	public String getMsgTitle() {
		return MsgTitle;
	}

	public String getMsgUrl() {
		return MsgUrl;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getCoverImageUrl() {
		return CoverImageUrl;
	}

	public int getBusinessType() {
		return BusinessType;
	}

	public String getBusinessID() {
		return BusinessID;
	}

	@Override
	public String toString() {
		return "RecentDynamicModel{" +
				"MsgID='" + MsgID + '\'' +
				", MsgType=" + MsgType +
				", Abstract='" + Abstract + '\'' +
				", MsgTitle='" + MsgTitle + '\'' +
				", MsgUrl='" + MsgUrl + '\'' +
				", UserName='" + UserName + '\'' +
				", CreateDate='" + CreateDate + '\'' +
				", PushType=" + PushType +
				", CoverImageUrl='" + CoverImageUrl + '\'' +
				", BusinessType=" + BusinessType +
				", BusinessID='" + BusinessID + '\'' +
				", IsReaded=" + IsReaded +
				'}';
	}
}
