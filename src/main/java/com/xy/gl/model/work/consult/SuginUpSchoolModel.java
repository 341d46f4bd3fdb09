/*
 * Holds an ID, DeptID and Name triple read by Gson from the annotated keys. ID and Name have
 * getters, while DeptID is read only by toString.
 */
package com.xy.gl.model.work.consult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuginUpSchoolModel implements Serializable {

    @SerializedName("ID")
    private String ID;
    @SerializedName("DeptID")
    private String DeptID;
    @SerializedName("Name")
    private String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    @Override
    public String toString() {
        return "SuginUpSchoolModel{" +
                "ID='" + ID + '\'' +
                ", DeptID='" + DeptID + '\'' +
                ", Name='" + Name + '\'' +
                '}';
    }
}
