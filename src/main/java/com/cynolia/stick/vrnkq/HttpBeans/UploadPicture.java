/*
 * Reply shape for uploadPicture, three levels deep: a wrapper field named after the call, a bean
 * with code, message and data, and inside data the uploaded image's path.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class UploadPicture {

    /**
     * Null until filled; each of the three levels can be null, so a read of the path checks them
     * in turn.
     */
    private UploadPictureBean uploadPicture;

    public UploadPictureBean getUploadPicture() {
        return uploadPicture;
    }

    public void setUploadPicture(UploadPictureBean uploadPicture) {
        this.uploadPicture = uploadPicture;
    }

    public static class UploadPictureBean {

        private int code;
        private String message;
        /**
         * Set together with code and message; a reply without it leaves no path to read.
         */
        private DataBean data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public DataBean getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            /**
             * Relative path; callers prefix it with the image host.
             */
            private String image_path;

            public String getImage_path() {
                return image_path;
            }

            public void setImage_path(String image_path) {
                this.image_path = image_path;
            }
        }
    }
}
