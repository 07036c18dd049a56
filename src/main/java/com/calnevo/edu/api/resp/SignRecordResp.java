/*
 * Reports sign-in state: a streak count, a today flag, two credit totals and a list of sign-in
 * records. Each record pairs a day-of-week number with a creation time.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * The sign-in streak, whether today is signed, credits, and this week's sign-ins.
 */
public class SignRecordResp extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public int signDay;
        /**
         * The field todayIsSign yields the getter isTodayIsSign, and a missing value reads as
         * false.
         */
        public boolean todayIsSign;
        public int creditCount;
        public int totalAwardCredit;
        /**
         * Records carry dayofweek 0..6, so a caller can mark a seven-slot week by index. Nothing
         * here limits the list's length or keeps it non-null.
         */
        public List<SignRecordListBean> signRecordList;

        public int getSignDay() {
            return signDay;
        }

        public boolean isTodayIsSign() {
            return todayIsSign;
        }

        public int getCreditCount() {
            return creditCount;
        }

        public int getTotalAwardCredit() {
            return totalAwardCredit;
        }

        public List<SignRecordListBean> getSignRecordList() {
            return signRecordList;
        }

        public static class SignRecordListBean {

            /**
             * Day of the week, 0..6.
             */
            public int dayofweek;
            public String createTime;

            public int getDayofweek() {
                return dayofweek;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
