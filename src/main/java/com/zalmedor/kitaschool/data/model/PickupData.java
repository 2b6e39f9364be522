/*
 * Mutable pickup record. Most fields have a setter, so code can build or adjust one field by field
 * before storing or forwarding it. pickerName, latitude, longitude, nik, identity_type and hp have
 * getters only and keep whatever Gson read. Location comes as two pairs of boxed Doubles,
 * last_latitude/last_longitude and latitude/longitude. Times and durations stay strings, so no
 * date format is checked here.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One pickup of a student. Read by Gson from the server and the socket, written to pickup_table and
 * pickup_receiver_table (Db), and sent on as Gson. Numbers are boxed, so a missing key stays null.
 */
public class PickupData implements Serializable {

    @SerializedName("student_id")
    @Expose
    private Integer studentId;
    @SerializedName("student_name")
    @Expose
    private String studentName;
    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("class_id")
    @Expose
    private Integer classId;
    /**
     * Kept exactly as sent. The class never parses it, so a reader must know the format the source
     * used.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("person_type")
    @Expose
    private Integer personType;
    @SerializedName("person_id")
    @Expose
    private Integer personId;
    @SerializedName("picker_name")
    @Expose
    private String pickerName;
    @SerializedName("picker_photo")
    @Expose
    private String pickerPhoto;
    /**
     * Boxed like the other numbers: a pickup without approved_by keeps null, and unboxing that to
     * int would throw a NullPointerException.
     */
    @SerializedName("approved_by")
    @Expose
    private Integer approvedBy;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("start_pick_time")
    @Expose
    private String startPickTime;
    /**
     * Held as text. The class gives it no unit or numeric meaning.
     */
    @SerializedName("duration_picking")
    @Expose
    private String durationPicking;
    /**
     * This pair has setters and can be updated after parsing; the latitude and longitude pair
     * below cannot.
     */
    @SerializedName("last_latitude")
    @Expose
    private Double lastLatitude;
    @SerializedName("last_longitude")
    @Expose
    private Double lastLongitude;
    /**
     * No setters, so these keep the values Gson read. A PickupData made with new and then filled
     * through setters has them null.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("nik")
    @Expose
    private String nik;
    /**
     * A String here, while PickerData binds the same key to an Integer, so moving a value between
     * the two needs a conversion.
     */
    @SerializedName("identity_type")
    @Expose
    private String identity_type;
    @SerializedName("hp")
    @Expose
    private String hp;

    public Integer getStudentId() {
        return studentId;
    }

    /**
     * Setters store the value as given, null included, with no check.
     */
    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getPersonType() {
        return personType;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public Integer getPersonId() {
        return personId;
    }

    public void setPersonId(Integer personId) {
        this.personId = personId;
    }

    /**
     * Read-only: there is no setPickerName, so only Gson fills this name, while the photo beside
     * it has a setter.
     */
    public String getPickerName() {
        return pickerName;
    }

    public String getPickerPhoto() {
        return pickerPhoto;
    }

    public void setPickerPhoto(String pickerPhoto) {
        this.pickerPhoto = pickerPhoto;
    }

    public Integer getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(Integer approvedBy) {
        this.approvedBy = approvedBy;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getStartPickTime() {
        return startPickTime;
    }

    public void setStartPickTime(String startPickTime) {
        this.startPickTime = startPickTime;
    }

    public String getDurationPicking() {
        return durationPicking;
    }

    public void setDurationPicking(String durationPicking) {
        this.durationPicking = durationPicking;
    }

    public Double getLastLatitude() {
        return lastLatitude;
    }

    public void setLastLatitude(Double lastLatitude) {
        this.lastLatitude = lastLatitude;
    }

    public Double getLastLongitude() {
        return lastLongitude;
    }

    public void setLastLongitude(Double lastLongitude) {
        this.lastLongitude = lastLongitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getNik() {
        return nik;
    }

    public String getIdentity_type() {
        return identity_type;
    }

    public String getHp() {
        return hp;
    }
}
