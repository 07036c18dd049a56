/*
 * Paged search response: data pairs a PageHeperBean with a list of short-video entries, each with
 * title, picture, duration, subject, grade, counts and teacher details.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class SearchBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public PageHeperBean pageHeper;
        public List<DataListBean> dataList;

        /**
         * Same fields as the paging classes in ServiceBean and UserSolveQuestionListResp but a
         * distinct type, so paging code written for one does not accept the others.
         */
        public static class PageHeperBean {

            public int totalCount;
            public int pageSize;
            public int totalPage;
            public int currentPage;
            public boolean lastPage;
        }

        public static class DataListBean {

            public int shortVideoId;
            public String shortVideoTitle;
            public String shortVideoPic;
            public int shortVideoTime;
            /**
             * shortVideoLabels, collect, like, userId and createTime are typed Object, so check
             * the runtime type before casting.
             */
            public Object shortVideoLabels;
            public int subjectId;
            public int gradeId;
            public int watchCount;
            public Object collect;
            public Object like;
            public Object userId;
            public int likeCount;
            public Object createTime;
            public int teacherId;
            public String teacherName;
            public String teacherPic;
        }
    }
}
