/*
 * One child or class entry of the menu reply, with identity, student, school, schedule and
 * subscription fields all filled by Gson through their serialized keys. Almost all members are
 * getters; only source, sourceId and schoolName have setters, so code that rewrites an entry
 * changes just those before storing it again. Because the object is Serializable and its Gson text
 * is stored, renaming a serialized key breaks both reply parsing and the reading of text stored
 * earlier. ChoosePickupData extends it with a pickup list.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One child or class of the get_menu reply. It travels in Intents, and its Gson form is kept as the
 * "list_anak" preference, which SocketService reads back by these keys.
 */
public class ChooseData implements Serializable {

    /**
     * Boxed: null when the reply has no source, and comparing it with == against an int unboxes it
     * and throws.
     */
    @SerializedName("source")
    @Expose
    private Integer source;
    @SerializedName("source_id")
    @Expose
    private Integer sourceId;
    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("class_id")
    @Expose
    private Integer classId;
    @SerializedName("class_name")
    @Expose
    private String className;
    @SerializedName("name")
    @Expose
    private String name;
    // Kept in "list_anak" for SPPDetailActivity, which finds the child of a fee notice by it.
    @SerializedName("student_id")
    @Expose
    private String studentId;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("gender")
    @Expose
    private Integer gender;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("nis")
    @Expose
    private String nis;
    @SerializedName("nisn")
    @Expose
    private String nisn;
    @SerializedName("nationality")
    @Expose
    private String nationality;
    @SerializedName("school_name")
    @Expose
    private String schoolName;
    @SerializedName("school_address")
    @Expose
    private String schoolAddress;
    @SerializedName("school_city")
    @Expose
    private String schoolCity;
    @SerializedName("school_phone")
    @Expose
    private String schoolPhone;
    @SerializedName("school_email")
    @Expose
    private String schoolEmail;
    @SerializedName("logo")
    @Expose
    private String logo;
    /**
     * Each element must be Serializable for the whole entry to serialize, which ChooseDataSchedule
     * is. The field is null if the key is absent.
     */
    @SerializedName("schedule")
    @Expose
    private List<ChooseDataSchedule> schedule;
    /**
     * Primitive boolean, so a missing key parses as false rather than null.
     */
    @SerializedName("status_berlangganan")
    @Expose
    private boolean status_berlangganan;
    /**
     * Kept as text rather than a Date, so Gson never rejects an unexpected form, and any parsing
     * falls to the code that reads it.
     */
    @SerializedName("due_date")
    @Expose
    private String due_date;
    /**
     * A string flag, not a boolean, so callers must compare it with equals against a string, never
     * with ==.
     */
    @SerializedName("trial")
    @Expose
    private String trial;

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public Integer getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public Integer getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getNis() {
        return nis;
    }

    public String getNisn() {
        return nisn;
    }

    public String getNationality() {
        return nationality;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * Lets an entry carry a school name set after parsing. The change reaches stored text only
     * when the object is serialized again.
     */
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public String getSchoolCity() {
        return schoolCity;
    }

    public String getSchoolPhone() {
        return schoolPhone;
    }

    public String getSchoolEmail() {
        return schoolEmail;
    }

    public String getLogo() {
        return logo;
    }

    public List<ChooseDataSchedule> getSchedule() {
        return schedule;
    }

    public boolean isStatus_berlangganan() {
        return status_berlangganan;
    }

    /**
     * Last day of the subscription or trial, "yyyy-MM-dd".
     */
    public String getDue_date() {
        return due_date;
    }

    /**
     * "1" while a school child (source 1) is on trial.
     */
    public String getTrial() {
        return trial;
    }
}
