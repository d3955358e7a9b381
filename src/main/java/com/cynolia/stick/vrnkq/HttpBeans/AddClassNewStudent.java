/*
 * Holds the answer to adding a new student to a class: a wrapper around a bean with only a status
 * code and a message, and no payload. The wrapper is null until set, so callers check it first.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class AddClassNewStudent {

    private AddClassNewStudentBean addClassNewStudent;

    public AddClassNewStudentBean getAddClassNewStudent() {
        return addClassNewStudent;
    }

    public void setAddClassNewStudent(AddClassNewStudentBean addClassNewStudent) {
        this.addClassNewStudent = addClassNewStudent;
    }

    public static class AddClassNewStudentBean {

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
