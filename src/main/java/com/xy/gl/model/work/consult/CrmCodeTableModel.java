/*
 * Holds an ID and Name pair that Gson reads from the "ID" and "Name" keys, or that code builds
 * through the constructor. The class has no setters, so a pair keeps the values it was given.
 */
package com.xy.gl.model.work.consult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CrmCodeTableModel implements Serializable {

    @SerializedName("ID")
    private String ID;
    @SerializedName("Name")
    private String Name;

    public CrmCodeTableModel(String ID, String name) {
        this.ID = ID;
        Name = name;
    }

    public String getID() {
        return ID;
    }
    public String getName() {
        return Name;
    }


    @Override
    public String toString() {
        return "CrmCodeTableModel{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                '}';
    }
}
