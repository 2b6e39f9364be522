/*
 * Read-only student record filled by Gson. student_id and gender are Strings here, unlike the
 * Integer ids and gender codes of the pickup models. Serializable lets an instance be written with
 * Java serialization, for example into an Intent extra.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A student of a class.
 */
public class StudentData implements Serializable {

    @SerializedName("student_id")
    @Expose
    private String student_id;
    @SerializedName("student_name")
    @Expose
    private String student_name;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("created_at")
    @Expose
    private String created_at;

    public String getStudent_id() {
        return student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getCreated_at() {
        return created_at;
    }
}
