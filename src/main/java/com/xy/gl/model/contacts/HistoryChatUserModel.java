/*
 * Holds the sender identity nested under "user" in a chat content object. id and portrait have
 * getters, while name is read from JSON but appears only in toString.
 */
package com.xy.gl.model.contacts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * APP端历史聊天记录 数据模型
 */
public class HistoryChatUserModel implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("portrait")
	private String portrait;

	public String getId() {
		return id;
	}

	public String getPortrait() {
		return portrait;
	}

	@Override
	public String toString() {
		return "HistoryChatUserModel{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", portrait='" + portrait + '\'' +
				'}';
	}
}
