/*
 * Holds one student's balance record, parsed from JSON by key name. balance, balance_in and
 * balance_out are kept as the strings received, while kredit alone is a boxed Integer. No value
 * here is computed from another, so any total or difference is for the caller to work out, and
 * each field is null when its key is absent.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String or an Integer, so the object can go through Java serialization as a
 * whole.
 */
public class MutationData implements Serializable {


    @SerializedName("student_id")
    @Expose
    private String student_id;
    @SerializedName("student_name")
    @Expose
    private String student_name;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Kept separately from student_id; both are strings, and neither is checked against the other.
     */
    @SerializedName("national_student_id")
    @Expose
    private String national_student_id;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("class_name")
    @Expose
    private String class_name;
    /**
     * Stored as text, so a JSON number such as 15000 arrives as "15000"; any arithmetic needs
     * parsing plus a null check first.
     */
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("balance_in")
    @Expose
    private String balance_in;
    /**
     * A boxed Integer: a missing or null key leaves it null, so auto-unboxing it to int throws
     * NullPointerException, and a non-integer JSON value makes Gson fail the whole parse.
     */
    @SerializedName("kredit")
    @Expose
    private Integer kredit;
    @SerializedName("balance_out")
    @Expose
    private String balance_out;
    @SerializedName("desc")
    @Expose
    private String desc;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNational_student_id() {
        return national_student_id;
    }

    public void setNational_student_id(String national_student_id) {
        this.national_student_id = national_student_id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public Integer getKredit() {
        return kredit;
    }

    public void setKredit(Integer kredit) {
        this.kredit = kredit;
    }

    public String getBalance_out() {
        return balance_out;
    }

    public void setBalance_out(String balance_out) {
        this.balance_out = balance_out;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBalance_in() {
        return balance_in;
    }

    public void setBalance_in(String balance_in) {
        this.balance_in = balance_in;
    }
}
