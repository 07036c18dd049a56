/*
 * Carries a page of teachers: paging info and a list of entries. Each entry has an id, name,
 * picture, description, specialty, label string, follower count, price, type and a follow flag.
 * Unlike most response beans here, each entry has a setter for collect.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * A page of recommended or searched teachers.
 */
public class TeacherBean extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * pageHeper has no getter here, so callers read the public field directly.
         */
        public PageHeperBean pageHeper;
        public List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {

            public int teacherId;
            public String name;
            public String pic;
            public String description;
            public String specialty;
            /**
             * JSON array of label strings; may be null.
             */
            public String label;
            /**
             * fansCount is a String, not an int, so sorting or summing it needs parsing first. As
             * text, "12" sorts before "9".
             */
            public String fansCount;
            public int price;
            public int type;
            public boolean collect;

            public int getTeacherId() {
                return teacherId;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getDescription() {
                return description;
            }

            public String getSpecialty() {
                return specialty;
            }

            public String getLabel() {
                return label;
            }

            public String getFansCount() {
                return fansCount;
            }

            public int getPrice() {
                return price;
            }

            public int getType() {
                return type;
            }

            public boolean isCollect() {
                return collect;
            }

            /**
             * The only mutator in this bean. It changes the entry in place, so anything holding
             * this entry sees the new flag.
             */
            public void setCollect(boolean collect) {
                this.collect = collect;
            }
        }
    }
}
