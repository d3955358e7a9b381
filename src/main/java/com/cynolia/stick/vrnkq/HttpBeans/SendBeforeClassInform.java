/*
 * Reply shape for sendBeforeClassInform: a wrapper whose single field carries the call's name
 * holds a bean with the server's numeric code and its message text.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class SendBeforeClassInform {

    /**
     * Stays null unless the reply or the setter fills it; test it before calling getCode().
     */
    private SendBeforeClassInformBean sendBeforeClassInform;

    public SendBeforeClassInformBean getSendBeforeClassInform() {
        return sendBeforeClassInform;
    }

    public void setSendBeforeClassInform(SendBeforeClassInformBean sendBeforeClassInform) {
        this.sendBeforeClassInform = sendBeforeClassInform;
    }

    public static class SendBeforeClassInformBean {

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
