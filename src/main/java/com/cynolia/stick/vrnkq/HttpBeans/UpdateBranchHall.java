/*
 * Reply shape for updateBranchHall: one field named after the call wraps a bean holding the
 * server's numeric code and message.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class UpdateBranchHall {

    /**
     * Null until the reply or the setter fills it; callers reach code and message only through it.
     */
    private UpdateBranchHallBean updateBranchHall;

    public UpdateBranchHallBean getUpdateBranchHall() {
        return updateBranchHall;
    }

    public void setUpdateBranchHall(UpdateBranchHallBean updateBranchHall) {
        this.updateBranchHall = updateBranchHall;
    }

    public static class UpdateBranchHallBean {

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
