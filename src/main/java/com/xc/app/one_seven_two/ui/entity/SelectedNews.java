/*
 * Declares no fields of its own. Its nested ResultBean exposes style, subject, date and an image
 * list through getters only, with no setters or constructor arguments.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class SelectedNews {

    public static class ResultBean {
        private int style;
        private String subject;
        private String date;
        /**
         * Returned by reference and null when never assigned.
         */
        private List<String> imgs;

        public int getStyle() {
            return style;
        }

        public String getSubject() {
            return subject;
        }

        public String getDate() {
            return date;
        }

        public List<String> getImgs() {
            return imgs;
        }
    }
}
