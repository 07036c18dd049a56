/*
 * Paged list of answer records. data.pageHeper carries the paging counters and data.dataList the
 * items, each with user, subject, grade, rating, timing, comment and order status fields.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class AnswerBean extends BaseResp {

    public DataBean data;

    /**
     * DataBean has no toString of its own, so data prints as its class name and hash and the
     * nested list is not expanded.
     */
    @Override
    public String toString() {
        return "AnswerBean{" +
                "data=" + data +
                '}';
    }

    public static class DataBean {

        public PageHeperBean pageHeper;
        public List<DataListBean> dataList;

        public static class PageHeperBean {

            /**
             * Paging values are copied from the response as they are, with nothing derived here;
             * the ints default to 0 when a key is absent.
             */
            public int totalCount;
            public int pageSize;
            public int totalPage;
            public int currentPage;
            public boolean lastPage;
        }

        public static class DataListBean {
            /**
             * Builds a debug string of the item's fields; orderStatus is not included.
             */
            @Override
            public String toString() {
                return "DataListBean{" +
                        "userId=" + userId +
                        ", solveQuestionId=" + solveQuestionId +
                        ", userPicUrl='" + userPicUrl + '\'' +
                        ", userName='" + userName + '\'' +
                        ", labels='" + labels + '\'' +
                        ", commentScore=" + commentScore +
                        ", subjectName='" + subjectName + '\'' +
                        ", subjectId=" + subjectId +
                        ", gradeId=" + gradeId +
                        ", gradeName='" + gradeName + '\'' +
                        ", completeOrderTime='" + completeOrderTime + '\'' +
                        ", timeLength='" + timeLength + '\'' +
                        ", comment='" + comment + '\'' +
                        ", money=" + money +
                        ", title=" + title +
                        ", createTime=" + createTime +
                        '}';
            }

            public int userId;
            public int solveQuestionId;
            public String userPicUrl;
            public String userName;
            public String labels;
            public int commentScore;
            public String subjectName;
            public int subjectId;
            public int gradeId;
            public String gradeName;
            public String completeOrderTime;
            public String timeLength;
            public String comment;
            /**
             * money, title and createTime are typed Object, so any JSON shape is accepted and
             * callers must check the runtime type before use.
             */
            public Object money;
            public Object title;
            public Object createTime;
            public int orderStatus;
        }
    }
}
