/*
 * Holds the parsed reply to a student-details request: an outer object whose one field is named
 * for the key that wraps the reply, then a status code, a message and a DataBean of profile
 * strings. The beans only store what the JSON mapper sets through fields or setters. No method
 * checks or converts a value, so empty, null or odd text reaches the views unchanged.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

public class GetStudentInfo {

    private GetStudentInfoBean getStudentInfo;

    public GetStudentInfoBean getGetStudentInfo() {
        return getStudentInfo;
    }

    public void setGetStudentInfo(GetStudentInfoBean getStudentInfo) {
        this.getStudentInfo = getStudentInfo;
    }

    public static class GetStudentInfoBean {

        /**
         * An int, so a reply without a code reads as 0 rather than failing.
         */
        private int code;
        private String message;
        /**
         * Null when the reply carries no data, so callers must test it before reading any profile
         * field.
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
         * Every field goes straight into setText, so all of them are Strings.
         */
        public static class DataBean {

            /**
             * Gson reads a JSON number such as 12 into these String fields as "12", so the server
             * may send either form.
             */
            private String age;
            private String birthday;
            private String height;
            private String identity_id;
            private String logo_path;
            private String name;
            private String sex;
            private String weight;

            public String getAge() {
                return age;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getHeight() {
                return height;
            }

            public String getIdentity_id() {
                return identity_id;
            }

            public String getLogo_path() {
                return logo_path;
            }

            public String getName() {
                return name;
            }

            public String getSex() {
                return sex;
            }

            public String getWeight() {
                return weight;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public void setIdentity_id(String identity_id) {
                this.identity_id = identity_id;
            }

            public void setLogo_path(String logo_path) {
                this.logo_path = logo_path;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }
        }
    }
}
