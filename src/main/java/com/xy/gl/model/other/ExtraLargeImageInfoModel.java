/*
 * Pairs an image URL with either a string or an int identifier and is built in code, since no JSON
 * keys are declared. title and imageDesc have no setter here, so they stay null.
 */
package com.xy.gl.model.other;

import java.io.Serializable;

public class ExtraLargeImageInfoModel implements Serializable{
	private int id;
	private String strId;
	private String imageUrl;
	private String title;
	private String imageDesc;
	
	public ExtraLargeImageInfoModel(String strId, String imageUrl) {
		super();
		this.strId = strId;
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Sets the int id only, so getStrId returns null for objects built this way.
	 */
	public ExtraLargeImageInfoModel(int id, String imageUrl) {
		super();
		this.id = id;
		this.imageUrl = imageUrl;
	}
	
	public ExtraLargeImageInfoModel() {
		super();
	}
	
	public String getStrId() {
		return strId;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	@Override
	public String toString() {
		return "ExtraLargeImageInfoModel [id=" + id + ", strId=" + strId
				+ ", imageUrl=" + imageUrl + ", title=" + title
				+ ", imageDesc=" + imageDesc + "]";
	}
}
