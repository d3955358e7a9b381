/*
 * Holds the list of taekwondo dan grades: an outer holder wraps one bean with a status code, a
 * message and a list of id and name pairs. Both values stay text, and callers null-check the
 * holder and the list before reading.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class GetAllTaekwondoDan {

    private GetAllTaekwondoDanBean getAllTaekwondoDan;

    public GetAllTaekwondoDanBean getGetAllTaekwondoDan() {
        return getAllTaekwondoDan;
    }

    public void setGetAllTaekwondoDan(GetAllTaekwondoDanBean getAllTaekwondoDan) {
        this.getAllTaekwondoDan = getAllTaekwondoDan;
    }

    public static class GetAllTaekwondoDanBean {

        private int code;
        private String message;
        /**
         * Null when absent; an empty list means no grades were returned.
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

        public static class DataBean {

            /**
             * Kept as text; compare with equals, and parse it only where a number is needed.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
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
