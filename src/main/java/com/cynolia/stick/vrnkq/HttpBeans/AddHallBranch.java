/*
 * Holds the answer to adding a branch to a hall, wrapping one bean of status code, message and
 * untyped data. The outer getter returns null until a bean is set, which callers must allow for
 * before reading inside.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class AddHallBranch {

    private AddHallBranchBean addHallBranch;

    public AddHallBranchBean getAddHallBranch() {
        return addHallBranch;
    }

    public void setAddHallBranch(AddHallBranchBean addHallBranch) {
        this.addHallBranch = addHallBranch;
    }

    /**
     * Callers only test data for null, so any non-null value counts as success.
     */
    public static class AddHallBranchBean {

        /**
         * Primitive int, so it reads 0 when never set.
         */
        private int code;
        private String message;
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
