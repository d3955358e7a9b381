/*
 * Holds the response for a fees detail lookup as plain mutable beans: an outer wrapper whose
 * single field carries a status envelope (code, message, time), and a data record for one order
 * that in turn lists its line items. Values go in through the setters and come out of the getters
 * unchanged; nothing here validates, computes or links them. Every level implements Serializable,
 * so the whole tree can be written through Java serialization as long as the runtime list object
 * assigned to the list field is serializable too.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.io.Serializable;
import java.util.List;

public class GetFeesDetailByInformId implements Serializable {

    /**
     * The wrapper's only state. It stays null until the setter runs, so anyone reading the
     * envelope has to check for null first.
     */
    private GetFeesDetailByInformIdBean getFeesDetailByInformId;

    public GetFeesDetailByInformIdBean getGetFeesDetailByInformId() {
        return getFeesDetailByInformId;
    }

    public void setGetFeesDetailByInformId(GetFeesDetailByInformIdBean getFeesDetailByInformId) {
        this.getFeesDetailByInformId = getFeesDetailByInformId;
    }

    public static class GetFeesDetailByInformIdBean implements Serializable{

        /**
         * Envelope fields are stored as given. No method here looks at code or message, so
         * deciding whether a call succeeded is left to whoever reads them.
         */
        private int code;
        private DataBean data;
        private String message;
        private int time;

        public int getCode() {
            return code;
        }

        public DataBean getData() {
            return data;
        }

        public String getMessage() {
            return message;
        }

        public int getTime() {
            return time;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public static class DataBean implements Serializable{

            private String activity_name;
            private String activity_start_time;
            private String detailed_address;
            private String id;
            private String order_info;
            private String order_no;
            private String status;
            private String student_name;
            /**
             * The order total is a double while each line item's fees is a String. Comparing or
             * summing them needs parsing first, and nothing here checks that the items add up to
             * this total.
             */
            private double total_money;
            /**
             * Line items of the order, left null when never set. The getter hands out the stored
             * list itself, so changes made through it alter this bean.
             */
            private List<ListBean> list;

            public String getActivity_name() {
                return activity_name;
            }

            public String getActivity_start_time() {
                return activity_start_time;
            }

            public String getDetailed_address() {
                return detailed_address;
            }

            public String getId() {
                return id;
            }

            public String getOrder_info() {
                return order_info;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getStatus() {
                return status;
            }

            public String getStudent_name() {
                return student_name;
            }

            public double getTotal_money() {
                return total_money;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setActivity_name(String activity_name) {
                this.activity_name = activity_name;
            }

            public void setActivity_start_time(String activity_start_time) {
                this.activity_start_time = activity_start_time;
            }

            public void setDetailed_address(String detailed_address) {
                this.detailed_address = detailed_address;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setOrder_info(String order_info) {
                this.order_info = order_info;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setStudent_name(String student_name) {
                this.student_name = student_name;
            }

            public void setTotal_money(double total_money) {
                this.total_money = total_money;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One line item: an item name and its fee, both kept as text exactly as set.
             */
            public static class ListBean implements Serializable{

                private String activity_item_name;
                private String fees;

                public String getActivity_item_name() {
                    return activity_item_name;
                }

                public String getFees() {
                    return fees;
                }

                public void setActivity_item_name(String activity_item_name) {
                    this.activity_item_name = activity_item_name;
                }

                public void setFees(String fees) {
                    this.fees = fees;
                }
            }
        }
    }
}
