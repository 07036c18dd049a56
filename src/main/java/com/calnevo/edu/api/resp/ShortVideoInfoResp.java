/*
 * Bundles one short video with its teacher: data holds two nested records, the video's fields and
 * the teacher's, each reached through its own getter. Both records keep labels as a single
 * JSON-array string, so a caller must parse it before use. Counts, price and flags are primitives
 * that fall back to 0 or false when unset. Getters return the stored fields without copying or
 * conversion.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

/**
 * A short video with its teacher. averageScore is the rating times ten.
 */
public class ShortVideoInfoResp extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public ShortVideoInfoBean shortVideoInfo;
        public TeacherInfoBean teacherInfo;

        public ShortVideoInfoBean getShortVideoInfo() {
            return shortVideoInfo;
        }

        public TeacherInfoBean getTeacherInfo() {
            return teacherInfo;
        }

        public static class ShortVideoInfoBean {

            public String title;
            public String description;
            public String pic;
            public String videoUrl;
            public String shareUrl;
            /**
             * JSON array of label strings.
             */
            public String label;
            public int price;
            /**
             * The boolean fields are named like and collect, so their getters take the isLike and
             * isCollect form rather than getLike or getCollect.
             */
            public boolean like;
            public boolean collect;
            public int watchCount;
            public int likeCount;
            public int collectCount;
            public int commentCount;
            /**
             * Stored as the rating times ten, so 45 means 4.5. Divide by 10.0, not 10, to keep the
             * half, since 45 / 10 gives 4 in int math.
             */
            public int averageScore;

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getPic() {
                return pic;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getLabel() {
                return label;
            }

            public int getPrice() {
                return price;
            }

            public boolean isLike() {
                return like;
            }

            public boolean isCollect() {
                return collect;
            }

            public int getWatchCount() {
                return watchCount;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public int getCollectCount() {
                return collectCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public int getAverageScore() {
                return averageScore;
            }
        }

        /**
         * A separate type from the teacher beans in the other responses, though it shares field
         * names such as id, pic and label with them.
         */
        public static class TeacherInfoBean {

            public int id;
            public String nickname;
            public String pic;
            public String levelName;
            /**
             * JSON array of label strings.
             */
            public String label;
            public int type;
            public int videoCount;
            /**
             * Like the video's collect flag, this one has only a getter, so this bean can't be
             * toggled in place the way TeacherBean entries can through setCollect.
             */
            public boolean collect;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPic() {
                return pic;
            }

            public String getLevelName() {
                return levelName;
            }

            public String getLabel() {
                return label;
            }

            public int getType() {
                return type;
            }

            public int getVideoCount() {
                return videoCount;
            }

            public boolean isCollect() {
                return collect;
            }
        }
    }
}
