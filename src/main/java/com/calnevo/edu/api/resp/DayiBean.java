/*
 * Paged list of records with user, subject, grade, rating, duration, comment, money and title,
 * plus paging counters.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class DayiBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public PageHeperBean pageHeper;
        public List<DataListBean> dataList;

        public static class PageHeperBean {

            public int totalCount;
            public int pageSize;
            public int totalPage;
            public int currentPage;
            public boolean lastPage;
        }

        public static class DataListBean {

            /**
             * userId is a String here, while AnswerBean's list items use an int for the same key.
             */
            public String userId;
            public String userPicUrl;
            public String userName;
            public String labels;
            public int commentScore;
            public String subjectName;
            public int subjectId;
            public int gradeId;
            public String gradeName;
            /**
             * timeLength is an Integer, so an absent or null value stays null instead of 0;
             * unboxing it without a check throws NullPointerException.
             */
            public Integer timeLength;
            public String comment;
            public String money;
            public String title;
            public String createTime;
            public String completeOrderTime;
        }
    }
}
