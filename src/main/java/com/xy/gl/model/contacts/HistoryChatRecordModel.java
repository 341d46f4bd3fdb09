/*
 * Holds one history chat record with sender, receiver, channel and timestamp as Gson reads them,
 * while the message body arrives as the raw string content. The class does no parsing of its own,
 * so contentModel stays null unless setContentModel is called or the JSON carries a key named
 * contentModel. Only fromUserId, objectName, content, channelType and msgTimestamp have getters.
 */
package com.xy.gl.model.contacts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * APP端历史聊天记录 数据模型
 */
public class HistoryChatRecordModel implements Serializable {

	@SerializedName("fromUserId")
	private String fromUserId;

	@SerializedName("toUserId")
	private String toUserId;

	//在客户端显示的标识，客户端同时通过 objectName 拿到自身可识别的消息类型。
	@SerializedName("objectName")
	private String objectName;

	/**
	 * Kept as the raw string sent by the server; getContent returns it unchanged, and any parsed
	 * form lives separately in contentModel.
	 */
	@SerializedName("content")
	private String content;

	@SerializedName("channelType")
	private String channelType;

	/**
	 * Stored as a string, so ordering or date arithmetic must parse it first.
	 */
	@SerializedName("msgTimestamp")
	private String msgTimestamp;

	@SerializedName("msgUID")
	private String msgUID;

	@SerializedName("sensitiveType")
	private int sensitiveType;

	@SerializedName("source")
	private String source;

	/**
	 * No annotation; holds the parsed body, and setContentModel stores the given reference without
	 * copying.
	 */
	private HistoryChatRecordContentModel contentModel;

	public String getFromUserId() {
		return fromUserId;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getContent() {
		return content;
	}

	public String getChannelType() {
		return channelType;
	}

	public String getMsgTimestamp() {
		return msgTimestamp;
	}

	public HistoryChatRecordContentModel getContentModel() {
		return contentModel;
	}

	public void setContentModel(HistoryChatRecordContentModel contentModel) {
		this.contentModel = contentModel;
	}

	@Override
	public String toString() {
		return "HistoryChatRecordModel{" +
				"fromUserId='" + fromUserId + '\'' +
				", toUserId='" + toUserId + '\'' +
				", objectName='" + objectName + '\'' +
				", content='" + content + '\'' +
				", channelType='" + channelType + '\'' +
				", msgTimestamp='" + msgTimestamp + '\'' +
				", msgUID='" + msgUID + '\'' +
				", sensitiveType=" + sensitiveType +
				", source='" + source + '\'' +
				", contentModel=" + contentModel +
				'}';
	}
}
