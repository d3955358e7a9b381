/*
 * Holds the answer to removing a student from a class: a holder around one bean with a status code
 * and a message, and no payload. When unset, the holder is null and the code is 0.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class DeleteClassStudent {

    private DeleteClassStudentBean deleteClassStudent;

    public DeleteClassStudentBean getDeleteClassStudent() {
        return deleteClassStudent;
    }

    public void setDeleteClassStudent(DeleteClassStudentBean deleteClassStudent) {
        this.deleteClassStudent = deleteClassStudent;
    }

    public static class DeleteClassStudentBean {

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
