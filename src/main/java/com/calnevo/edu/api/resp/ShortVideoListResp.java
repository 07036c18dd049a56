/*
 * Holds one page of short videos: paging info and a list of entries. Each entry has the video's
 * id, title, picture, label string and length, the teacher's name and picture, a creation time,
 * like and watch counts and a like flag. Getters return the stored fields directly.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * One page of short videos.
 */
public class ShortVideoListResp extends BaseResp {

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

        /**
         * An empty subclass of the shared PageHeperBean. Inside DataBean the bare name
         * PageHeperBean resolves to this nested class, so outside code must write
         * ShortVideoListResp.DataBean.PageHeperBean. It still works wherever the base type is
         * expected.
         */
        public static class PageHeperBean extends com.calnevo.edu.api.resp.PageHeperBean {
        }

        public static class DataListBean {

            public int shortVideoId;
            public String shortVideoTitle;
            public String shortVideoPic;
            /**
             * JSON array of label strings.
             */
            public String shortVideoLabels;
            /**
             * Length in seconds.
             */
            public int shortVideoTime;
            public String teacherName;
            public String teacherPic;
            public String createTime;
            public int likeCount;
            public int watchCount;
            public boolean like;

            public int getShortVideoId() {
                return shortVideoId;
            }

            public String getShortVideoTitle() {
                return shortVideoTitle;
            }

            public String getShortVideoPic() {
                return shortVideoPic;
            }

            public String getShortVideoLabels() {
                return shortVideoLabels;
            }

            /**
             * Returns seconds, so 125 splits into 2 minutes and 5 seconds by 125 / 60 and 125 %
             * 60.
             */
            public int getShortVideoTime() {
                return shortVideoTime;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getTeacherPic() {
                return teacherPic;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public int getWatchCount() {
                return watchCount;
            }

            public boolean isLike() {
                return like;
            }
        }
    }
}
