/*
 * Read-only poll answer that Gson fills from the list Questioner wraps. It has only getters and,
 * unlike most models here, does not implement Serializable, so it cannot be stored in an Intent as
 * a Serializable extra.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One parent's answer to a staff news poll.
 */
public class QuestionerData {

    @SerializedName("student_name")
    @Expose
    private String student_name;
    @SerializedName("student_photo")
    @Expose
    private String student_photo;
    @SerializedName("student_gender")
    @Expose
    private String student_gender;
    @SerializedName("full_name")
    @Expose
    private String full_name;
    @SerializedName("reason")
    @Expose
    private String reason;
    /**
     * The only numeric field. It is boxed, so a missing key reads as null.
     */
    @SerializedName("source")
    @Expose
    private Integer source;

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_photo() {
        return student_photo;
    }

    public String getStudent_gender() {
        return student_gender;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getReason() {
        return reason;
    }

    public Integer getSource() {
        return source;
    }
}
