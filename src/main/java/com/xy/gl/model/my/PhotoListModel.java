/*
 * Holds one photo of an album as Gson reads it from JSON, keyed by each @SerializedName. There are
 * no setters, so the fields are set only by deserialization. The getters return them as raw
 * strings, including Createdate.
 */
package com.xy.gl.model.my;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/****

 相册图片实体
 *
 */
public class PhotoListModel implements Serializable{
	
	@SerializedName("PhotoAlID")
	private String PhotoAlID;//": "相册ID",
	@SerializedName("Createdate")
	private String Createdate;//": "创建时间",
	@SerializedName("Path")
	private String Path;//": 文件路径
	@SerializedName("ThumPath")
	private String ThumPath;//": "缩略图路径"
	
	public String getPhotoAlID() {
		return PhotoAlID;
	}
	public String getCreatedate() {
		return Createdate;
	}
	public String getPath() {
		return Path;
	}
	public String getThumPath() {
		return ThumPath;
	}
	@Override
	public String toString() {
		return "PhotoListModel [PhotoAlID=" + PhotoAlID + ", Createdate="
				+ Createdate + ", Path=" + Path + ", ThumPath=" + ThumPath
				+ "]";
	}
	
	
	
	
}
