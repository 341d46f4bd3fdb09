/*
 * Holds one audio record from JSON via Gson. Per its field note, MediaLength is in seconds, and
 * IsUpload is 0 or 1 for the upload state. Only VoiceID has a getter, and toString lists every
 * field.
 */
package com.xy.gl.model.media;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoiceInfoModel implements Serializable{

	private String titleName;
	private long fileSize;
	
	@SerializedName("VoiceID")
	private String VoiceID;//string,音频ID 
	@SerializedName("Path")
	private String Path;//String,音频路径,
	@SerializedName("UploadUserID")
	private String UploadUserID;//String,上传人，可空,
	@SerializedName("MediaLength")
	private long MediaLength;//UInt32,多媒体长度(秒)
	@SerializedName("UploadTime")
	private String UploadTime;//String,上传时间
	@SerializedName("IsUpload")
	private int IsUpload; // 0未上传成功  1上传成功

	public String getVoiceID() {
		return VoiceID;
	}

	
	
	@Override
	public String toString() {
		return "VoiceInfoModel [titleName=" + titleName + ", fileSize="
				+ fileSize + ", VoiceID=" + VoiceID + ", Path=" + Path
				+ ", UploadUserID=" + UploadUserID + ", MediaLength="
				+ MediaLength + ", UploadTime=" + UploadTime + ", IsUpload="
				+ IsUpload + "]";
	}



}
