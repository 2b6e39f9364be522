/*
 * Groups ChildItem rows under a header of photo, title and content strings.
 */
package com.zalmedor.kitaschool.data.model;

import java.util.ArrayList;
import java.util.List;

public class GroupExpandClassroom {

    public static class GroupItem {
        public String gPhoto, gTitle, gContent;
        public List<ChildItem> ChildItemsList = new ArrayList<>();
    }

    public static class ChildItem {
        public String date;
        public String title;
        public String info, photo, message;
        /**
         * Both are boxed Integers that stay null until set; unboxing a null one throws
         * NullPointerException.
         */
        public Integer gender, status;
    }
}
