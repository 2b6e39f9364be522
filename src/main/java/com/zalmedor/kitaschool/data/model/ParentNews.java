/*
 * Holds one news item parsed from JSON by key name. Ids, flags, types and counts are primitive
 * ints, while date, time, titles and texts stay strings. A missing int key leaves 0, and a
 * non-integer value makes Gson fail the whole parse. Accessors only read or replace fields; no
 * value is derived from another or checked against another.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParentNews implements Serializable {

    /**
     * An int here, while ClassroomCategory and ParentCategory hold class_id as a String, so
     * matching them needs a conversion such as Integer.parseInt("12") giving 12.
     */
    @SerializedName("class_id")
    @Expose
    private int class_id;
    /**
     * date and time arrive as separate strings; combining them into one moment is left to callers.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time")
    @Expose
    private String time;
    /**
     * A primitive int, so an absent key and an explicit 0 look the same to any reader.
     */
    @SerializedName("allow_chat")
    @Expose
    private int allow_chat;
    /**
     * Kept as received text; nothing here parses it or compares it with date.
     */
    @SerializedName("respon_expired")
    @Expose
    private String respon_expired;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("desc")
    @Expose
    private String desc;
    /**
     * An int independent of allow_chat; no rule between the two is enforced here.
     */
    @SerializedName("limit_chat")
    @Expose
    private int limit_chat;
    @SerializedName("title_optional")
    @Expose
    private String title_optional;
    /**
     * optional and title_optional are separate strings, and the int fields beside them carry no
     * link to them that this class checks.
     */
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
    /**
     * Defaults to 0 when absent, which readers cannot tell apart from a real id of 0.
     */
    @SerializedName("staff_news_id")
    @Expose
    private int staff_news_id;

    @SerializedName("news_type")
    @Expose
    private int news_type;
    /**
     * Two independent counts: nothing keeps total_read at or below total_murid, so a payload with
     * 30 and 35 is stored exactly as given.
     */
    @SerializedName("total_murid")
    @Expose
    private int total_murid;
    @SerializedName("total_read")
    @Expose
    private int total_read;
    @SerializedName("created_at")
    @Expose
    private String created_at;
    /**
     * An int, unlike created_at, which stays a string.
     */
    @SerializedName("created_by")
    @Expose
    private int created_by;
    @SerializedName("created_source")
    @Expose
    private int created_source;

    /**
     * Stored as plain text; no structure is parsed out of it.
     */
    @SerializedName("target_news")
    @Expose
    private String target_news;

    public int getStaff_news_id() {
        return staff_news_id;
    }

    public void setStaff_news_id(int staff_news_id) {
        this.staff_news_id = staff_news_id;
    }

    public int getNews_type() {
        return news_type;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getAllow_chat() {
        return allow_chat;
    }

    public void setAllow_chat(int allow_chat) {
        this.allow_chat = allow_chat;
    }

    public String getRespon_expired() {
        return respon_expired;
    }

    public void setRespon_expired(String respon_expired) {
        this.respon_expired = respon_expired;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle_optional() {
        return title_optional;
    }

    public void setTitle_optional(String title_optional) {
        this.title_optional = title_optional;
    }

    public String getOptional() {
        return optional;
    }

    public void setOptional(String optional) {
        this.optional = optional;
    }

    public int getOptional_type() {
        return optional_type;
    }

    public void setOptional_type(int optional_type) {
        this.optional_type = optional_type;
    }

    public int getOptional_reason() {
        return optional_reason;
    }

    public void setOptional_reason(int optional_reason) {
        this.optional_reason = optional_reason;
    }

    public int getOptional_reason_requirement() {
        return optional_reason_requirement;
    }

    public void setOptional_reason_requirement(int optional_reason_requirement) {
        this.optional_reason_requirement = optional_reason_requirement;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public int getCreated_source() {
        return created_source;
    }

    public void setCreated_source(int created_source) {
        this.created_source = created_source;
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

    public int getTotal_murid() {
        return total_murid;
    }

    public void setTotal_murid(int total_murid) {
        this.total_murid = total_murid;
    }

    public int getTotal_read() {
        return total_read;
    }

    public void setTotal_read(int total_read) {
        this.total_read = total_read;
    }
}
