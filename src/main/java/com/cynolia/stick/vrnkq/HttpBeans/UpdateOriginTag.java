/*
 * Reply shape for updateOriginTag: a field named after the call wraps a bean with the server's
 * numeric code and message.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class UpdateOriginTag {

    /**
     * Null until the reply or the setter fills it, so test it before getCode().
     */
    private UpdateOriginTagBean updateOriginTag;

    public UpdateOriginTagBean getUpdateOriginTag() {
        return updateOriginTag;
    }

    public void setUpdateOriginTag(UpdateOriginTagBean updateOriginTag) {
        this.updateOriginTag = updateOriginTag;
    }

    public static class UpdateOriginTagBean {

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
