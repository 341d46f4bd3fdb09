/*
 * Holds one permission entry read from JSON by Gson: its ID, its name and an IsCanDo flag exposed
 * as a boolean.
 */
package com.xy.gl.model.my;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/****

 用户权限申请实体
 *
 */
public class UserJurisdictionModel implements Serializable {

    @SerializedName("ID")
    private String ID;// string,权限ID,
    @SerializedName("Name")
    private String Name;// string,权限名称,
    @SerializedName("IsCanDo")
    private int IsCanDo;// int,是否可操作，0代表不可操作，1代表可操作

    public String getID() {
        return ID;
    }

    /**
     * Turns the int flag into a boolean by testing for exactly 1. So 0, any other value such as 2,
     * and a missing key (which leaves 0) all count as not allowed.
     */
    public boolean getIsCanDo() {
        return IsCanDo == 1;
    }

    @Override
    public String toString() {
        return "UserJurisdictionModel{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", IsCanDo=" + IsCanDo +
                '}';
    }
}
