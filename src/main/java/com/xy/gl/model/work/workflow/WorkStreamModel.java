/*
 * Holds one workflow entry as Gson reads it from the server's JSON. Each field is bound by
 * SerializedName to the key of the same name, it offers getters only, and it is Serializable.
 */
package com.xy.gl.model.work.workflow;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述：工作流Model (one entry of WordFlowList, Action 8001)
 */
public class WorkStreamModel implements Serializable {

    /**
     * The SerializedName values repeat the field names, so renaming a field keeps its JSON key.
     */
    @SerializedName("SerialNum")
    private String SerialNum;
    @SerializedName("Name")
    private String Name;
    /**
     * 0 in progress, 3 rejected, anything else approved.
     */
    @SerializedName("State")
    private int State;
    @SerializedName("NodeUserName")
    private String NodeUserName;
    @SerializedName("NodeDate")
    private String NodeDate;

    public String getSerialNum() {
        return SerialNum;
    }

    public String getName() {
        return Name;
    }

    public int getState() {
        return State;
    }

    public String getNodeUserName() {
        return NodeUserName;
    }

    public String getNodeDate() {
        return NodeDate;
    }
}
