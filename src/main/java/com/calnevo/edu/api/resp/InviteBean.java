/*
 * Response with two counters, registerCount and shareUserCount, plus a paged list of shared users
 * in shareUserList.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class InviteBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public int registerCount;
        public int shareUserCount;
        public ShareUserListBean shareUserList;

        public static class ShareUserListBean {

            public PageHeperBean pageHeper;
            public List<DataListBean> dataList;

            /**
             * Each bean nests its own PageHeperBean; these are distinct types even though their
             * fields match.
             */
            public static class PageHeperBean {

                /**
                 * Paging counters are copied from the response; the ints default to 0 when a key
                 * is absent.
                 */
                public int totalCount;
                public int pageSize;
                public int totalPage;
                public int currentPage;
                public boolean lastPage;
            }

            public static class DataListBean {

                /**
                 * Almost every field here is Object, so values of any JSON type, or null, are kept
                 * as parsed. Only createTime, nickname, pic and gender are typed as String.
                 */
                public Object id;
                public Object status;
                public Object phone;
                public Object password;
                public Object registerCode;
                public Object wechatId;
                public String createTime;
                public Object signTime;
                public Object imId;
                public Object userSig;
                public Object registrationId;
                public Object gradeId;
                public Object schoolName;
                public Object birthday;
                public Object cicada;
                public Object credit;
                public Object weiboId;
                public Object qqId;
                public Object qrCodeUrl;
                public String nickname;
                public String pic;
                public Object signDay;
                public Object area;
                public Object areaType;
                public Object remainingTime;
                public String gender;
            }
        }
    }
}
