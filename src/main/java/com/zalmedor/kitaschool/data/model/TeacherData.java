/*
 * Teacher response wrapper: unlike in ClassroomData and ParentData, "category" is an array here,
 * read as a list of TeacherCategory next to a "news" list of TeacherNews; both start empty.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherData implements Serializable {


    @SerializedName("category")
    @Expose
    public List<TeacherCategory> category = new ArrayList<>();
    @SerializedName("news")
    @Expose
    public List<TeacherNews> news = new ArrayList<>();

    /**
     * Returns the stored list itself; an explicit JSON null for either key replaces the empty
     * default with null.
     */
    public List<TeacherCategory> getCategory() {
        return category;
    }

    public void setCategory(List<TeacherCategory> category) {
        this.category = category;
    }

    public List<TeacherNews> getNews() {
        return news;
    }

    public void setNews(List<TeacherNews> news) {
        this.news = news;
    }
}
