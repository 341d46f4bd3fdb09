/*
 * Holds one comment record as Gson reads it: a comment ID, the commenter's user ID and name, the
 * content and a creation date string. All five fields are strings with getters only. With no
 * constructor declared, objects come from the default constructor.
 */
package com.xy.gl.model.work.plan;

import com.google.gson.annotations.SerializedName;

public class WorkPlanCommentModel {

    @SerializedName("CommID")
    private String CommID;
    @SerializedName("UserID")
    private String UserID;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Content")
    private String Content;
    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("CreateDate")
    private String CreateDate;

    public String getCommID() {
        return CommID;
    }

    public String getUserID() {
        return UserID;
    }

    public String getName() {
        return Name;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    @Override
    public String toString() {
        return "WorkPlanCommentModel{" +
                "CommID='" + CommID + '\'' +
                ", UserID='" + UserID + '\'' +
                ", Name='" + Name + '\'' +
                ", Content='" + Content + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                '}';
    }
}
