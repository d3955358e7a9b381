/*
 * Reply shape for updateEmployees: a field named after the call wraps a bean with the server's
 * numeric code and message.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class UpdateEmployees {

    /**
     * Null until the reply or the setter fills it, so test it before getCode().
     */
    private UpdateEmployeesBean updateEmployees;

    public UpdateEmployeesBean getUpdateEmployees() {
        return updateEmployees;
    }

    public void setUpdateEmployees(UpdateEmployeesBean updateEmployees) {
        this.updateEmployees = updateEmployees;
    }

    public static class UpdateEmployeesBean {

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
