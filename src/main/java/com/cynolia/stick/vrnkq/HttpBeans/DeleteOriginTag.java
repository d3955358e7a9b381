/*
 * Holds the answer to deleting an origin tag: a wrapper around one bean with a status code and a
 * message, and no data. The wrapper must be null-checked before its fields are read.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class DeleteOriginTag {

    private DeleteOriginTagBean deleteOriginTag;

    public DeleteOriginTagBean getDeleteOriginTag() {
        return deleteOriginTag;
    }

    public void setDeleteOriginTag(DeleteOriginTagBean deleteOriginTag) {
        this.deleteOriginTag = deleteOriginTag;
    }

    public static class DeleteOriginTagBean {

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
