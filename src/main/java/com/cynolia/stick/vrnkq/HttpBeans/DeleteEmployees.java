/*
 * Holds the answer to deleting employees: one wrapped bean carrying only a status code and a
 * message. Setters overwrite without checks, and the wrapper stays null until set.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class DeleteEmployees {

    private DeleteEmployeesBean deleteEmployees;

    public DeleteEmployeesBean getDeleteEmployees() {
        return deleteEmployees;
    }

    public void setDeleteEmployees(DeleteEmployeesBean deleteEmployees) {
        this.deleteEmployees = deleteEmployees;
    }

    public static class DeleteEmployeesBean {

        /**
         * Reads 0 when the answer sets no code.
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
