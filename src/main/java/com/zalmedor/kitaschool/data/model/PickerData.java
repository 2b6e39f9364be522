/*
 * Holds one picker row as Gson reads it from a picker reply's "data" list. Fields are bound to
 * JSON keys by @SerializedName, and @Expose keeps each one for a Gson that requires exposed
 * fields. Only getters exist, so values come from deserialization alone. Numeric codes are boxed
 * Integers, so a key missing from the reply leaves null rather than zero. Being Serializable lets
 * an instance be written with Java serialization, for example into an Intent extra.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A person allowed to pick children up. relationship and identity_type are Integers, looked up in
 * lists of Integer.
 */
public class PickerData implements Serializable {

    @SerializedName("apk_login_id")
    @Expose
    private Integer apkLoginId;
    @SerializedName("other_people_id")
    @Expose
    private Integer otherPeopleId;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("telp")
    @Expose
    private String telp;
    @SerializedName("nik")
    @Expose
    private String nik;
    @SerializedName("identity_type")
    @Expose
    private Integer identity_type;
    @SerializedName("relationship")
    @Expose
    private Integer relationship;
    @SerializedName("gender")
    @Expose
    private Integer gender;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("due_date")
    @Expose
    private String due_date;
    /**
     * Gson maps these two keys to String, so the reply must send them as JSON strings or null; a
     * JSON array under either key would make parsing fail. Reading their contents is left to the
     * caller.
     */
    @SerializedName("as_picker_arr")
    @Expose
    private String asPickerArr;
    @SerializedName("as_picker_child_arr")
    @Expose
    private String asPickerChildArr;

    public Integer getApkLoginId() {
        return apkLoginId;
    }

    public Integer getOtherPeopleId() {
        return otherPeopleId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getTelp() {
        return telp;
    }

    public String getNik() {
        return nik;
    }

    public Integer getIdentity_type() {
        return identity_type;
    }

    public Integer getRelationship() {
        return relationship;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getStatus() {
        return status;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getAsPickerArr() {
        return asPickerArr;
    }

    public String getAsPickerChildArr() {
        return asPickerChildArr;
    }
}
