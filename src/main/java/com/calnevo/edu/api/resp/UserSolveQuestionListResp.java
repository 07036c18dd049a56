/*
 * Paged list of question-solving orders: data pairs paging info with entries holding ids, title,
 * comment and score, money, subject and grade, user and teacher names and pictures, status, and
 * two Date times. The outer class, DataBean and DataListBean all implement Serializable.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserSolveQuestionListResp extends BaseResp implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {
        public PageHeperBean pageHeper;
        public List<DataListBean> dataList;

        /**
         * This paging class, like the DataBean and DataListBean classes, is Serializable,
         * so a filled response can be serialized.
         */
        public static class PageHeperBean implements Serializable {
            public int totalCount;
            public int pageSize;
            public int totalPage;
            public int currentPage;
            public boolean lastPage;
        }

        public static class DataListBean implements Serializable {
            public int solveQuestionId;
            public int userId;
            public int teacherID;
            public int teacherSubjectID;
            public String title;
            public String comment;
            public int commentScore;
            public String labels;
            /**
             * money is a boxed Float and may be null, unlike the int fields beside it; unboxing a
             * null throws NullPointerException.
             */
            public Float money;
            public int teachPhase;
            public int timeLength;
            public int subjectId;
            public int gradeId;
            public int solveQuestionCount;
            public String userPicUrl;
            public String teacherPicUrl;
            public int orderStatus;
            /**
             * createTime and completeOrderTime are mutable java.util.Date objects, so changing one
             * changes it for every holder of the same reference.
             */
            public Date createTime;
            public Date completeOrderTime;
            public String userName;
            public String teacherName;
            public String subjectName;
            public String gradeName;

        }
    }
}
