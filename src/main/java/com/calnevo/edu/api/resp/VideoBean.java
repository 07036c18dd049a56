package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * A page of the short videos of the user's booked lessons.
 */
public class VideoBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public List<DataListBean> dataList;

        public static class DataListBean {

            public String shortVideoTitle;
            public String shortVideoPic;
            /**
             * JSON array of label strings.
             */
            public String shortVideoLabels;
            public String teacherName;
            public String teacherPic;
            public int likeCount;
            public int watchCount;
            public int commentCount;
        }
    }
}
