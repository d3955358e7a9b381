/*
 * Reply shape for updateCoach: a field named after the call wraps a bean with the server's numeric
 * code and message.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class UpdateCoach {

    /**
     * Null until filled; check it before reading the code.
     */
    private UpdateCoachBean updateCoach;

    public UpdateCoachBean getUpdateCoach() {
        return updateCoach;
    }

    public void setUpdateCoach(UpdateCoachBean updateCoach) {
        this.updateCoach = updateCoach;
    }

    public static class UpdateCoachBean {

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
