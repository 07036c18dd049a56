/*
 * Response with one order record that links user, teacher, grade and subject ids to a question
 * image URL, status, type and price.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class InputInfoBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public int id;
        public int userId;
        public int teacherId;
        public int teacherType;
        public int teacherLevel;
        public int gradeId;
        public int subjectId;
        /**
         * The Object fields accept any JSON shape or null, so callers must check the runtime type
         * before using them.
         */
        public Object solveQuestionCount;
        public String createTime;
        public String questionImageUrl;
        public Object label;
        public Object comment;
        public Object commentScore;
        public int orderStatus;
        public int orderType;
        public int price;
        public Object cicadaCoin;
        public Object takeOrderTime;
        public Object waitTimeLength;
        public Object timeLength;
        public Object userName;
        public Object userPicUrl;
    }
}
