/*
 * Holds one answer with a student's full detail: GetStudentDetail wraps GetStudentDetailBean,
 * whose single DataBean carries profile text plus two lists, a weekly timetable of
 * ClassTimeTableBean slots and a record of ClassRecordBean entries. Each record wraps an
 * InformBean notice with its title, content, pictures and read flag, and an ActivityBean naming an
 * activity. The nesting runs DataBean, ClassRecordBean, InformBean, ActivityBean, so a caller
 * reaching activity_name must check every level for null. Nothing here parses or checks values;
 * numbers, dates and flags stay text.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class GetStudentDetail {

    private GetStudentDetailBean getStudentDetail;

    public GetStudentDetailBean getGetStudentDetail() {
        return getStudentDetail;
    }

    public void setGetStudentDetail(GetStudentDetailBean getStudentDetail) {
        this.getStudentDetail = getStudentDetail;
    }

    public static class GetStudentDetailBean {

        private int code;
        private String message;
        /**
         * One object, not a list; null until set, so reading the detail without a check throws
         * NullPointerException.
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
             * age and birthday are separate text values; age is not worked out from birthday here,
             * so the two can disagree.
             */
            private String age;
            private String birthday;
            /**
             * card_name, class_name and dan_name are display names only; no ids come with them, so
             * they cannot be used to look the card, class or dan up again.
             */
            private String card_name;
            private String class_name;
            /**
             * Both lists are null until set, and the getters return the lists themselves, so
             * changes made through them change this bean.
             */
            private List<ClassRecordBean> class_record;
            private List<ClassTimeTableBean> class_time_table;
            /**
             * class_times and rest_class_times are independent text counts; nothing here keeps the
             * remaining count at or below the total.
             */
            private String class_times;
            private String dan_name;
            private String logo_path;
            private String parent_name;
            /**
             * Text, so leading zeros and a leading plus sign survive; its format is not checked.
             */
            private String phone;
            /**
             * Passed straight to setText, so it stays a String.
             */
            private String rest_class_times;
            /**
             * Text, not limited to a fixed set of values here.
             */
            private String sex;
            private String student_name;

            public String getAge() {
                return age;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getCard_name() {
                return card_name;
            }

            public String getClass_name() {
                return class_name;
            }

            public List<ClassRecordBean> getClass_record() {
                return class_record;
            }

            public List<ClassTimeTableBean> getClass_time_table() {
                return class_time_table;
            }

            public String getClass_times() {
                return class_times;
            }

            public String getDan_name() {
                return dan_name;
            }

            public String getLogo_path() {
                return logo_path;
            }

            public String getParent_name() {
                return parent_name;
            }

            public String getPhone() {
                return phone;
            }

            public String getRest_class_times() {
                return rest_class_times;
            }

            public String getSex() {
                return sex;
            }

            public String getStudent_name() {
                return student_name;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setCard_name(String card_name) {
                this.card_name = card_name;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public void setClass_record(List<ClassRecordBean> class_record) {
                this.class_record = class_record;
            }

            public void setClass_time_table(List<ClassTimeTableBean> class_time_table) {
                this.class_time_table = class_time_table;
            }

            public void setClass_times(String class_times) {
                this.class_times = class_times;
            }

            public void setDan_name(String dan_name) {
                this.dan_name = dan_name;
            }

            public void setLogo_path(String logo_path) {
                this.logo_path = logo_path;
            }

            public void setParent_name(String parent_name) {
                this.parent_name = parent_name;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setRest_class_times(String rest_class_times) {
                this.rest_class_times = rest_class_times;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setStudent_name(String student_name) {
                this.student_name = student_name;
            }

            /**
             * One weekly slot; a student with several slots gets one entry each, in the order of
             * the answer.
             */
            public static class ClassTimeTableBean {

                /**
                 * Weekday digit "1" to "7"; must not be null (callers switch on it).
                 */
                private String class_day;
                /**
                 * Start and end are text and not parsed here; nothing checks that the end comes
                 * after the start.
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

            /**
             * One entry of the record; the notice details live in the nested InformBean, while
             * addtime, id and status belong to the entry itself.
             */
            public static class ClassRecordBean {

                /**
                 * Stays text as received; any date formatting or ordering is left to the caller.
                 */
                private String addtime;
                private String id;
                /**
                 * A nested object, null until set, so reading title or content needs a null check
                 * on it first.
                 */
                private InformBean inform;
                /**
                 * For a game sign-up: "1" waiting for payment, "2" paid.
                 */
                private String status;

                public String getAddtime() {
                    return addtime;
                }

                public String getId() {
                    return id;
                }

                public InformBean getInform() {
                    return inform;
                }

                public String getStatus() {
                    return status;
                }

                public void setAddtime(String addtime) {
                    this.addtime = addtime;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setInform(InformBean inform) {
                    this.inform = inform;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                /**
                 * The notice itself: what it says, its pictures, its type and whether it was read,
                 * with activity details kept in ActivityBean.
                 */
                public static class InformBean {

                    /**
                     * Null until set, so reading activity_name needs a null check on it first.
                     */
                    private ActivityBean activity;
                    /**
                     * Kept as plain text; nothing here strips markup or limits its length.
                     */
                    private String content;
                    /**
                     * "0" a notice, "1" a game sign-up; read with Integer.valueOf.
                     */
                    private String inform_type;
                    /**
                     * "0" means unread.
                     */
                    private String is_read;
                    /**
                     * Can be null as well as empty; code that loops over it needs a null check
                     * first.
                     */
                    private List<String> picture;
                    private String title;

                    public ActivityBean getActivity() {
                        return activity;
                    }

                    public String getContent() {
                        return content;
                    }

                    public String getInform_type() {
                        return inform_type;
                    }

                    public String getIs_read() {
                        return is_read;
                    }

                    public List<String> getPicture() {
                        return picture;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setActivity(ActivityBean activity) {
                        this.activity = activity;
                    }

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public void setInform_type(String inform_type) {
                        this.inform_type = inform_type;
                    }

                    public void setIs_read(String is_read) {
                        this.is_read = is_read;
                    }

                    public void setPicture(List<String> picture) {
                        this.picture = picture;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    /**
                     * Holds only the activity name; there is nothing else about the activity to
                     * read here.
                     */
                    public static class ActivityBean {

                        private String activity_name;

                        public String getActivity_name() {
                            return activity_name;
                        }

                        public void setActivity_name(String activity_name) {
                            this.activity_name = activity_name;
                        }
                    }
                }
            }
        }
    }
}
