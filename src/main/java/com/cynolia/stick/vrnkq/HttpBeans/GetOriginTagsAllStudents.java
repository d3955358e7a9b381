/*
 * Models the response listing tags together with their students, shaped for a two-level expandable
 * list that also supports selection. Each tag is a top-level group with item type 0 and level 0
 * and holds a student list. Each student is a child row with item type 1 and a checked flag.
 * Expansion reads the sub-item list inherited from AbstractExpandableItem, which is separate from
 * the student list, so students have to be added as sub-items before a tag can show them. The tag
 * also keeps its own MExpan flag apart from the inherited expanded state, and nothing here keeps
 * the two in step.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class GetOriginTagsAllStudents {

    private GetOriginTagsAllStudentsBean getOriginTagsAllStudents;

    public GetOriginTagsAllStudentsBean getGetOriginTagsAllStudents() {
        return getOriginTagsAllStudents;
    }

    public void setGetOriginTagsAllStudents(GetOriginTagsAllStudentsBean getOriginTagsAllStudents) {
        this.getOriginTagsAllStudents = getOriginTagsAllStudents;
    }

    public static class GetOriginTagsAllStudentsBean {

        private int code;
        private String message;
        private int time;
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
         * Group row for one tag. Its generic parameter sets the student record as the sub-item
         * type.
         */
        public static class DataBean extends AbstractExpandableItem<DataBean.StudentBean> implements MultiItemEntity {

            private String addtime;
            private String hall_id;
            private String id;
            /**
             * is_activity is held as text, so any yes/no test needs the reader to compare or parse
             * it.
             */
            private String is_activity;
            private String name;
            /**
             * Students as set, null when never set. This is not the list the adapter expands.
             */
            private List<StudentBean> student;
            /**
             * Local flag that defaults to false and is read and written only through isMExpan and
             * setMExpan. It is separate from the inherited expanded state that the adapter
             * toggles.
             */
            private boolean MExpan;


            public String getAddtime() {
                return addtime;
            }

            public String getHall_id() {
                return hall_id;
            }

            public String getId() {
                return id;
            }

            public String getIs_activity() {
                return is_activity;
            }

            public String getName() {
                return name;
            }

            public List<StudentBean> getStudent() {
                return student;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public void setHall_id(String hall_id) {
                this.hall_id = hall_id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_activity(String is_activity) {
                this.is_activity = is_activity;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setStudent(List<StudentBean> student) {
                this.student = student;
            }

            /**
             * Level 0 puts every tag at the top of the tree as an expandable parent.
             */
            @Override
            public int getLevel() {
                return 0;
            }

            /**
             * Every tag returns 0 and every student returns 1, so the adapter can register one
             * layout per kind. Changing either number means the adapter's registration has to
             * change to match.
             */
            @Override
            public int getItemType() {
                return 0;
            }

            public boolean isMExpan() {
                return MExpan;
            }

            public void setMExpan(boolean MExpan) {
                this.MExpan = MExpan;
            }

            /**
             * Child row for one student. It is Serializable so a single record can go through Java
             * serialization, as long as account holds a serializable value.
             */
            public static class StudentBean implements MultiItemEntity, Serializable {

                /**
                 * account is typed Object, so its runtime type depends on what was assigned, and
                 * readers must check it before casting.
                 */
                private Object account;
                private String age;
                private String card_id;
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
                private String tag_id;
                /**
                 * Selection state for this row, false until set. The state lives on this object,
                 * so two objects carrying the same student id keep separate checked values.
                 */
                private boolean checked;

                public Object getAccount() {
                    return account;
                }

                public String getAge() {
                    return age;
                }

                public String getCard_id() {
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

                public void setAccount(Object account) {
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

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                /**
                 * Fixed at 1 for every student, distinct from the tag's 0.
                 */
                @Override
                public int getItemType() {
                    return 1;
                }
            }
        }
    }
}
