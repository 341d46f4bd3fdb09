/*
 * Holds one image record that Gson fills from JSON, matching each field to the key in its
 * @SerializedName. The class has no setters, so values come only from deserialization, and only
 * the ID and path have getters. toString prints every field.
 */
package com.xy.gl.model.media;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/****

 图片信息 
 *
 */
public class ImageInfoModel implements Serializable {
	
	 @SerializedName("ImageID")
	private String ImageID;// string,图片ID ,
	 @SerializedName("Path")
	private String Path;// string,文件路径
	 @SerializedName("Height")
	private int Height;// int,高
	 @SerializedName("Width")
	private int Width;// int,宽
	 @SerializedName("ThumPath")
	private String ThumPath;// string,文件缩略图路径 ,
	 /**
	  * Thumbnail width and height arrive as strings, unlike the int Width and Height of the full
	  * image, so a caller must parse them before doing arithmetic.
	  */
	 @SerializedName("smallWidth")
	private String smallWidth;// string,缩略图宽 ,
	 @SerializedName("smallHeight")
	private String smallHeight;// string,缩略图高 ,
	 @SerializedName("UploadUserID")
	private String UploadUserID;// string,上传人，可空,
	 @SerializedName("UploadTime")
	private String UploadTime;// string,创建时间
	 @SerializedName("IsUpload")
	private int IsUpload;// int,是否上传成功，客户端判断使用
	public String getImageID() {
		return ImageID;
	}
	public String getPath() {
		return Path;
	}
	
	
	
	@Override
	public String toString() {
		return "ImageInfoModel [ImageID=" + ImageID + ", Path=" + Path
				+ ", Height=" + Height + ", Width=" + Width + ", ThumPath="
				+ ThumPath + ", smallWidth=" + smallWidth + ", smallHeight="
				+ smallHeight + ", UploadUserID=" + UploadUserID
				+ ", UploadTime=" + UploadTime + ", IsUpload=" + IsUpload + "]";
	}


	 
	
	

	
}
