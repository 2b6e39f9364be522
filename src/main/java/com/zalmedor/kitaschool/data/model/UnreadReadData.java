/*
 * Describes one entry of the read list in Unread: a student's name, numeric id, two string ids and
 * photo, plus ortu_name, ortu_photo and apk_login_id. Gson decodes each field from the key in its
 * SerializedName annotation. Getters and setters simply read and write the fields.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so changing the set of fields breaks reading instances
 * serialized before the change.
 */
public class UnreadReadData implements Serializable {

    @SerializedName("student_name")
    @Expose
    private String student_name;
    /**
     * student_id is a primitive int and so is 0 when missing. school_student_id and
     * national_student_id are Strings, so they keep any leading zeros or non-digit characters the
     * server sends.
     */
    @SerializedName("student_id")
    @Expose
    private int student_id;
    @SerializedName("school_student_id")
    @Expose
    private String school_student_id;
    @SerializedName("national_student_id")
    @Expose
    private String national_student_id;
    @SerializedName("student_photo")
    @Expose
    private String student_photo;
    @SerializedName("ortu_name")
    @Expose
    private String ortu_name;
    @SerializedName("ortu_photo")
    @Expose
    private String ortu_photo;

    /**
     * Also a primitive int, so a missing key gives 0, which cannot be told apart from a real 0.
     */
    @SerializedName("apk_login_id")
    @Expose
    private int apk_login_id;


    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getSchool_student_id() {
        return school_student_id;
    }

    public void setSchool_student_id(String school_student_id) {
        this.school_student_id = school_student_id;
    }

    public String getNational_student_id() {
        return national_student_id;
    }

    public void setNational_student_id(String national_student_id) {
        this.national_student_id = national_student_id;
    }

    public String getStudent_photo() {
        return student_photo;
    }

    public void setStudent_photo(String student_photo) {
        this.student_photo = student_photo;
    }

    public String getOrtu_name() {
        return ortu_name;
    }

    public void setOrtu_name(String ortu_name) {
        this.ortu_name = ortu_name;
    }

    public String getOrtu_photo() {
        return ortu_photo;
    }

    public void setOrtu_photo(String ortu_photo) {
        this.ortu_photo = ortu_photo;
    }

    public int getApk_login_id() {
        return apk_login_id;
    }

    public void setApk_login_id(int apk_login_id) {
        this.apk_login_id = apk_login_id;
    }
}
