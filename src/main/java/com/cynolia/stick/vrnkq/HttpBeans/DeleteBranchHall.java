/*
 * Holds the answer to deleting a branch hall: a wrapper whose one bean has only a status code and
 * a message. Each setter overwrites its field; nothing is checked or derived.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class DeleteBranchHall {

    private DeleteBranchHallBean deleteBranchHall;

    public DeleteBranchHallBean getDeleteBranchHall() {
        return deleteBranchHall;
    }

    public void setDeleteBranchHall(DeleteBranchHallBean deleteBranchHall) {
        this.deleteBranchHall = deleteBranchHall;
    }

    public static class DeleteBranchHallBean {

        /**
         * Primitive, so it is 0 when never set.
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
