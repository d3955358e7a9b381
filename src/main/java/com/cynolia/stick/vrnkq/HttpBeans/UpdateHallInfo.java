/*
 * Reply shape for updateHallInfo: a field named after the call wraps a bean with the server's
 * numeric code and message.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class UpdateHallInfo {

    /**
     * Null until the reply or the setter fills it, so test it before getCode().
     */
    private UpdateHallInfoBean updateHallInfo;

    public UpdateHallInfoBean getUpdateHallInfo() {
        return updateHallInfo;
    }

    public void setUpdateHallInfo(UpdateHallInfoBean updateHallInfo) {
        this.updateHallInfo = updateHallInfo;
    }

    public static class UpdateHallInfoBean {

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
