/*
 * Holds the answer to adding user device tokens: a wrapper around one bean that carries only a
 * status code and a message, with no payload. The wrapper stays null until set, so it is checked
 * first.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class AddUserDeviceTokens {

    private AddUserDeviceTokensBean addUserDeviceTokens;

    public AddUserDeviceTokensBean getAddUserDeviceTokens() {
        return addUserDeviceTokens;
    }

    public void setAddUserDeviceTokens(AddUserDeviceTokensBean addUserDeviceTokens) {
        this.addUserDeviceTokens = addUserDeviceTokens;
    }

    public static class AddUserDeviceTokensBean {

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
