/*
 * Holds the answer to a phone change: one wrapped bean with just a status code and a message. When
 * unset, the wrapper is null and the code is 0, so both must be read with that in mind.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class ChangePhone {

    private ChangePhoneBean changePhone;

    public ChangePhoneBean getChangePhone() {
        return changePhone;
    }

    public void setChangePhone(ChangePhoneBean changePhone) {
        this.changePhone = changePhone;
    }

    public static class ChangePhoneBean {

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
