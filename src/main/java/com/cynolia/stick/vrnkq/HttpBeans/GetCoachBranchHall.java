/*
 * Holds one answer listing id and name pairs: GetCoachBranchHall wraps GetCoachBranchHallBean,
 * which carries code, message and a list of DataBean entries. Callers read the list in the order
 * received; the bean neither sorts nor filters it.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.List;

public class GetCoachBranchHall {

    private GetCoachBranchHallBean getCoachBranchHall;

    public GetCoachBranchHallBean getGetCoachBranchHall() {
        return getCoachBranchHall;
    }

    public void setGetCoachBranchHall(GetCoachBranchHallBean getCoachBranchHall) {
        this.getCoachBranchHall = getCoachBranchHall;
    }

    public static class GetCoachBranchHallBean {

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

        public static class DataBean {

            /**
             * The text id identifies an entry; nothing here stops two entries from sharing a name.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
