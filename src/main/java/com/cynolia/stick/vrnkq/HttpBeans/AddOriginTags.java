/*
 * Holds the answer to adding origin tags: one wrapped bean with a status code, a message and a
 * payload typed as Object. Each setter simply replaces its field, so the last value set wins.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class AddOriginTags {

    private AddOriginTagsBean addOriginTags;

    public AddOriginTagsBean getAddOriginTags() {
        return addOriginTags;
    }

    public void setAddOriginTags(AddOriginTagsBean addOriginTags) {
        this.addOriginTags = addOriginTags;
    }

    /**
     * Callers only test data for null, so any non-null value counts as success.
     */
    public static class AddOriginTagsBean {

        private int code;
        private String message;
        /**
         * Object, so lists, maps or scalars alike fit here without a cast when stored.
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
