/*
 * Holds one page of short-video comments: paging info beside a list of entries. Each entry carries
 * user and teacher name and picture fields, the comment text, a creation time and an int score.
 * Every getter returns its field as stored.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * One page of comments on a short video, by a user or by a teacher.
 */
public class ShortVideoCommentListResp extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Uses the shared top-level PageHeperBean, unlike ShortVideoListResp, which nests its own
         * subclass of it.
         */
        public PageHeperBean pageHeper;
        public List<DataListBean> dataList;

        public PageHeperBean getPageHeper() {
            return pageHeper;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {

            public String userName;
            public String userPicUrl;
            public String teacherName;
            public String teacherPicUrl;
            public String comment;
            public String createTime;
            /**
             * An int that defaults to 0 when never set, so a score of 0 can't be told apart from a
             * missing one.
             */
            public int score;

            public String getUserName() {
                return userName;
            }

            public String getUserPicUrl() {
                return userPicUrl;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getTeacherPicUrl() {
                return teacherPicUrl;
            }

            public String getComment() {
                return comment;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getScore() {
                return score;
            }
        }
    }
}
