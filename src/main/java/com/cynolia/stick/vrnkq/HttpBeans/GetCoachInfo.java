/*
 * Holds one answer describing a single person and their hall: GetCoachInfo wraps GetCoachInfoBean,
 * whose data is one DataBean object, not a list as in the listing answers. DataBean carries a
 * name, a picture path and the hall name and address, all as text.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class GetCoachInfo {

    private GetCoachInfoBean getCoachInfo;

    public GetCoachInfoBean getGetCoachInfo() {
        return getCoachInfo;
    }

    public void setGetCoachInfo(GetCoachInfoBean getCoachInfo) {
        this.getCoachInfo = getCoachInfo;
    }

    public static class GetCoachInfoBean {

        private int code;
        private String message;
        /**
         * A single object, so an answer without data leaves it null rather than empty, and reading
         * a field of it then throws NullPointerException.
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

            private String hall_address;
            private String hall_name;
            /**
             * Kept as given; whether it is a full address or a path to join with a host is left to
             * the caller.
             */
            private String logo_path;
            private String name;

            public String getHall_address() {
                return hall_address;
            }

            public String getHall_name() {
                return hall_name;
            }

            public String getLogo_path() {
                return logo_path;
            }

            public String getName() {
                return name;
            }

            public void setHall_address(String hall_address) {
                this.hall_address = hall_address;
            }

            public void setHall_name(String hall_name) {
                this.hall_name = hall_name;
            }

            public void setLogo_path(String logo_path) {
                this.logo_path = logo_path;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
