/*
 * Holds one class's timetable: the outer holder wraps one bean whose data is an object, not a
 * list, and that object holds the timetable rows. Each row gives a weekday digit and start and end
 * times as text. Reading a row takes null checks on the holder, the data and the list.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class GetClass {

    /**
     * The getter for this field is getGetClass, which keeps it apart from Object.getClass().
     */
    private GetClassBean getClass;

    public GetClassBean getGetClass() {
        return getClass;
    }

    public void setGetClass(GetClassBean getClass) {
        this.getClass = getClass;
    }

    public static class GetClassBean {

        private int code;
        private String message;
        /**
         * A single object rather than the list used by the other list answers; null when the
         * answer has no data.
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
             * Null when absent, so check it before iterating.
             */
            private List<ClassTimeTableBean> class_time_table;

            public List<ClassTimeTableBean> getClass_time_table() {
                return class_time_table;
            }

            public void setClass_time_table(List<ClassTimeTableBean> class_time_table) {
                this.class_time_table = class_time_table;
            }

            public static class ClassTimeTableBean {

                /**
                 * Weekday digit "1" to "7"; the times are epoch seconds as text.
                 */
                private String class_day;
                /**
                 * Parse before comparing with the start time, because string order differs from
                 * numeric order: "900" sorts after "3600" as text but is smaller as a number.
                 */
                private String class_end_time;
                private String class_start_time;

                public String getClass_day() {
                    return class_day;
                }

                public String getClass_end_time() {
                    return class_end_time;
                }

                public String getClass_start_time() {
                    return class_start_time;
                }

                public void setClass_day(String class_day) {
                    this.class_day = class_day;
                }

                public void setClass_end_time(String class_end_time) {
                    this.class_end_time = class_end_time;
                }

                public void setClass_start_time(String class_start_time) {
                    this.class_start_time = class_start_time;
                }
            }
        }
    }
}
