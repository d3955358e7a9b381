/*
 * Holds the parsed reply to reading one inform item's details: a status code, a message and a
 * DataBean with texts, names, times and pictures. All times arrive as text and are converted by
 * callers. Nothing here orders or validates them.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class ParentReadInformDetail {

    private ParentReadInformDetailBean parentReadInformDetail;

    public ParentReadInformDetailBean getParentReadInformDetail() {
        return parentReadInformDetail;
    }

    public void setParentReadInformDetail(ParentReadInformDetailBean parentReadInformDetail) {
        this.parentReadInformDetail = parentReadInformDetail;
    }

    public static class ParentReadInformDetailBean {

        private int code;
        private String message;
        /**
         * Null when the reply omits data, so test it before reading any field.
         */
        private DataBean data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public DataBean getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            /**
             * addtime and the class times are epoch seconds as text; callers use Long.parseLong.
             */
            private String addtime;
            /**
             * These are seconds, not milliseconds, so a Date or Calendar needs the parsed value
             * times 1000; "3600" becomes 3600000 ms, one hour after the epoch. Keep the math in
             * long, because an int product overflows for any time past 2147483 seconds.
             */
            private String class_end_time;
            /**
             * Nothing here checks that the start comes before the end. Parsing a null or empty
             * string throws NumberFormatException.
             */
            private String class_start_time;
            private String coach_name;
            /**
             * Stored exactly as sent, so any markup or line breaks in it reach the view unchanged.
             */
            private String content;
            private String hall_name;
            /**
             * Picture URLs; only the first one is shown.
             */
            private List<String> picture;
            private String title;

            public String getAddtime() {
                return addtime;
            }

            public String getClass_end_time() {
                return class_end_time;
            }

            public String getClass_start_time() {
                return class_start_time;
            }

            public String getCoach_name() {
                return coach_name;
            }

            public String getContent() {
                return content;
            }

            public String getHall_name() {
                return hall_name;
            }

            public List<String> getPicture() {
                return picture;
            }

            public String getTitle() {
                return title;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public void setClass_end_time(String class_end_time) {
                this.class_end_time = class_end_time;
            }

            public void setClass_start_time(String class_start_time) {
                this.class_start_time = class_start_time;
            }

            public void setCoach_name(String coach_name) {
                this.coach_name = coach_name;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setHall_name(String hall_name) {
                this.hall_name = hall_name;
            }

            public void setPicture(List<String> picture) {
                this.picture = picture;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
