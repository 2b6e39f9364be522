/*
 * Holds one dated row keyed by student_id, with string fields such as present, sick, permit and
 * late, clock and scan times, a description, class_name and approval. There is no @SerializedName
 * here, so any JSON mapping relies on the field names themselves, and renaming a field changes
 * which key it reads. Accessors only read or replace values; no field is derived from or checked
 * against another, so present and sick could, for example, both be set.
 */
package com.zalmedor.kitaschool.data.model;

import java.io.Serializable;

/**
 * Every field is a String, so the object can be serialized as a whole.
 */
public class RincianAbsensiData implements Serializable {


    private String student_id;
    /**
     * These values are plain strings; any count or flag meaning must be parsed by callers, and
     * each is null when its key is absent.
     */
    private String present;
    private String holiday;
    private String sick;
    private String permit;
    private String event;
    private String alpha;
    private String late;
    /**
     * home_early and permit_home_early are separate fields, as are late and permit_late; nothing
     * ties the fields of either pair together.
     */
    private String home_early;
    private String permit_late;
    private String permit_home_early;
    private String date;
    private String desc;
    /**
     * clock_in/clock_out and scan_in/scan_out are two independent time pairs stored as text;
     * nothing checks that an in time comes before its out time.
     */
    private String clock_in;
    private String clock_out;
    private String scan_in;
    private String scan_out;
    private String class_name;
    /**
     * Handled only through its accessors; its values are not interpreted here.
     */
    private String approval;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getHome_early() {
        return home_early;
    }

    public void setHome_early(String home_early) {
        this.home_early = home_early;
    }

    public String getApproval() {
        return approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }


    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getSick() {
        return sick;
    }

    public void setSick(String sick) {
        this.sick = sick;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getPermit_late() {
        return permit_late;
    }

    public void setPermit_late(String permit_late) {
        this.permit_late = permit_late;
    }

    public String getPermit_home_early() {
        return permit_home_early;
    }

    public void setPermit_home_early(String permit_home_early) {
        this.permit_home_early = permit_home_early;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getClock_in() {
        return clock_in;
    }

    public void setClock_in(String clock_in) {
        this.clock_in = clock_in;
    }

    public String getClock_out() {
        return clock_out;
    }

    public void setClock_out(String clock_out) {
        this.clock_out = clock_out;
    }

    public String getScan_in() {
        return scan_in;
    }

    public void setScan_in(String scan_in) {
        this.scan_in = scan_in;
    }

    public String getScan_out() {
        return scan_out;
    }

    public void setScan_out(String scan_out) {
        this.scan_out = scan_out;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
