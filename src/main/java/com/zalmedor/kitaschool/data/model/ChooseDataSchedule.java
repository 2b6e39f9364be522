/*
 * One schedule entry of four time strings read by Gson. It is Serializable, so it travels with its
 * ChooseData in an Intent or in stored text.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Working hours and scan times of a ChooseData; callers read the first entry. Values may be "-".
 */
public class ChooseDataSchedule implements Serializable {

    /**
     * There are no setters, so these values change only when a new reply is parsed.
     */
    @SerializedName("work_time_in")
    @Expose
    private String workTimeIn;
    @SerializedName("work_time_out")
    @Expose
    private String workTimeOut;
    @SerializedName("scan_in")
    @Expose
    private String scanIn;
    @SerializedName("scan_out")
    @Expose
    private String scanOut;

    public String getWorkTimeIn() {
        return workTimeIn;
    }

    public String getWorkTimeOut() {
        return workTimeOut;
    }

    public String getScanIn() {
        return scanIn;
    }

    public String getScanOut() {
        return scanOut;
    }
}
