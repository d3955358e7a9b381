/*
 * Models the response listing a hall's employees, shaped for a two-level expandable list built on
 * the imported adapter library's expandable and multi-item entity types. The envelope's data holds
 * groups, each with a type label and a list of employee records. Groups report item type 0 and
 * level 0 and employees report item type 1, and an adapter uses those numbers to pick layouts and
 * tell headers from rows. A group expands through the sub-item list inherited from
 * AbstractExpandableItem, which is separate from its data list, so employees have to be added as
 * sub-items before a group can show them.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class GetHallAllEmployees {

    private GetHallAllEmployeesBean getHallAllEmployees;

    public GetHallAllEmployeesBean getGetHallAllEmployees() {
        return getHallAllEmployees;
    }

    public void setGetHallAllEmployees(GetHallAllEmployeesBean getHallAllEmployees) {
        this.getHallAllEmployees = getHallAllEmployees;
    }

    public static class GetHallAllEmployeesBean {

        private int code;
        private String message;
        private int time;
        private List<DataBeanX> data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int getTime() {
            return time;
        }

        public List<DataBeanX> getData() {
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

        public void setData(List<DataBeanX> data) {
            this.data = data;
        }

        /**
         * Group row of the expandable list. Its generic parameter makes the employee record its
         * sub-item type.
         */
        public static class DataBeanX extends AbstractExpandableItem<DataBeanX.DataBean> implements MultiItemEntity, Serializable {

            /**
             * The group's label as set. Nothing here maps it to an item type, which stays 0 for
             * every group whatever the label.
             */
            private String type;

            /**
             * Employee records of this group as set. This list is separate from the inherited
             * sub-items, so filling one does not fill the other.
             */
            private List<DataBean> data;

            public String getType() {
                return type;
            }

            public List<DataBean> getData() {
                return data;
            }

            public void setType(String type) {
                this.type = type;
            }
            /**
             * Level 0 marks every group as a top-level parent that the adapter can expand.
             * Employee rows are not expandable items and have no level in this sense.
             */
            @Override
            public int getLevel() {
                return 0;
            }

            /**
             * Every group returns 0 and every employee returns 1, which is what lets a multi-type
             * adapter bind the two kinds to different layouts. Changing either number means
             * changing the adapter's type registration to match.
             */
            @Override
            public int getItemType() {
                return 0;
            }
            public void setData(List<DataBean> data) {
                this.data = data;
            }

            /**
             * One employee row. It is Serializable so a single record can go through Java
             * serialization, provided its Object-typed fields hold serializable values.
             */
            public static class DataBean implements MultiItemEntity, Serializable {

                private Object account;
                private String age;
                private Object birthday;
                private String branch_hall_id;
                private String create_time;
                private String description;
                private String hall_id;
                /**
                 * hall_name travels with hall_id, so a row can show its hall without a separate
                 * lookup.
                 */
                private String hall_name;
                private String id;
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

                public String getCreate_time() {
                    return create_time;
                }

                public String getDescription() {
                    return description;
                }

                public String getHall_id() {
                    return hall_id;
                }

                public String getHall_name() {
                    return hall_name;
                }

                public String getId() {
                    return id;
                }

                public String getIs_complete() {
                    return is_complete;
                }

                /**
                 * Fixed at 1 for every employee, distinct from the group's 0.
                 */
                @Override
                public int getItemType() {
                    return 1;
                }

                /**
                 * A String getter for the level field from the data, not the expandable level.
                 * This class is not an expandable item, and it shares only the method name with
                 * the group's int getLevel.
                 */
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

                public void setHall_name(String hall_name) {
                    this.hall_name = hall_name;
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
