/*
 * Wraps one extra phone number read from the "Phone" key; UserInfoModel holds a list of these as
 * MorePhoneNumber.
 */
package com.xy.gl.model.contacts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通讯录 联系人 其他电话 数据模型
 */
public class OtherPhoneModel implements Serializable{

	@SerializedName("Phone")
	private String Phone;

	public String getPhone() {
		return Phone;
	}

	@Override
	public String toString() {
		return "OtherPhoneModel{" +
				"Phone='" + Phone + '\'' +
				'}';
	}
}
