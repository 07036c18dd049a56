/*
 * Response for one question-solving order: data holds the order's ids, question image link,
 * status, timing, comment and price fields.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class SolveQuestionBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public int id;
        public int userId;
        public int gradeId;
        public int subjectId;
        public String questionImageUrl;
        public int orderStatus;
        public int teacherId;
        /**
         * timeLength is a String while waitTimeLength is an int; cicadaCoin, teacherType,
         * teacherLevel and takeOrderTime are Object, so check types before casting.
         */
        public String timeLength;
        public int commentScore;
        public String comment;
        public String commentTime;
        public Object cicadaCoin;
        public Object teacherType;
        public Object teacherLevel;
        public int orderType;
        public int waitTimeLength;
        public Object takeOrderTime;
        public int price;
        public String label;

        public String createTime;

    }
}
