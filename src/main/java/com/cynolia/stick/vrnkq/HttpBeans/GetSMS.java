/*
 * Holds the answer that delivers a code by SMS as a flat object: a status code, a message and a
 * DataBean carrying the code sent out.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

/**
 * Answer of the SMS host (UrlApiClient), not of the app server: the fields sit at the top level,
 * not under a method key.
 */
public class GetSMS {

    /**
     * Two different codes: this int is the status of the answer, while data.code is the text the
     * user must type.
     */
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The code sent by SMS, as text so that leading zeros stay; callers compare the typed
         * text with it.
         */
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
