/*
 * Holds the answer to adding a coach to a branch hall: the outer object wraps one bean carrying a
 * status code, a message and an untyped payload. getAddBranchHallCoach stays null until set, so
 * check it before reading the inner fields.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class AddBranchHallCoach {

    private AddBranchHallCoachBean addBranchHallCoach;

    public AddBranchHallCoachBean getAddBranchHallCoach() {
        return addBranchHallCoach;
    }

    public void setAddBranchHallCoach(AddBranchHallCoachBean addBranchHallCoach) {
        this.addBranchHallCoach = addBranchHallCoach;
    }

    /**
     * Callers only test data for null, so any non-null value counts as success.
     */
    public static class AddBranchHallCoachBean {

        private int code;
        private String message;
        /**
         * Declared as Object so a payload of any shape is held without typed parsing.
         */
        private Object data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Object getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
