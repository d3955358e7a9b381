/*
 * Holds the parsed reply to a hall registration, which has only a status code and a message and no
 * data; an outer field named for the wrapping JSON key holds it, and a missing code reads as 0.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class HallRegister {

    private HallRegisterBean hallRegister;

    public HallRegisterBean getHallRegister() {
        return hallRegister;
    }

    public void setHallRegister(HallRegisterBean hallRegister) {
        this.hallRegister = hallRegister;
    }

    public static class HallRegisterBean {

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
