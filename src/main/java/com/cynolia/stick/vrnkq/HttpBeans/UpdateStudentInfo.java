/*
 * Reply shape for updateStudentInfo: a field named after the call wraps a bean with code, message
 * and an untyped data value.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class UpdateStudentInfo {

    /**
     * Null unless the reply or the setter fills it.
     */
    private UpdateStudentInfoBean updateStudentInfo;

    public UpdateStudentInfoBean getUpdateStudentInfo() {
        return updateStudentInfo;
    }

    public void setUpdateStudentInfo(UpdateStudentInfoBean updateStudentInfo) {
        this.updateStudentInfo = updateStudentInfo;
    }

    /**
     * Callers only test data for null, so any non-null value counts as success.
     */
    public static class UpdateStudentInfoBean {

        private int code;
        private String message;
        /**
         * Any JSON value can land here, so a caller that wants its contents must cast and inspect
         * it itself.
         */
        private Object data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Object getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
