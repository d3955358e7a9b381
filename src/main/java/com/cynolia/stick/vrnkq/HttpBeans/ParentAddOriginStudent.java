/*
 * Holds the parsed reply of the parentAddOriginStudent request: a status code, a message and a
 * list whose size alone matters.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class ParentAddOriginStudent {

    private ParentAddOriginStudentBean parentAddOriginStudent;

    public ParentAddOriginStudentBean getParentAddOriginStudent() {
        return parentAddOriginStudent;
    }

    public void setParentAddOriginStudent(ParentAddOriginStudentBean parentAddOriginStudent) {
        this.parentAddOriginStudent = parentAddOriginStudent;
    }

    /**
     * Success needs data to be a non-empty list; its entries are not read.
     */
    public static class ParentAddOriginStudentBean {

        private int code;
        private String message;
        /**
         * Typed as Object because the entries are not read; Gson turns JSON objects in it into
         * maps. A missing key leaves null, which is not the non-empty list that success needs, so
         * test for null before isEmpty.
         */
        private List<Object> data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public List<Object> getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(List<Object> data) {
            this.data = data;
        }
    }
}
