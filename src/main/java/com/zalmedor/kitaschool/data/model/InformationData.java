/*
 * One information message, either parsed by Gson or built field by field through setters, so every
 * field the hand-built path needs has a setter. Getters exist for source, title, desc, creation
 * time and the detail persons, while the two ids are only set. It is Serializable, so it can be
 * put in an Intent extra.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An information message; filled by hand from notification JSON, or by Gson from get_list.
 */
public class InformationData implements Serializable {

    @SerializedName("apk_login_id")
    @Expose
    private Integer apkLoginId;
    @SerializedName("source")
    @Expose
    private Integer source;
    /**
     * Boxed, so a message built by hand without calling setSourceId keeps null here.
     */
    @SerializedName("source_id")
    @Expose
    private Integer sourceId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * The list of students the message concerns. The hand-built path must call setDetailPerson, or
     * readers get null.
     */
    @SerializedName("detail_person")
    @Expose
    private List<InformationDataDetailPerson> detailPerson;

    public void setApkLoginId(Integer apkLoginId) {
        this.apkLoginId = apkLoginId;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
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

    public String getcreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<InformationDataDetailPerson> getDetailPerson() {
        return detailPerson;
    }

    public void setDetailPerson(List<InformationDataDetailPerson> detailPerson) {
        this.detailPerson = detailPerson;
    }
}
