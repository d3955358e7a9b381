/*
 * Holds the coaches of a branch: an outer holder wraps one bean with a status code, a message and
 * a list of coach entries. Each entry keeps its fields as text plus a client-side checked flag,
 * and it is Serializable so a chosen entry can travel as an extra. Callers null-check the holder
 * and the list first.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.io.Serializable;
import java.util.List;

public class GetAllBranchCoach {

    private GetAllBranchCoachBean getAllBranchCoach;

    public GetAllBranchCoachBean getGetAllBranchCoach() {
        return getAllBranchCoach;
    }

    public void setGetAllBranchCoach(GetAllBranchCoachBean getAllBranchCoach) {
        this.getAllBranchCoach = getAllBranchCoach;
    }

    public static class GetAllBranchCoachBean {

        private int code;
        private String message;
        /**
         * Null when absent; an empty list means no coaches were returned.
         */
        private List<DataBean> data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Serializable because chosen coaches go back to the caller in the "data" extra.
         */
        public static class DataBean implements Serializable {

            /**
             * Epoch seconds as text; callers parse it.
             */
            private String create_time;
            private String hall_name;
            /**
             * Kept as text; compare with equals.
             */
            private String id;
            /**
             * A path string kept as is; turning it into a full address or an image is left to the
             * caller.
             */
            private String logo_path;
            private String name;
            /**
             * Text, so leading zeros and symbols survive unchanged.
             */
            private String phone;
            /**
             * Selection state kept on the client, not part of the answer.
             */
            private boolean checked;

            public String getCreate_time() {
                return create_time;
            }

            public String getHall_name() {
                return hall_name;
            }

            public String getId() {
                return id;
            }

            public String getLogo_path() {
                return logo_path;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            /**
             * False until the client sets it, since the answer never carries it.
             */
            public boolean isChecked() {
                return checked;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setHall_name(String hall_name) {
                this.hall_name = hall_name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLogo_path(String logo_path) {
                this.logo_path = logo_path;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            /**
             * Changes the entry in place; because the class is Serializable and the field is not
             * transient, this flag also travels when the entry is passed on.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
