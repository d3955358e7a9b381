/*
 * Holds the answer to a find-password request: one wrapped bean with only a status code and a
 * message. With no payload, the outcome shows only in those two fields, and a missing code reads
 * as 0.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class FindPassword {

    private FindPasswordBean findPassword;

    public FindPasswordBean getFindPassword() {
        return findPassword;
    }

    public void setFindPassword(FindPasswordBean findPassword) {
        this.findPassword = findPassword;
    }

    public static class FindPasswordBean {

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
