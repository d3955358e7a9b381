/*
 * Holds the list of a branch's classes: an outer holder wraps one bean with a status code, a
 * message and a list of class entries. Each entry keeps its schedule, size, coach and name as
 * text, plus a checked flag the client sets for selection. Callers null-check the holder and the
 * list before walking entries; nothing here parses the text fields.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class GetAllBranchClasses {

    private GetAllBranchClassesBean getAllBranchClasses;

    public GetAllBranchClassesBean getGetAllBranchClasses() {
        return getAllBranchClasses;
    }

    public void setGetAllBranchClasses(GetAllBranchClassesBean getAllBranchClasses) {
        this.getAllBranchClasses = getAllBranchClasses;
    }

    public static class GetAllBranchClassesBean {

        private int code;
        private String message;
        /**
         * Null when the answer has no list, and it may be empty; walk it only after a null check.
         */
        private List<DataBean> data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One class. Every value is a String, so numbers such as the size and the ids must be
         * parsed by whoever uses them.
         */
        public static class DataBean {

            /**
             * Comma-separated weekday digits, e.g. "1,3".
             */
            private String class_day;
            private String class_end_time;
            /**
             * Text, not int, so a count like "20" must be parsed before any arithmetic.
             */
            private String class_size;
            private String class_start_time;
            /**
             * "0" means the class has no coach yet.
             */
            private String coach_id;
            /**
             * Kept as text; compare with equals, not ==.
             */
            private String id;
            private String name;
            /**
             * Selection state kept on the client, not part of the answer.
             */
            private boolean checked;

            public String getClass_day() {
                return class_day;
            }

            public String getClass_end_time() {
                return class_end_time;
            }

            public String getClass_size() {
                return class_size;
            }

            public String getClass_start_time() {
                return class_start_time;
            }

            public String getCoach_id() {
                return coach_id;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * False by default, so a freshly read entry starts unselected.
             */
            public boolean isChecked() {
                return checked;
            }

            public void setClass_day(String class_day) {
                this.class_day = class_day;
            }

            public void setClass_end_time(String class_end_time) {
                this.class_end_time = class_end_time;
            }

            public void setClass_size(String class_size) {
                this.class_size = class_size;
            }

            public void setClass_start_time(String class_start_time) {
                this.class_start_time = class_start_time;
            }

            public void setCoach_id(String coach_id) {
                this.coach_id = coach_id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Mutates the entry in place, so the same object in a shared list shows the new state
             * everywhere it is referenced.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
