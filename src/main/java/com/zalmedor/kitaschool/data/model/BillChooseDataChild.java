/*
 * One selectable row of the bill choice list. Gson fills the seven string fields by their
 * serialized keys, and the screen sets type and checked after parsing. Every field has a setter,
 * so rows can also be built by hand, with type given its code for each list the row comes from.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A payable kid, picker or kid2 row. type is set by hand (2 picker, 3 kid2, null kid), checked is
 * the list's selection.
 */
public class BillChooseDataChild {

    @SerializedName("student_id")
    @Expose
    private String student_id;
    @SerializedName("student_name")
    @Expose
    private String student_name;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("school_name")
    @Expose
    private String school_name;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("voucher_method")
    @Expose
    private String voucher_method;
    private Integer type;
    /**
     * Primitive, so every new row starts unchecked and the value can never be null when the list
     * reads it.
     */
    private boolean checked;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getVoucher_method() {
        return voucher_method;
    }

    public void setVoucher_method(String voucher_method) {
        this.voucher_method = voucher_method;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
