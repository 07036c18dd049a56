/*
 * Holds a page of teachers with paging info. Each entry has an id, name, picture URL, description,
 * label string, follower count and follow flag. Its shape mirrors TeacherBean's, but with
 * teacherName and teacherPicUrl in place of name and pic.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * A page of the teachers the user follows.
 */
public class TeacherInfoListResp extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * As in TeacherBean, the paging info has no getter and is read as a public field.
         */
        public PageHeperBean pageHeper;
        public List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {

            public int teacherId;
            public String teacherName;
            public String teacherPicUrl;
            public String description;
            /**
             * JSON array of label strings.
             */
            public String label;
            /**
             * This is text, not a number, so "12" sorts before "9" unless it is parsed first.
             */
            public String fansCount;
            public boolean collect;

            public int getTeacherId() {
                return teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getTeacherPicUrl() {
                return teacherPicUrl;
            }

            public String getDescription() {
                return description;
            }

            public String getLabel() {
                return label;
            }

            public String getFansCount() {
                return fansCount;
            }

            public boolean isCollect() {
                return collect;
            }

            /**
             * Changes the flag on this entry in place, and it is the only setter in the class.
             */
            public void setCollect(boolean collect) {
                this.collect = collect;
            }
        }
    }
}
