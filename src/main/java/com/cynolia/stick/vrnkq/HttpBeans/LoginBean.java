/*
 * Holds the parsed login reply: an outer field under the request's key, then a status code, a
 * message and a DataBean describing the roles the account may act in. Main halls and branch halls
 * come as lists, while a coach and a parent come as single objects; each is a plain set of String
 * fields. Nothing here decides which role applies; callers inspect which parts are present.
 * Getters return the stored objects and lists themselves, so a change made through them is seen by
 * every later reader of the bean.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

/**
 * Answer of login. The server wraps it under "userLogin", the key the request uses.
 */
public class LoginBean {

    /**
     * Null if the reply's wrapping key is not userLogin, because Gson matches the key to this
     * field's name.
     */
    private UserLoginBean userLogin;

    /**
     * Every login detail is reached through this one getter, so callers must null-check its result
     * first.
     */
    public UserLoginBean getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(UserLoginBean userLogin) {
        this.userLogin = userLogin;
    }

    public static class UserLoginBean {

        /**
         * An int, so a reply that omits it reads as 0.
         */
        private int code;
        private String message;
        /**
         * Null when the reply omits data, so it must be tested before any role is read.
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

        /**
         * Each role the account has; a role the account lacks is absent (null).
         */
        public static class DataBean {

            /**
             * A list, so the reply may hold several branch halls. A JSON [] gives an empty list
             * rather than null, so a role test needs both a null check and isEmpty.
             */
            private List<BranchHallBean> branch_hall;
            /**
             * A single object rather than a list, so at most one coach record fits. A JSON array
             * under this key fails the parse.
             */
            private CoachBean coach;
            /**
             * Parsed the same way as branch_hall, so the same null and empty checks apply.
             */
            private List<MainHallBean> main_hall;
            /**
             * A single object like coach, carrying its own class and hall ids as text.
             */
            private ParentBean parent;

            /**
             * Returns the stored list itself, not a copy, so sorting or clearing it changes this
             * bean.
             */
            public List<BranchHallBean> getBranch_hall() {
                return branch_hall;
            }

            public CoachBean getCoach() {
                return coach;
            }

            /**
             * As with getBranch_hall, the list returned is the stored one, and it may be null or
             * empty.
             */
            public List<MainHallBean> getMain_hall() {
                return main_hall;
            }

            public ParentBean getParent() {
                return parent;
            }

            /**
             * Stores the given list by reference, so later edits to that list show here; passing
             * null removes the role.
             */
            public void setBranch_hall(List<BranchHallBean> branch_hall) {
                this.branch_hall = branch_hall;
            }

            public void setCoach(CoachBean coach) {
                this.coach = coach;
            }

            public void setMain_hall(List<MainHallBean> main_hall) {
                this.main_hall = main_hall;
            }

            public void setParent(ParentBean parent) {
                this.parent = parent;
            }

            /**
             * One branch hall. It repeats every field of MainHallBean and adds parent_id and
             * phone. The two classes share no supertype, so code written for one cannot take the
             * other without its own conversion.
             */
            public static class BranchHallBean {

                private String address;
                private String area;
                private String city;
                private String description;
                /**
                 * Ids are Strings, so matching one against another id needs equals, not ==, and
                 * "7" and "07" count as different.
                 */
                private String id;
                private String logo_path;
                private String manager_name;
                private String name;
                /**
                 * Kept as the raw String from the reply; nothing here checks that a main hall with
                 * this id exists in main_hall.
                 */
                private String parent_id;
                /**
                 * MainHallBean has no such field, so a phone sent with a main hall entry is
                 * dropped during parsing.
                 */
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

                public String getId() {
                    return id;
                }

                public String getLogo_path() {
                    return logo_path;
                }

                public String getManager_name() {
                    return manager_name;
                }

                public String getName() {
                    return name;
                }

                public String getParent_id() {
                    return parent_id;
                }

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

                public void setId(String id) {
                    this.id = id;
                }

                public void setLogo_path(String logo_path) {
                    this.logo_path = logo_path;
                }

                public void setManager_name(String manager_name) {
                    this.manager_name = manager_name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setParent_id(String parent_id) {
                    this.parent_id = parent_id;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public void setProvince(String province) {
                    this.province = province;
                }
            }

            /**
             * Holds two hall ids beside its own id. Both stay text and are not matched against
             * main_hall or branch_hall by this class.
             */
            public static class CoachBean {

                private String branch_hall_id;
                private String hall_id;
                private String id;
                /**
                 * Stored as sent. Whether it is a full address or a relative path depends on the
                 * reply, and nothing here joins it to a base.
                 */
                private String logo_path;
                private String name;
                private String phone;

                public String getBranch_hall_id() {
                    return branch_hall_id;
                }

                public String getHall_id() {
                    return hall_id;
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

                public void setBranch_hall_id(String branch_hall_id) {
                    this.branch_hall_id = branch_hall_id;
                }

                public void setHall_id(String hall_id) {
                    this.hall_id = hall_id;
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
            }

            /**
             * An entry of main_hall. A missing key leaves its field null, so display code must
             * cope with null in any of the nine strings.
             */
            public static class MainHallBean {

                private String address;
                private String area;
                private String city;
                private String description;
                private String id;
                private String logo_path;
                private String manager_name;
                private String name;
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

                public String getId() {
                    return id;
                }

                public String getLogo_path() {
                    return logo_path;
                }

                public String getManager_name() {
                    return manager_name;
                }

                public String getName() {
                    return name;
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

                public void setId(String id) {
                    this.id = id;
                }

                public void setLogo_path(String logo_path) {
                    this.logo_path = logo_path;
                }

                public void setManager_name(String manager_name) {
                    this.manager_name = manager_name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProvince(String province) {
                    this.province = province;
                }
            }

            /**
             * Holds both a class id and a class name as received; nothing here checks the two
             * against each other.
             */
            public static class ParentBean {

                private String class_id;
                private String class_name;
                private String hall_id;
                private String id;
                /**
                 * A String, not a boolean, so any test compares text. When the key is missing it
                 * is null, and calling a method on it throws NullPointerException.
                 */
                private String is_complete;
                private String logo_path;
                private String name;
                private String phone;
                /**
                 * Also text; nothing here limits it to a fixed set of values.
                 */
                private String sex;

                public String getClass_id() {
                    return class_id;
                }

                public String getClass_name() {
                    return class_name;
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

                public String getLogo_path() {
                    return logo_path;
                }

                public String getName() {
                    return name;
                }

                public String getPhone() {
                    return phone;
                }

                public String getSex() {
                    return sex;
                }

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }

                public void setClass_name(String class_name) {
                    this.class_name = class_name;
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

                public void setLogo_path(String logo_path) {
                    this.logo_path = logo_path;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }
            }
        }
    }
}
