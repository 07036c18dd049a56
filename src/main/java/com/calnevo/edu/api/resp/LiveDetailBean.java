/*
 * Response with the full detail of one live: teacher, subject, pricing, watch URLs, ratings,
 * counters and order state, plus embedded comment and related-live lists.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class LiveDetailBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public int id;
        public String liveName;
        public int teacherId;
        public String teacherName;
        public String teacherPic;
        public String subjectName;
        public String gradeName;
        public String categoryName;
        public String content;
        /**
         * price and cicadaPrice are ints while discountPrice is a double, so combined arithmetic
         * widens to double.
         */
        public int price;
        public int cicadaPrice;
        public String startTime;
        public String livePic;
        /**
         * watchCodeUrl and watchUrl are Strings here, whereas RelativeLiveListBean declares them
         * as Object.
         */
        public String watchCodeUrl;
        public String watchUrl;
        public String createTime;
        public int commentScore;
        public int commentCount;
        public int status;
        public int watchCase;
        public int viewCount;
        public int virtualCount;
        /**
         * teacherLevel is a String here, unlike the int teacherLevel in InputInfoBean.
         */
        public String teacherLevel;
        public String shareUrl;
        public String remarkPic;
        public String remark;
        public String teacherDescription;
        public boolean alreadyOrdered;
        public double discountPrice;
        /**
         * Inside DataBean the name LiveCommentListBean refers to the nested class below, not to
         * the top-level class of the same name in this package.
         */
        public List<LiveCommentListBean> liveCommentList;
        public List<RelativeLiveListBean> relativeLiveList;

        public static class LiveCommentListBean {

            public int id;
            public int liveId;
            public int userId;
            public String userName;
            public String userPicUrl;
            public int score;
            public String label;
            public String comment;
            public String createTime;
        }

        /**
         * Declares the same fields with the same types as LiveHomeBean.DataBean.DataListBean, but
         * the two are distinct classes and do not convert into each other.
         */
        public static class RelativeLiveListBean {

            public int id;
            public String liveName;
            public int teacherId;
            public String startTime;
            public String livePic;
            public int viewCount;
            public int status;
            public int watchCase;
            public String categoryName;
            public String gradeName;
            public String teacherDescription;
            public String teacherPic;
            public String subjectName;
            public String teacherName;
            public int price;
            public double discountPrice;
            public int cicadaPrice;
            public Object watchUrl;
            public Object watchCodeUrl;
            public int isCharity;
            public boolean alreadyOrdered;
            public String createTime;
        }
    }
}
