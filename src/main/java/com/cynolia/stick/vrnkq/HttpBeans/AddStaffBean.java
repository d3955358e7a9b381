/*
 * Holds the answer to adding staff: the outer class wraps one bean with only a status code and a
 * message.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

/**
 * Answer of addStaff. The server wraps it under "addEmployees", the key the request uses.
 */
public class AddStaffBean {

    /**
     * Stays null when the answer lacks this key, so callers check it before reading the code or
     * message.
     */
    private AddEmployeesBean addEmployees;

    public AddEmployeesBean getAddEmployees() {
        return addEmployees;
    }

    public void setAddEmployees(AddEmployeesBean addEmployees) {
        this.addEmployees = addEmployees;
    }

    public static class AddEmployeesBean {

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
