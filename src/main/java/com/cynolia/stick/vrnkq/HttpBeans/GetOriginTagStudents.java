/*
 * Holds the response listing students attached to a tag: a wrapper with one envelope field (code,
 * message, time) whose data is a flat list of student records. None of these classes implements
 * Serializable or an adapter entity interface. They are plain containers filled through setters
 * and read through getters, with no checks or derived values.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class GetOriginTagStudents {

    private GetOriginTagStudentsBean getOriginTagStudents;

    public GetOriginTagStudentsBean getGetOriginTagStudents() {
        return getOriginTagStudents;
    }

    public void setGetOriginTagStudents(GetOriginTagStudentsBean getOriginTagStudents) {
        this.getOriginTagStudents = getOriginTagStudents;
    }

    public static class GetOriginTagStudentsBean {

        private int code;
        private String message;
        private int time;
        /**
         * Students in the order they were set. The list is null when never set, so readers must
         * check before iterating.
         */
        private List<DataBean> data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int getTime() {
            return time;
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

        public void setTime(int time) {
            this.time = time;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One student record in which every field is stored as a String.
         */
        public static class DataBean {

            private String account;
            private String age;
            private String card_id;
            /**
             * dan_rank, age and is_class are text, so any ordering or flag test needs the reader
             * to parse them.
             */
            private String dan_rank;
            private String hall_id;
            private String id;
            private String identity_id;
            private String is_class;
            private String logo_path;
            private String name;
            private String parent_name;
            private String phone;
            private String sex;
            /**
             * tag_id links the student to a tag by id. Nothing here compares it with any tag.
             */
            private String tag_id;

            /**
             * Declared to return Object although the field and setAccount use String. Callers get
             * the String value back but must cast it before using String methods.
             */
            public Object getAccount() {
                return account;
            }

            public String getAge() {
                return age;
            }

            /**
             * Like account, the card id is stored as a String but returned as Object, so a cast is
             * needed to treat it as text.
             */
            public Object getCard_id() {
                return card_id;
            }

            public String getDan_rank() {
                return dan_rank;
            }

            public String getHall_id() {
                return hall_id;
            }

            public String getId() {
                return id;
            }

            public String getIdentity_id() {
                return identity_id;
            }

            public String getIs_class() {
                return is_class;
            }

            public String getLogo_path() {
                return logo_path;
            }

            public String getName() {
                return name;
            }

            public String getParent_name() {
                return parent_name;
            }

            public String getPhone() {
                return phone;
            }

            public String getSex() {
                return sex;
            }

            public String getTag_id() {
                return tag_id;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public void setCard_id(String card_id) {
                this.card_id = card_id;
            }

            public void setDan_rank(String dan_rank) {
                this.dan_rank = dan_rank;
            }

            public void setHall_id(String hall_id) {
                this.hall_id = hall_id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIdentity_id(String identity_id) {
                this.identity_id = identity_id;
            }

            public void setIs_class(String is_class) {
                this.is_class = is_class;
            }

            public void setLogo_path(String logo_path) {
                this.logo_path = logo_path;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setParent_name(String parent_name) {
                this.parent_name = parent_name;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setTag_id(String tag_id) {
                this.tag_id = tag_id;
            }
        }
    }
}
