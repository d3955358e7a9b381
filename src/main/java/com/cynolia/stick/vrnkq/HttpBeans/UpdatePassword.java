/*
 * Reply shape for updatePassword: a field named after the call wraps a bean with the server's
 * numeric code and message.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class UpdatePassword {

    /**
     * Null until the reply or the setter fills it, so test it before getCode().
     */
    private UpdatePasswordBean updatePassword;

    public UpdatePasswordBean getUpdatePassword() {
        return updatePassword;
    }

    public void setUpdatePassword(UpdatePasswordBean updatePassword) {
        this.updatePassword = updatePassword;
    }

    public static class UpdatePasswordBean {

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
