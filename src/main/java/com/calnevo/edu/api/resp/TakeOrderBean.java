/*
 * Order-taking message: BaseResp plus a DataBean with the order details and three top-level fields
 * for type, user id and date-time. DataBean holds ids, status codes, price, timing, and user and
 * teacher details, many of them typed Object. Its toString renders every field for logging.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class TakeOrderBean extends BaseResp {

    /**
     * The field is named Data with a capital D, unlike the lowercase data in the other responses
     * here, so code reading it must use this exact name.
     */
    public DataBean Data;
    public String type;
    /**
     * Typed Object, so check the runtime type before casting.
     */
    public Object userId;
    public String dateTime;

    public static class DataBean {

        public int id;
        public int userId;
        public int gradeId;
        public int subjectId;
        public String questionImageUrl;
        public String compensationCicada;
        public int orderStatus;
        public int teacherId;
        public Object timeLength;
        public Object commentScore;
        public Object comment;
        public Object cicadaCoin;
        public int teacherType;
        public int teacherLevel;
        public int orderType;
        public Object orderAllocatedTime;
        public Object waitTimeLength;
        public Object takeOrderTime;
        public int price;
        public Object completeOrderTime;
        public Object money;
        public Object label;
        public Object userName;
        public Object userPicUrl;
        public Object solveQuestionCount;
        public String createTime;
        public String userGender;
        public String teacherGender;

        /**
         * Concatenates all fields in declaration order. String fields are wrapped in single quotes
         * and Object fields are not, and null prints as the text null. A null questionImageUrl
         * therefore shows as questionImageUrl='null', while a null comment shows as comment=null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id=" + id +
                    ", userId=" + userId +
                    ", gradeId=" + gradeId +
                    ", subjectId=" + subjectId +
                    ", questionImageUrl='" + questionImageUrl + '\'' +
                    ", compensationCicada='" + compensationCicada + '\'' +
                    ", orderStatus=" + orderStatus +
                    ", teacherId=" + teacherId +
                    ", timeLength=" + timeLength +
                    ", commentScore=" + commentScore +
                    ", comment=" + comment +
                    ", cicadaCoin=" + cicadaCoin +
                    ", teacherType=" + teacherType +
                    ", teacherLevel=" + teacherLevel +
                    ", orderType=" + orderType +
                    ", orderAllocatedTime=" + orderAllocatedTime +
                    ", waitTimeLength=" + waitTimeLength +
                    ", takeOrderTime=" + takeOrderTime +
                    ", price=" + price +
                    ", completeOrderTime=" + completeOrderTime +
                    ", money=" + money +
                    ", label=" + label +
                    ", userName=" + userName +
                    ", userPicUrl=" + userPicUrl +
                    ", solveQuestionCount=" + solveQuestionCount +
                    ", createTime='" + createTime + '\'' +
                    ", userGender='" + userGender + '\'' +
                    ", teacherGender='" + teacherGender + '\'' +
                    '}';
        }
    }
}
