/*
 * One student attached to an InformationData. It is Serializable like its parent, so the list
 * travels with the message. The two ids have setters but no getters here.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The student an InformationData is about. Notification payloads fill names by hand, in-app lists
 * fill name through Gson.
 */
public class InformationDataDetailPerson implements Serializable {

    @SerializedName("school_student_id")
    @Expose
    private String schoolStudentId;
    @SerializedName("national_student_id")
    @Expose
    private String nationalStudentId;
    @SerializedName("name")
    @Expose
    private String name;
    private String names;
    /**
     * Boxed: null when the key is absent, so unboxing it into an int throws.
     */
    @SerializedName("gender")
    @Expose
    private Integer gender;
    @SerializedName("photo")
    @Expose
    private String photo;

    public void setSchoolStudentId(String schoolStudentId) {
        this.schoolStudentId = schoolStudentId;
    }

    public void setNationalStudentId(String nationalStudentId) {
        this.nationalStudentId = nationalStudentId;
    }

    public String getName() {
        return name;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
