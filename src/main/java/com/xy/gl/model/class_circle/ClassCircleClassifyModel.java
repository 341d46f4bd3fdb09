/*
 * Groups one school's id and name with the circles that belong to it. Gson fills the two annotated
 * fields, while the circle list has no annotation and is attached through setCircleList after
 * parsing.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassCircleClassifyModel implements Serializable{

	@SerializedName("SchoolID")
	private String SchoolID;
	
	@SerializedName("SchoolName")
	private String SchoolName;

	private ArrayList<ClassCircleClassifySubModel> circleList;


	public void setCircleList(ArrayList<ClassCircleClassifySubModel> circleList) {
		this.circleList = circleList;
	}


	@Override
	public String toString() {
		return "ClassCircleClassifyModel{" +
				"SchoolID='" + SchoolID + '\'' +
				", SchoolName='" + SchoolName + '\'' +
				", circleList=" + circleList +
				'}';
	}
}
