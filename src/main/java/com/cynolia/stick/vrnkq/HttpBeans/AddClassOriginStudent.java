/*
 * Wraps one bean carrying the status code and message of an add-class-origin-student answer; there
 * is no data field, so the outcome can only be judged from the code or the message.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class AddClassOriginStudent {

    private AddClassOriginStudentBean addClassOriginStudent;

    public AddClassOriginStudentBean getAddClassOriginStudent() {
        return addClassOriginStudent;
    }

    public void setAddClassOriginStudent(AddClassOriginStudentBean addClassOriginStudent) {
        this.addClassOriginStudent = addClassOriginStudent;
    }

    public static class AddClassOriginStudentBean {

        /**
         * Primitive, so an answer lacking a code leaves 0 here.
         */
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
