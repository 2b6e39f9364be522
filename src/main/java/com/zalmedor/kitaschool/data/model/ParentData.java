/*
 * Parent response wrapper: "category" becomes one ParentCategory and "news" a list of ParentNews,
 * both starting non-null.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentData implements Serializable {

    @SerializedName("category")
    @Expose
    public ParentCategory category = new ParentCategory();
    @SerializedName("news")
    @Expose
    public List<ParentNews> news = new ArrayList<>();

    public ParentCategory getCategory() {
        return category;
    }

    public void setCategory(ParentCategory category) {
        this.category = category;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this object.
     */
    public List<ParentNews> getNews() {
        return news;
    }

    public void setNews(List<ParentNews> news) {
        this.news = news;
    }
}
