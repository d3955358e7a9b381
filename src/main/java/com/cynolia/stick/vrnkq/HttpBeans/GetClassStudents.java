/*
 * Holds one answer listing the students of a class: GetClassStudents wraps GetClassStudentsBean,
 * whose code and message sit beside a list of DataBean rows. Each row joins a class id with one
 * student's id, name, picture path and counts, and adds a checked flag the client sets, so a list
 * of rows can back a multi-select. The bean does no checks or conversions; counts stay text until
 * a caller parses them.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class GetClassStudents {

    private GetClassStudentsBean getClassStudents;

    public GetClassStudentsBean getGetClassStudents() {
        return getClassStudents;
    }

    public void setGetClassStudents(GetClassStudentsBean getClassStudents) {
        this.getClassStudents = getClassStudents;
    }

    public static class GetClassStudentsBean {

        private int code;
        private String message;
        /**
         * Null until set; getData returns the list itself, so selection changes made on its rows
         * stay on this bean.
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

        public static class DataBean {

            /**
             * The class id is repeated on every row, so rows from different classes can share one
             * list and still be told apart.
             */
            private String class_id;
            private String logo_path;
            private String student_id;
            private String student_name;
            /**
             * total_class and total_times are separate text counts; neither is derived from the
             * other here.
             */
            private String total_class;
            /**
             * Numeric text; ClassDetailsAdapter reads it with Integer.parseInt.
             */
            private String total_times;
            /**
             * Selection state kept on the client, not part of the answer.
             */
            private boolean checked;

            public String getClass_id() {
                return class_id;
            }

            public String getLogo_path() {
                return logo_path;
            }

            public String getStudent_id() {
                return student_id;
            }

            public String getStudent_name() {
                return student_name;
            }

            public String getTotal_class() {
                return total_class;
            }

            public String getTotal_times() {
                return total_times;
            }

            /**
             * Starts false on every row read from the answer; setChecked is the only way it
             * changes.
             */
            public boolean isChecked() {
                return checked;
            }

            public void setClass_id(String class_id) {
                this.class_id = class_id;
            }

            public void setLogo_path(String logo_path) {
                this.logo_path = logo_path;
            }

            public void setStudent_id(String student_id) {
                this.student_id = student_id;
            }

            public void setStudent_name(String student_name) {
                this.student_name = student_name;
            }

            public void setTotal_class(String total_class) {
                this.total_class = total_class;
            }

            public void setTotal_times(String total_times) {
                this.total_times = total_times;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
