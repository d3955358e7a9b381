/*
 * Holds the list of branch halls: an outer holder wraps one bean with a status code, a message and
 * a list of hall entries. Each entry carries address parts, a description, the manager, contact
 * details and an id, all as text, and it is Serializable so the whole list can be passed between
 * screens. Nothing here parses or checks values, so readers of id must cope with non-numeric text.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.io.Serializable;
import java.util.List;

public class GetAllBranchHall {

    private GetAllBranchHallBean getAllBranchHall;

    public GetAllBranchHallBean getGetAllBranchHall() {
        return getAllBranchHall;
    }

    public void setGetAllBranchHall(GetAllBranchHallBean getAllBranchHall) {
        this.getAllBranchHall = getAllBranchHall;
    }

    public static class GetAllBranchHallBean {

        private int code;
        private String message;
        /**
         * Null when the answer lacks it; when it is passed as an extra, the list instance itself
         * has to be serializable too, not only its entries.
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
         * Serializable because the list is handed to AddStaffActivity as the "branchList" extra.
         */
        public static class DataBean implements Serializable {

            /**
             * The location is split over address, area, city and province; joining them for
             * display is left to the caller.
             */
            private String address;
            private String area;
            private String city;
            private String description;
            /**
             * Numeric text; BranchHallListActivity reads it with Integer.parseInt.
             */
            private String id;
            private String manager_name;
            private String name;
            private String phone;
            private String province;

            public String getAddress() {
                return address;
            }

            public String getArea() {
                return area;
            }

            public String getCity() {
                return city;
            }

            public String getDescription() {
                return description;
            }

            /**
             * Returns the raw text; a value like "12" parses to 12, while empty or non-numeric
             * text makes Integer.parseInt throw NumberFormatException.
             */
            public String getId() {
                return id;
            }

            public String getManager_name() {
                return manager_name;
            }

            public String getName() {
                return name;
            }

            /**
             * Text, so leading zeros and separators are kept.
             */
            public String getPhone() {
                return phone;
            }

            public String getProvince() {
                return province;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            /**
             * No check here, so any text set is what later parsing sees.
             */
            public void setId(String id) {
                this.id = id;
            }

            public void setManager_name(String manager_name) {
                this.manager_name = manager_name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setProvince(String province) {
                this.province = province;
            }
        }
    }
}
