/*
 * Holds one answer that lists classes with their students, shaped for a two-level expandable list.
 * GetClassAllStudents wraps a GetClassAllStudentsBean, which carries a status code and message
 * beside a list of DataBean class rows. Each DataBean extends AbstractExpandableItem with
 * SearchStudentsBean as its child type, and both classes implement MultiItemEntity, so one list
 * can mix class rows and student rows and pick a layout by item type. The beans only store values;
 * building the tree from the answer and flipping the client-side flags are left to callers.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Outer holder whose one field carries the whole answer; until setGetClassAllStudents runs,
 * getGetClassAllStudents returns null.
 */
public class GetClassAllStudents {

    private GetClassAllStudentsBean getClassAllStudents;

    public GetClassAllStudentsBean getGetClassAllStudents() {
        return getClassAllStudents;
    }

    public void setGetClassAllStudents(GetClassAllStudentsBean getClassAllStudents) {
        this.getClassAllStudents = getClassAllStudents;
    }

    public static class GetClassAllStudentsBean {

        /**
         * Stays 0 when never set, so an absent code and a code of 0 look the same.
         */
        private int code;
        private String message;
        /**
         * Null until set; getData returns this very list, not a copy, so changes made through it
         * show in the bean.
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

        /**
         * Class group row at level 0 with item type 1; its SearchStudentsBean children use type 2.
         */
        public static class DataBean extends AbstractExpandableItem<DataBean.SearchStudentsBean> implements MultiItemEntity {

            /**
             * Day, times and counts are all kept as text; a caller that needs numbers parses them
             * and must expect empty or non-numeric values.
             */
            private String class_day;
            private String class_end_time;
            private String class_start_time;
            private String class_students_num;
            private String coach_name;
            private String id;
            private String name;
            private String rest_class;
            /**
             * Separate from the sub-items that AbstractExpandableItem holds; callers add
             * each student as a sub-item themselves.
             */
            private List<SearchStudentsBean> search_students;
            private String total_class;
            /**
             * Client-side flag the adapters flip when a class has no students to expand.
             */
            private boolean MExpand;

            public String getClass_day() {
                return class_day;
            }

            public String getClass_end_time() {
                return class_end_time;
            }

            public String getClass_start_time() {
                return class_start_time;
            }

            public String getClass_students_num() {
                return class_students_num;
            }

            public String getCoach_name() {
                return coach_name;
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

            public List<SearchStudentsBean> getSearch_students() {
                return search_students;
            }

            public String getTotal_class() {
                return total_class;
            }

            public boolean isMExpand() {
                return MExpand;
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

            public void setClass_students_num(String class_students_num) {
                this.class_students_num = class_students_num;
            }

            public void setCoach_name(String coach_name) {
                this.coach_name = coach_name;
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

            /**
             * Only replaces this field; sub-items already added to the base class keep their old
             * entries, so the two lists can fall out of step.
             */
            public void setSearch_students(List<SearchStudentsBean> search_students) {
                this.search_students = search_students;
            }

            public void setTotal_class(String total_class) {
                this.total_class = total_class;
            }

            /**
             * Writes only this flag; the expanded state that AbstractExpandableItem keeps for the
             * row is not touched.
             */
            public void setMExpand(boolean MExpand) {
                this.MExpand = MExpand;
            }

            /**
             * A constant, so every class row sits at the same depth whatever it holds.
             */
            @Override
            public int getLevel() {
                // Top of the expansion tree.
                return 0;
            }

            /**
             * Must stay different from the student row's 2, since both kinds share one list and
             * are told apart only by this number.
             */
            @Override
            public int getItemType() {
                // Class row; AllClassAndStudentCoachAdapter maps type 1 to the class layout.
                return 1;
            }

            /**
             * Implements only MultiItemEntity, not the expandable base, so a student row has no
             * sub-items and no level of its own.
             */
            public static class SearchStudentsBean implements MultiItemEntity {

                private String id;
                private String logo_path;
                private String name;
                /**
                 * Selection state kept on the client, not part of the answer.
                 */
                private boolean checked;
                /**
                 * Set on the client for students already in the target class.
                 */
                private boolean self_class;

                public String getId() {
                    return id;
                }

                public String getLogo_path() {
                    return logo_path;
                }

                public String getName() {
                    return name;
                }

                /**
                 * Both flags start false on every student read from the answer and change only
                 * through their setters.
                 */
                public boolean isChecked() {
                    return checked;
                }

                public boolean isSelf_class() {
                    return self_class;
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

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                public void setSelf_class(boolean self_class) {
                    this.self_class = self_class;
                }

                @Override
                public int getItemType() {
                    // Student row; AllClassAndStudentCoachAdapter maps type 2 to the student layout.
                    return 2;
                }
            }
        }
    }
}
