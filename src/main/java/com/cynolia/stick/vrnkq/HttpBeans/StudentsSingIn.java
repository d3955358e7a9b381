/*
 * Reply shape for studentsSingIn, read directly: a result string at the top level and a small
 * nested object that can carry an error message.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

/**
 * Unlike the other answers this one is not wrapped under the method key and has no code:
 * ret "SUCCESS" means the sign-in was saved, anything else shows data.error_msg.
 */
public class StudentsSingIn {

    private String ret;
    /**
     * Read only when ret is not "SUCCESS".
     */
    private DataBean data;

    public String getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null unless filled; data itself may also be null, so both levels need a check before the
         * message is shown.
         */
        private String error_msg;

        public String getError_msg() {
            return error_msg;
        }

        public void setError_msg(String error_msg) {
            this.error_msg = error_msg;
        }
    }
}
