/*
 * Holds the parsed reply to a version check: a status code, a message and a DataBean with a
 * download address and the latest version string. Nothing here compares versions; the caller
 * parses version and decides.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class GetVersion {

    private GetVersionBean getVersion;

    public GetVersionBean getGetVersion() {
        return getVersion;
    }

    public void setGetVersion(GetVersionBean getVersion) {
        this.getVersion = getVersion;
    }

    public static class GetVersionBean {

        private int code;
        private String message;
        /**
         * Null if the reply has no data, so test it before reading version.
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

            private String down_url;
            /**
             * Read with Double.parseDouble, so it must be a plain number such as "1.2".
             */
            private String version;

            public String getDown_url() {
                return down_url;
            }

            /**
             * Because the text is read as a double, "1.10" becomes 1.1 and counts as lower than
             * "1.9", and a three-part string such as "1.2.3" throws NumberFormatException.
             */
            public String getVersion() {
                return version;
            }

            public void setDown_url(String down_url) {
                this.down_url = down_url;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }
}
