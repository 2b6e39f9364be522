/*
 * Holds one class record read from JSON: @SerializedName binds each snake_case key to the field of
 * the same name, and every value is kept as a String, ids and timestamps included. The getters and
 * setters only read or replace fields; nothing is validated or derived. A key absent from the JSON
 * leaves its field null, so callers must check for null before parsing numbers or dates out of
 * these values.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassroomCategory implements Serializable {


    /**
     * Ids are Strings rather than numbers, so Gson reads a JSON number such as 7 as the text "7";
     * compare ids with equals, not ==.
     */
    @SerializedName("account_id")
    @Expose
    private String account_id;
    @SerializedName("class_id")
    @Expose
    private String class_id;
    @SerializedName("class_name")
    @Expose
    private String class_name;
    @SerializedName("grade_id")
    @Expose
    private String grade_id;
    @SerializedName("global_schedule")
    @Expose
    private String global_schedule;
    @SerializedName("work_time")
    @Expose
    private String work_time;
    @SerializedName("schedule_id")
    @Expose
    private String schedule_id;
    @SerializedName("homeroom_teacher")
    @Expose
    private String homeroom_teacher;
    /**
     * A second teacher slot read from its own key; it is independent of homeroom_teacher, and
     * either one may be null on its own.
     */
    @SerializedName("homeroom_teacher2")
    @Expose
    private String homeroom_teacher2;
    @SerializedName("staff_id")
    @Expose
    private String staff_id;
    @SerializedName("attendance_punch")
    @Expose
    private String attendance_punch;
    /**
     * Uses the same key name "category" as the wrapper field in ClassroomData, but here it is a
     * plain string inside the nested object.
     */
    @SerializedName("category")
    @Expose
    private String category;
    /**
     * Both timestamps are kept exactly as received; no format is checked, so turning them into
     * dates is left to the caller.
     */
    @SerializedName("created_at")
    @Expose
    private String created_at;
    @SerializedName("updated_at")
    @Expose
    private String updated_at;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getGlobal_schedule() {
        return global_schedule;
    }

    public void setGlobal_schedule(String global_schedule) {
        this.global_schedule = global_schedule;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getHomeroom_teacher() {
        return homeroom_teacher;
    }

    public void setHomeroom_teacher(String homeroom_teacher) {
        this.homeroom_teacher = homeroom_teacher;
    }

    public String getHomeroom_teacher2() {
        return homeroom_teacher2;
    }

    public void setHomeroom_teacher2(String homeroom_teacher2) {
        this.homeroom_teacher2 = homeroom_teacher2;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getAttendance_punch() {
        return attendance_punch;
    }

    public void setAttendance_punch(String attendance_punch) {
        this.attendance_punch = attendance_punch;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
