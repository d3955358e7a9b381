/*
 * Holds one answer listing class cards: GetClassCard wraps GetClassCardBean, whose code and
 * message sit beside a list of DataBean entries of id, name and class_times. Nothing is checked or
 * derived; every value is stored and returned as given.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class GetClassCard {

    private GetClassCardBean getClassCard;

    public GetClassCardBean getGetClassCard() {
        return getClassCard;
    }

    public void setGetClassCard(GetClassCardBean getClassCard) {
        this.getClassCard = getClassCard;
    }

    public static class GetClassCardBean {

        private int code;
        private String message;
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

        public static class DataBean {

            /**
             * Kept as text, so a caller that needs a number parses it and must handle empty or
             * non-numeric values.
             */
            private String class_times;
            /**
             * Ids are text too, so they are compared with equals, not ==.
             */
            private String id;
            private String name;

            public String getClass_times() {
                return class_times;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setClass_times(String class_times) {
                this.class_times = class_times;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
