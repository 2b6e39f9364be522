/*
 * One transaction of a savings history, with all four fields read by Gson as strings.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One savings transaction; type "2" is a withdrawal.
 */
public class HistorySavingData {

    /**
     * Gson also reads a JSON number into this String field as its text, so a type sent as 2 or as
     * "2" both equal "2".
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("nominal")
    @Expose
    private String nominal;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("created_at")
    @Expose
    private String created_at;

    public String getType() {
        return type;
    }

    public String getNominal() {
        return nominal;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreated_at() {
        return created_at;
    }
}
