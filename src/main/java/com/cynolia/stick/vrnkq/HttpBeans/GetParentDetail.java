/*
 * Holds one answer describing a single parent record: GetParentDetail wraps GetParentDetailBean,
 * whose data is one DataBean with name, address and hall_name, all text. It has the same code,
 * message and data layout as the other single-object answers, with no checks or conversions.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class GetParentDetail {

    private GetParentDetailBean getParentDetail;

    public GetParentDetailBean getGetParentDetail() {
        return getParentDetail;
    }

    public void setGetParentDetail(GetParentDetailBean getParentDetail) {
        this.getParentDetail = getParentDetail;
    }

    public static class GetParentDetailBean {

        private int code;
        private String message;
        /**
         * Null until set, while the int code reads 0 when absent; data needs a null check before
         * its fields are read.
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
             * This address belongs to the record itself, whereas GetCoachInfo names its field
             * hall_address.
             */
            private String address;
            private String hall_name;
            private String name;

            public String getAddress() {
                return address;
            }

            public String getHall_name() {
                return hall_name;
            }

            public String getName() {
                return name;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setHall_name(String hall_name) {
                this.hall_name = hall_name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
