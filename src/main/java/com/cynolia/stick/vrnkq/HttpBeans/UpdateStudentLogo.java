/*
 * Reply shape for updateStudentLogo: a field named after the call wraps a bean with the server's
 * numeric code and message.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class UpdateStudentLogo {

    /**
     * Null until the reply or the setter fills it; callers reach code and message only through it.
     */
    private UpdateStudentLogoBean updateStudentLogo;

    public UpdateStudentLogoBean getUpdateStudentLogo() {
        return updateStudentLogo;
    }

    public void setUpdateStudentLogo(UpdateStudentLogoBean updateStudentLogo) {
        this.updateStudentLogo = updateStudentLogo;
    }

    public static class UpdateStudentLogoBean {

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
