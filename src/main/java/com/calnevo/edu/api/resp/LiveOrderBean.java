/*
 * Response wrapper for a live-course order: BaseResp plus a data object holding the order id,
 * buyer, payment type, price and income split.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class LiveOrderBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public int id;
        public String orderId;
        public String createTime;
        public int liveId;
        public String liveName;
        public int userId;
        /**
         * teacherId, partnerIncome, teacherPartnerIncome, remark, status and updateBy are typed
         * Object, so check the runtime type before casting.
         */
        public Object teacherId;
        public String phone;
        public String userName;
        public int payType;
        public double price;
        public Object partnerIncome;
        public double teacherIncome;
        public Object teacherPartnerIncome;
        public Object remark;
        public Object status;
        public String updateTime;
        public String createBy;
        public Object updateBy;
    }
}
