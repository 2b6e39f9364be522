/*
 * Holds one staff news record as Gson decodes it from a JSON object, with each field filled from
 * the key named in its SerializedName annotation. Getters and setters only read and write the
 * fields; there are no checks and no derived values. Most numeric fields are primitive ints, so a
 * missing key leaves 0. status_action and questioner_act are boxed Integers that stay null when
 * absent. Dates and times arrive and stay as raw strings.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so Java serialization derives one from the
 * class shape. Adding, removing or retyping a field makes instances serialized earlier fail to
 * deserialize with InvalidClassException.
 */
public class TeacherNews implements Serializable {


    /**
     * Gson matches the JSON key in SerializedName, not the Java field name. A field can be renamed
     * freely, but changing the annotated string detaches it from the server data.
     */
    @SerializedName("staff_news_id")
    @Expose
    private int staff_news_id;
    @SerializedName("news_type")
    @Expose
    private int news_type;

    @SerializedName("class_id")
    @Expose
    private int class_id;

    /**
     * Gson copies the JSON string as it is. A date format configured on Gson applies only to
     * Date-typed fields, so no parsing or validation happens for date, time, respon_expired or
     * created_at.
     */
    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("allow_chat")
    @Expose
    private int allow_chat;

    @SerializedName("respon_expired")
    @Expose
    private String respon_expired;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("desc")
    @Expose
    private String desc;

    @SerializedName("title_optional")
    @Expose
    private String title_optional;

    @SerializedName("optional")
    @Expose
    private String optional;

    @SerializedName("optional_type")
    @Expose
    private int optional_type;

    @SerializedName("optional_reason")
    @Expose
    private int optional_reason;

    @SerializedName("optional_reason_requirement")
    @Expose
    private int optional_reason_requirement;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("created_by")
    @Expose
    private int created_by;

    @SerializedName("created_source")
    @Expose
    private int created_source;

    @SerializedName("limit_chat")
    @Expose
    private int limit_chat;

    @SerializedName("target_news")
    @Expose
    private String target_news;

    /**
     * Boxed, unlike the other numeric fields. When the key is missing or its value is JSON null,
     * this stays null rather than becoming 0, so callers can tell "not sent" apart from zero.
     */
    @SerializedName("status_action")
    @Expose
    private Integer statusAction;

    /**
     * Boxed like statusAction, so it is null when the key is absent.
     */
    @SerializedName("questioner_act")
    @Expose
    private Integer questioner_act;


    /**
     * Setters store values as given, with no range or null checks; the int fields accept any
     * value, including 0 and negatives.
     */
    public void setStaff_news_id(int staff_news_id) {
        this.staff_news_id = staff_news_id;
    }

    public int getStaff_news_id() {
        return staff_news_id;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }

    public int getNews_type() {
        return news_type;
    }


    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setAllow_chat(int allow_chat) {
        this.allow_chat = allow_chat;
    }

    public int getAllow_chat() {
        return allow_chat;
    }

    public void setRespon_expired(String respon_expired) {
        this.respon_expired = respon_expired;
    }

    public String getRespon_expired() {
        return respon_expired;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setTitle_optional(String title_optional) {
        this.title_optional = title_optional;
    }

    public String getTitle_optional() {
        return title_optional;
    }

    public void setOptional(String optional) {
        this.optional = optional;
    }

    public String getOptional() {
        return optional;
    }

    public void setOptional_type(int optional_type) {
        this.optional_type = optional_type;
    }

    public int getOptional_type() {
        return optional_type;
    }

    public void setOptional_reason(int optional_reason) {
        this.optional_reason = optional_reason;
    }

    public int getOptional_reason() {
        return optional_reason;
    }

    public void setOptional_reason_requirement(int optional_reason_requirement) {
        this.optional_reason_requirement = optional_reason_requirement;
    }

    public int getOptional_reason_requirement() {
        return optional_reason_requirement;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_source(int created_source) {
        this.created_source = created_source;
    }

    public int getCreated_source() {
        return created_source;
    }

    public int getLimit_chat() {
        return limit_chat;
    }

    public void setLimit_chat(int limit_chat) {
        this.limit_chat = limit_chat;
    }

    public String getTarget_news() {
        return target_news;
    }

    public void setTarget_news(String target_news) {
        this.target_news = target_news;
    }

    /**
     * Returns the boxed value unchanged. If it is null, assigning it to an int or comparing it
     * with == against an int throws NullPointerException.
     */
    public Integer getStatusAction() {
        return statusAction;
    }

    public void setStatusAction(Integer statusAction) {
        this.statusAction = statusAction;
    }

    public Integer getQuestioner_act() {
        return questioner_act;
    }

    public void setQuestioner_act(Integer questioner_act) {
        this.questioner_act = questioner_act;
    }
}
