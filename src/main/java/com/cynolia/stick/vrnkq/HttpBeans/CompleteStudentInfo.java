/*
 * Holds the answer to completing a student's info: an outer holder around one bean with a status
 * code and a message, and no data. Callers check the holder for null before reading the code.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class CompleteStudentInfo {

    private CompleteStudentInfoBean completeStudentInfo;

    public CompleteStudentInfoBean getCompleteStudentInfo() {
        return completeStudentInfo;
    }

    public void setCompleteStudentInfo(CompleteStudentInfoBean completeStudentInfo) {
        this.completeStudentInfo = completeStudentInfo;
    }

    public static class CompleteStudentInfoBean {

        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
