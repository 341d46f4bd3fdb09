/*
 * Holds one job position's id and name as read from JSON; toString is its only method, and
 * UserInfoModel keeps a list of these.
 */
package com.xy.gl.model.contacts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通讯录 职务 数据模型
 */
public class JobPositionModel implements Serializable {

	@SerializedName("JobPositionID")
	private String JobPositionID;

	@SerializedName("JobPositionName")
	private String JobPositionName;

	@Override
	public String toString() {
		return "JobPositionModel{" +
				"JobPositionID='" + JobPositionID + '\'' +
				", JobPositionName='" + JobPositionName + '\'' +
				'}';
	}
}
