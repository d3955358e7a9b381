/*
 * Models the response listing a hall's coaches in groups: an outer wrapper holds a status envelope
 * whose data is a list of groups, and each group has an id, a name and its own list of coach
 * records. Only the coach records implement Serializable; the wrapper, envelope and group classes
 * do not, so single coaches can go through Java serialization but the whole response cannot.
 * Values move in through setters and out through getters unchanged, with no checks or derived
 * fields.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.io.Serializable;
import java.util.List;

public class GetHallAllCoach {

    /**
     * The wrapper's only field, null until the setter is called.
     */
    private GetHallAllCoachBean getHallAllCoach;

    public GetHallAllCoachBean getGetHallAllCoach() {
        return getHallAllCoach;
    }

    public void setGetHallAllCoach(GetHallAllCoachBean getHallAllCoach) {
        this.getHallAllCoach = getHallAllCoach;
    }

    public static class GetHallAllCoachBean {

        private int code;
        private String message;
        private int time;
        /**
         * Groups in the order they were set. The list may be null or empty, and readers have to
         * allow for both.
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
         * A group keyed by id and name that owns the coaches listed under it. The coach list is
         * null if it was never set.
         */
        public static class DataBean {

            private String id;
            private String name;
            private List<CoachesBean> coaches;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<CoachesBean> getCoaches() {
                return coaches;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setCoaches(List<CoachesBean> coaches) {
                this.coaches = coaches;
            }

            /**
             * One coach record. Its Serializable marker only holds up at write time if every field
             * value is serializable, which matters for the Object-typed fields, whose runtime type
             * depends on what was assigned.
             */
            public static class CoachesBean implements Serializable {

                /**
                 * account, birthday, openid and score are typed Object, so any value can be stored
                 * in them. Readers have to check the runtime type before casting.
                 */
                private Object account;
                private String age;
                private Object birthday;
                private String branch_hall_id;
                /**
                 * Unlike its neighbours, this field has a getter but no setter. It gets a value
                 * only through direct field access, such as a reflection-based mapper; code that
                 * fills the bean through setters leaves it null.
                 */
                private String class_ids;
                private String create_time;
                private String description;
                private String hall_id;
                private String id;
                /**
                 * is_complete, level and age are held as Strings, so any numeric or flag check
                 * needs the reader to parse them first.
                 */
                private String is_complete;
                private String level;
                private String logo_path;
                private String name;
                private Object openid;
                private String password;
                private String phone;
                private Object score;
                private String sex;

                public Object getAccount() {
                    return account;
                }

                public String getAge() {
                    return age;
                }

                public Object getBirthday() {
                    return birthday;
                }

                public String getBranch_hall_id() {
                    return branch_hall_id;
                }

                public String getClass_ids() {
                    return class_ids;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public String getDescription() {
                    return description;
                }

                public String getHall_id() {
                    return hall_id;
                }

                public String getId() {
                    return id;
                }

                public String getIs_complete() {
                    return is_complete;
                }

                public String getLevel() {
                    return level;
                }

                public String getLogo_path() {
                    return logo_path;
                }

                public String getName() {
                    return name;
                }

                public Object getOpenid() {
                    return openid;
                }

                public String getPassword() {
                    return password;
                }

                public String getPhone() {
                    return phone;
                }

                public Object getScore() {
                    return score;
                }

                public String getSex() {
                    return sex;
                }

                public void setAccount(Object account) {
                    this.account = account;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public void setBirthday(Object birthday) {
                    this.birthday = birthday;
                }

                public void setBranch_hall_id(String branch_hall_id) {
                    this.branch_hall_id = branch_hall_id;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setHall_id(String hall_id) {
                    this.hall_id = hall_id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setIs_complete(String is_complete) {
                    this.is_complete = is_complete;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public void setLogo_path(String logo_path) {
                    this.logo_path = logo_path;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setOpenid(Object openid) {
                    this.openid = openid;
                }

                public void setPassword(String password) {
                    this.password = password;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public void setScore(Object score) {
                    this.score = score;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }
            }
        }
    }
}
