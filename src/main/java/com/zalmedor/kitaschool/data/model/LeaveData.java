/*
 * One leave request read by Gson into five string fields, reached only through getters. It is
 * Serializable, so it can go in an Intent extra.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A leave request; date is a date without time.
 */
public class LeaveData implements Serializable {

    @SerializedName("permit_type")
    @Expose
    private String permitType;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("photo")
    @Expose
    private String photo;
    /**
     * Separate from date. Both stay strings, so the code that shows them does any formatting.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getPermitType() {
        return permitType;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
