/*
 * Holds the answer to deleting a class: one wrapped bean of status code and message. The wrapper
 * getter returns null until set, so callers guard it before reading.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class DeleteClass {

    private DeleteClassBean deleteClass;

    public DeleteClassBean getDeleteClass() {
        return deleteClass;
    }

    public void setDeleteClass(DeleteClassBean deleteClass) {
        this.deleteClass = deleteClass;
    }

    public static class DeleteClassBean {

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
