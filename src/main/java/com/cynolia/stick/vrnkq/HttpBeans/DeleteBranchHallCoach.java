/*
 * Holds the answer to removing a coach from a branch hall, as a wrapper around one bean with a
 * status code and a message. No payload is kept, so the result shows only in those two fields.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class DeleteBranchHallCoach {

    private DeleteBranchHallCoachBean deleteBranchHallCoach;

    public DeleteBranchHallCoachBean getDeleteBranchHallCoach() {
        return deleteBranchHallCoach;
    }

    public void setDeleteBranchHallCoach(DeleteBranchHallCoachBean deleteBranchHallCoach) {
        this.deleteBranchHallCoach = deleteBranchHallCoach;
    }

    public static class DeleteBranchHallCoachBean {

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
