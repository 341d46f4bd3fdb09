/*
 * Holds one contact entry mapped by Gson from snake_case keys such as student_id, contact_name and
 * phone_number. Besides those it carries qq, email, weixin and address values, connection codes,
 * job details and creator data. All fourteen fields are strings. The class declares no getters,
 * setters or constructor, so Gson fills the fields by reflection, and toString is the only method
 * here that reads them.
 */
package com.xy.gl.model.work.consult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentContactListModel implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("student_id")
    private String student_id;
    @SerializedName("connection")
    private String connection;
    @SerializedName("connectionName")
    private String connectionName;
    @SerializedName("contact_name")
    private String contact_name;
    @SerializedName("phone_number")
    private String phone_number;
    @SerializedName("qq")
    private String qq;
    @SerializedName("email")
    private String email;
    @SerializedName("weixin")
    private String weixin;
    @SerializedName("address")
    private String address;
    @SerializedName("create_user")
    private String create_user;
    /**
     * Kept as the raw string from the JSON; no parsing happens here, so its format is whatever the
     * data holds.
     */
    @SerializedName("create_date")
    private String create_date;
    @SerializedName("professional")
    private String professional;
    @SerializedName("work_units")
    private String work_units;

    @Override
    public String toString() {
        return "StudentContactListModel{" +
                "id='" + id + '\'' +
                ", student_id='" + student_id + '\'' +
                ", connection='" + connection + '\'' +
                ", connectionName='" + connectionName + '\'' +
                ", contact_name='" + contact_name + '\'' +
                ", phone_number='" + phone_number + '\'' +
                ", qq='" + qq + '\'' +
                ", email='" + email + '\'' +
                ", weixin='" + weixin + '\'' +
                ", address=" + address +
                ", create_user='" + create_user + '\'' +
                ", create_date='" + create_date + '\'' +
                ", professional='" + professional + '\'' +
                ", work_units='" + work_units + '\'' +
                '}';
    }
}
