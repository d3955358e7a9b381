/*
 * Reply shape for the sendAfterClassInform call: the outer object holds one field named after the
 * call, and the nested bean carries the numeric code and text message the server sends back.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class SendAfterClassInform {

    /**
     * Null until the reply or the setter fills it, so check it before reading the code.
     */
    private SendAfterClassInformBean sendAfterClassInform;

    public SendAfterClassInformBean getSendAfterClassInform() {
        return sendAfterClassInform;
    }

    public void setSendAfterClassInform(SendAfterClassInformBean sendAfterClassInform) {
        this.sendAfterClassInform = sendAfterClassInform;
    }

    public static class SendAfterClassInformBean {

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
