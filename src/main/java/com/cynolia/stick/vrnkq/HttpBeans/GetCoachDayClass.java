/*
 * Holds one answer listing classes with their times, status and counts: GetCoachDayClass wraps
 * GetCoachDayClassBean, whose code and message sit beside a list of DataBean classes. Each
 * DataBean is Serializable, so a single class can be handed on alone, without the list or the
 * wrapper. Times stay text while status and student count are ints, so callers parse the times but
 * compare the others directly.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.io.Serializable;
import java.util.List;

public class GetCoachDayClass {

    private GetCoachDayClassBean getCoachDayClass;

    public GetCoachDayClassBean getGetCoachDayClass() {
        return getCoachDayClass;
    }

    public void setGetCoachDayClass(GetCoachDayClassBean getCoachDayClass) {
        this.getCoachDayClass = getCoachDayClass;
    }

    public static class GetCoachDayClassBean {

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

        /**
         * Serializable because FragmentKQ hands one class to ClassDetailsActivity as the "classInfo" extra.
         */
        public static class DataBean implements Serializable {

            /**
             * The class times are epoch seconds as text; callers use Long.parseLong.
             */
            private String class_end_time;
            private String class_start_time;
            /**
             * 1 before class, 2 after class; callers compare String.valueOf(class_status).
             */
            private int class_status;
            /**
             * An int here, unlike the text counts of the other class answers; it stays 0 when the
             * answer omits it, which reads the same as a class with no students.
             */
            private int class_student_num;
            /**
             * Fields are String or int, so the whole object serializes; a new field of a
             * non-serializable type would break that unless marked transient.
             */
            private String id;
            private String name;
            /**
             * rest_class and total_class stay text; subtracting or comparing them needs parsing
             * first.
             */
            private String rest_class;
            private String total_class;

            public String getClass_end_time() {
                return class_end_time;
            }

            public String getClass_start_time() {
                return class_start_time;
            }

            /**
             * An unset status reads as 0, which is neither of the two known states.
             */
            public int getClass_status() {
                return class_status;
            }

            public int getClass_student_num() {
                return class_student_num;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getRest_class() {
                return rest_class;
            }

            public String getTotal_class() {
                return total_class;
            }

            public void setClass_end_time(String class_end_time) {
                this.class_end_time = class_end_time;
            }

            public void setClass_start_time(String class_start_time) {
                this.class_start_time = class_start_time;
            }

            public void setClass_status(int class_status) {
                this.class_status = class_status;
            }

            public void setClass_student_num(int class_student_num) {
                this.class_student_num = class_student_num;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRest_class(String rest_class) {
                this.rest_class = rest_class;
            }

            public void setTotal_class(String total_class) {
                this.total_class = total_class;
            }
        }
    }
}
