/*
 * A header of photo, title and content strings holding a list of dated child entries.
 */
package com.zalmedor.kitaschool.data.model;

import java.util.ArrayList;
import java.util.List;

public class GroupExpandParent {

    public static class GroupItem {
        public String gPhoto, gTitle, gContent;
        /**
         * Starts empty, so children can be added right after construction.
         */
        public List<ChildItem> ChildItemsList = new ArrayList<>();
    }

    public static class ChildItem {
        public String date;
        public String title;
        public String info;
    }
}
