/*
 * Paged list of comments on lives; each item carries ids, author name and picture, an int score, a
 * label, the comment text and its time.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class LiveCommentListBean extends BaseResp {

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
         * Has the same fields as LiveDetailBean.DataBean.LiveCommentListBean but is a separate
         * type, so an instance of one cannot be used as the other.
         */
        public static class DataListBean {

            public int id;
            public int liveId;
            public int userId;
            public String userName;
            public String userPicUrl;
            public int score;
            public String label;
            public String comment;
            public String createTime;
        }
    }
}
