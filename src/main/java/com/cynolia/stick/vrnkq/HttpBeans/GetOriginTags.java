/*
 * Models the response listing tags: a wrapper whose envelope holds a list of tag records, each
 * usable directly as a multi-type adapter item. A tag's item type is derived from its own id, so
 * each distinct id maps to its own view type in the adapter.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class GetOriginTags {

    /**
     * The field is named getOriginTags but its accessors are getGetAllOriginTags and
     * setGetAllOriginTags. A mapper going by accessor names and one going by field names will
     * therefore see different property names.
     */
    private GetAllOriginTagsBean getOriginTags;

    public GetAllOriginTagsBean getGetAllOriginTags() {
        return getOriginTags;
    }

    public void setGetAllOriginTags(GetAllOriginTagsBean getOriginTags) {
        this.getOriginTags = getOriginTags;
    }

    public static class GetAllOriginTagsBean {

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

        public static class DataBean implements MultiItemEntity {

            private String addtime;
            private String hall_id;
            private String id;
            private String name;

            public String getAddtime() {
                return addtime;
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

            public void setAddtime(String addtime) {
                this.addtime = addtime;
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

            // The tag id doubles as the adapter item type
            @Override
            public int getItemType() {
                // Integer.parseInt turns the id text into the type, so an id of "12" gives type
                // 12. A null id, non-digit text or a value beyond int range throws
                // NumberFormatException here whenever the item type is asked for.
                return Integer.parseInt(id);
            }
        }
    }
}
