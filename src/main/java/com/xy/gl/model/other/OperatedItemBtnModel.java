/*
 * Holds the data for one operation entry: an int id, an int colorId, a typeface icon string, a
 * name and an update flag. All of these are fixed through the constructors, since there are no
 * setters.
 */
package com.xy.gl.model.other;

public class OperatedItemBtnModel {
	
	private int id;
	/**
	 * imageId and updateNum have no constructor argument or setter, so they keep 0 and show that
	 * value in toString.
	 */
	private int imageId;
	private int colorId;
	private String typefaceIcon;
	private String name;
	private int updateNum;
	private boolean isExistUpdate;
	
	public OperatedItemBtnModel() {
		super();
	}
	
	public OperatedItemBtnModel(int id, int colorId, String typefaceIcon,
			String name, boolean isExistUpdate) {
		super();
		this.id = id;
		this.colorId = colorId;
		this.typefaceIcon = typefaceIcon;
		this.name = name;
		this.isExistUpdate = isExistUpdate;
	}
	
	/**
	 * Same as the five-argument form, but leaves isExistUpdate at false, the boolean default.
	 */
	public OperatedItemBtnModel(int id, int colorId, String typefaceIcon,
			String name) {
		super();
		this.id = id;
		this.colorId = colorId;
		this.typefaceIcon = typefaceIcon;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}
	
	public int getColorId() {
		return colorId;
	}
	
	public String getTypefaceIcon() {
		return typefaceIcon;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isExistUpdate() {
		return isExistUpdate;
	}

	@Override
	public String toString() {
		return "OperatedItemBtnModel{" +
				"id=" + id +
				", imageId=" + imageId +
				", colorId=" + colorId +
				", typefaceIcon='" + typefaceIcon + '\'' +
				", name='" + name + '\'' +
				", isExistUpdate=" + isExistUpdate +
				", updateNum=" + updateNum +
				'}';
	}
}
