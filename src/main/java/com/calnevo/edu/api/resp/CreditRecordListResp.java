package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * One page of credit records; credit is positive for income and negative for spending.
 */
public class CreditRecordListResp extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public PageHeperBean pageHeper;
        public List<DataListBean> dataList;

        public PageHeperBean getPageHeper() {
            return pageHeper;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {

            public int credit;
            /**
             * "yyyy-MM-dd HH:mm:ss"; the first 7 characters group records by month.
             */
            public String createTime;
            public String note;

            public int getCredit() {
                return credit;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getNote() {
                return note;
            }
        }
    }
}
