/*
 * Paged service-record response: data pairs a PageHeperBean with entries holding ids, title, text,
 * creation time, status and type.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class ServiceBean extends BaseResp {

    public DataBean data;

    public static class DataBean {
        public PageHeperBean pageHeper;
        public List<DataListBean> dataList;

        public static class PageHeperBean {
            public int totalCount;
            public int pageSize;
            public int totalPage;
            public int currentPage;
            public boolean lastPage;
        }

        /**
         * Each entry links a user, a question and a teacher by int id; ints start at 0 on a new
         * instance, so an unset id reads as 0.
         */
        public static class DataListBean {

            public int id;
            public int userId;
            public String title;
            public String text;
            public String createTime;
            public int questionId;
            public int teacherId;
            public int status;
            public int type;
        }
    }
}
