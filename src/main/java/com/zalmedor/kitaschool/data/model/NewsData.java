/*
 * One school event read by Gson into five string fields, with getters only. It is Serializable, so
 * it can be put in an Intent extra.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A school event; times are "HH:mm:ss".
 */
public class NewsData implements Serializable {

    @SerializedName("event_name")
    @Expose
    private String eventName;
    /**
     * Kept apart from the time strings, so getting a full start moment means joining date and
     * startTime before parsing.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("note")
    @Expose
    private String note;

    public String getEventName() {
        return eventName;
    }

    public String getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNote() {
        return note;
    }
}
