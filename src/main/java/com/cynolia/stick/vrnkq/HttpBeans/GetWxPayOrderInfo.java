/*
 * Holds the parsed reply for a WeChat Pay order: a status code, a message and a DataBean of signed
 * order parameters. Gson fills it by field name, and @SerializedName covers the one key that
 * cannot be a Java field name. Values are stored as received; nothing here checks the signature or
 * any other field.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import com.google.gson.annotations.SerializedName;

public class GetWxPayOrderInfo {

    private GetWxPayOrderInfoBean getWxPayOrderInfo;

    public GetWxPayOrderInfoBean getGetWxPayOrderInfo() {
        return getWxPayOrderInfo;
    }

    public void setGetWxPayOrderInfo(GetWxPayOrderInfoBean getWxPayOrderInfo) {
        this.getWxPayOrderInfo = getWxPayOrderInfo;
    }

    public static class GetWxPayOrderInfoBean {

        private int code;
        private String message;
        /**
         * Null when the reply lacks data, so test it before reading the order fields.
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
             * Every String here is passed through unchanged, and a key missing from the reply
             * leaves its field null.
             */
            private String appid;
            private String noncestr;
            /**
             * JSON key "package", a Java keyword.
             */
            @SerializedName("package")
            private String packageX;
            private String partnerid;
            private String prepayid;
            private String sign;
            /**
             * The only non-String field. Gson reads it as an int, so a fractional value or one
             * outside int range fails the whole parse. Code that needs it as text must convert it,
             * e.g. String.valueOf(1500000000) gives "1500000000".
             */
            private int timestamp;

            public String getAppid() {
                return appid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getSign() {
                return sign;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public void setPackageX(String packageX) {
                this.packageX = packageX;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public void setTimestamp(int timestamp) {
                this.timestamp = timestamp;
            }
        }
    }
}
