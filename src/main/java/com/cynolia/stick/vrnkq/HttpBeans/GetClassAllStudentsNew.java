/*
 * Holds one answer that groups classes under named groups, read as a two-level structure.
 * GetClassAllStudentsNew wraps GetClassAllStudentsNewBean, whose data list holds DataBean groups,
 * each with a name and a list of ClassesBean entries. Unlike GetClassAllStudents, nothing here
 * extends a list-adapter type, so the grouping is plain lists that a caller walks group by group
 * and then class by class. ClassesBean also carries a client-side checked flag and can be
 * serialized on its own.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.io.Serializable;
import java.util.List;

/**
 * Single-field holder; a fresh instance returns null from its getter until the answer is set.
 */
public class GetClassAllStudentsNew {

    private GetClassAllStudentsNewBean getClassAllStudentsNew;

    public GetClassAllStudentsNewBean getGetClassAllStudentsNew() {
        return getClassAllStudentsNew;
    }

    public void setGetClassAllStudentsNew(GetClassAllStudentsNewBean getClassAllStudentsNew) {
        this.getClassAllStudentsNew = getClassAllStudentsNew;
    }

    public static class GetClassAllStudentsNewBean {

        /**
         * An int, unlike the text fields below, so callers compare it as a number; 0 when the
         * answer never set it.
         */
        private int code;
        private String message;
        /**
         * Null until set; an empty list means no groups, and the list returned is this same
         * object, not a copy.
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
         * One group (a branch hall) with its classes, shown in an ExpandableListView.
         */
        public static class DataBean {

            /**
             * Must not be null: the adapters count it for every group.
             */
            private List<ClassesBean> classes;
            private String name;

            public List<ClassesBean> getClasses() {
                return classes;
            }

            public String getName() {
                return name;
            }

            /**
             * Stores the given list itself, so later changes to that list show up in the group.
             */
            public void setClasses(List<ClassesBean> classes) {
                this.classes = classes;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Serializable because FragmentStudent hands it to UpdateClassActivity as the "classBean" extra.
             */
            public static class ClassesBean implements Serializable {

                /**
                 * Every field is a String or boolean, both serializable; a new field of a type
                 * that is not Serializable would make writing this object fail at run time unless
                 * it is marked transient.
                 */
                private String card_id;
                /**
                 * Only the first digit is shown ("1" to "7").
                 */
                private String class_day;
                /**
                 * Start and end times are text and are not checked against each other; an end
                 * before the start is kept as given.
                 */
                private String class_end_time;
                private String class_start_time;
                /**
                 * Kept as text here, whereas GetCoachDayClass holds its student count as an int,
                 * so code that reads both must convert one of them.
                 */
                private String class_students_num;
                /**
                 * "0" means the class has no coach yet.
                 */
                private String coach_id;
                /**
                 * Nothing here keeps coach_name in step with coach_id; both are stored as
                 * received.
                 */
                private String coach_name;
                /**
                 * The hall name lives on the enclosing group, not here, so a ClassesBean passed on
                 * alone carries only this id.
                 */
                private String hall_id;
                private String id;
                private String name;
                /**
                 * Goes straight into an EditText, so it stays a String.
                 */
                private String rest_class;
                /**
                 * Text like rest_class; comparing the remaining count with the total needs both
                 * parsed first.
                 */
                private String total_class;
                /**
                 * Selection state kept on the client, not part of the answer.
                 */
                private boolean checked;

                public String getCard_id() {
                    return card_id;
                }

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

                public String getCoach_id() {
                    return coach_id;
                }

                public String getCoach_name() {
                    return coach_name;
                }

                public String getHall_id() {
                    return hall_id;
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

                /**
                 * False for a freshly read entry, so every class starts unselected.
                 */
                public boolean isChecked() {
                    return checked;
                }

                public void setCard_id(String card_id) {
                    this.card_id = card_id;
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

                public void setCoach_id(String coach_id) {
                    this.coach_id = coach_id;
                }

                public void setCoach_name(String coach_name) {
                    this.coach_name = coach_name;
                }

                public void setHall_id(String hall_id) {
                    this.hall_id = hall_id;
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

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }
            }
        }
    }
}
