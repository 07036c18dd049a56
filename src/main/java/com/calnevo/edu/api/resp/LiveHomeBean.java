/*
 * Paged list of live summaries: pageHeper holds the paging counters and dataList holds one record
 * per live, with teacher, subject, price, status and watch fields.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class LiveHomeBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public PageHeperBean pageHeper;
        public List<DataListBean> dataList;

        public static class PageHeperBean {

            /**
             * Counters are copied as the server sends them; the ints default to 0 when a key is
             * absent.
             */
            public int totalCount;
            public int pageSize;
            public int totalPage;
            public int currentPage;
            public boolean lastPage;
        }

        public static class DataListBean {

            public int id;
            public String liveName;
            public int teacherId;
            public String startTime;
            public String livePic;
            public int viewCount;
            public int status;
            public int watchCase;
            public String categoryName;
            public String gradeName;
            public String teacherDescription;
            public String teacherPic;
            public String subjectName;
            public String teacherName;
            public int price;
            public double discountPrice;
            public boolean alreadyOrdered;
            public String createTime;

            /**
             * watchUrl and watchCodeUrl are Object, so a string, null or a nested object all
             * parse; check the type before treating either one as a URL.
             */
            public Object watchUrl;

            public Object watchCodeUrl;
            public int isCharity;
            public int cicadaPrice;
        }
    }
}
