/*
 * Read-only sender record filled by Gson. Because teacher_name is null for staff, the sender's
 * name sits in teacher_name or staff_name depending on who sent it, so a reader has to check both.
 * gender is a String here.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sender of a staff news entry. teacher_name is null for staff.
 */
public class TeacherCategory implements Serializable {

    @SerializedName("teacher_name")
    @Expose
    private String teacher_name;
    @SerializedName("staff_name")
    @Expose
    private String staff_name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("photo")
    @Expose
    private String photo;

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoto() {
        return photo;
    }
}
