/*
 * Response for a notice list: BaseResp plus data holding notice entries with title, content, type
 * and audit fields.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class NoticeBean extends BaseResp {
    public DataBean data;

    public static class DataBean {
        public List<DataListBean> dataList;
        /**
         * Paging is typed Object here, unlike the typed pageHeper in SearchBean and ServiceBean,
         * so its fields need a cast to read.
         */
        public Object pageHeper;

        public static class DataListBean {
            public String createBy;
            public String createTime;
            public String noticeContent;
            public int noticeId;
            public String noticeTitle;
            public String noticeType;
            public Object remark;
            public String status;
            public String updateBy;
            public String updateTime;
        }
    }
}
