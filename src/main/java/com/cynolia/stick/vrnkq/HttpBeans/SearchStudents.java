/*
 * Holds the parsed reply to a student search: a status code, a message and a list of student
 * entries that reuse another reply's element type.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class SearchStudents {

    private SearchStudentsBean searchStudents;

    public SearchStudentsBean getSearchStudents() {
        return searchStudents;
    }

    public void setSearchStudents(SearchStudentsBean searchStudents) {
        this.searchStudents = searchStudents;
    }

    /**
     * The data entries have the same shape as getClassAllStudents' classes:
     * SearchStudentActivity casts each one to GetClassAllStudents.GetClassAllStudentsBean.DataBean.
     */
    public static class SearchStudentsBean {

        private int code;
        private String message;
        /**
         * Uses that shared class, so any change to it changes what this reply parses. The list is
         * null if the reply omits data and empty for a JSON [].
         */
        private List<GetClassAllStudents.GetClassAllStudentsBean.DataBean> data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public List<GetClassAllStudents.GetClassAllStudentsBean.DataBean> getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(List<GetClassAllStudents.GetClassAllStudentsBean.DataBean> data) {
            this.data = data;
        }
    }
}
