/*
 * Carries one teacher's full profile: name, picture, level, description, school name and level,
 * label string, follow flag, type code and price. It also holds counts for service, answers,
 * answering minutes, videos and followers. Every field has a getter and no setter, and numbers
 * default to 0 when unset.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

/**
 * A teacher's profile with service counts. type 2 is the 活力 teacher.
 */
public class TeacherInfoResp extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String teacherName;
        public String pic;
        public String levelName;
        public String description;
        public String schoolName;
        public int schoolLevel;
        public String schoolLevelName;
        /**
         * JSON array of label strings; may be null.
         */
        public String label;
        public boolean collect;
        /**
         * Compare with 2 to spot that teacher kind. No meaning is stated here for other values.
         */
        public int type;
        public int price;
        public int serviceNum;
        public int answerCount;
        /**
         * Minutes of answering.
         */
        public int answerCountTime;
        public int videoCount;
        /**
         * collectCount is a count and collect is a flag. Neither has a setter, so a follow made on
         * screen isn't reflected here until a fresh response arrives.
         */
        public int collectCount;

        public String getTeacherName() {
            return teacherName;
        }

        public String getPic() {
            return pic;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getDescription() {
            return description;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public int getSchoolLevel() {
            return schoolLevel;
        }

        public String getSchoolLevelName() {
            return schoolLevelName;
        }

        public String getLabel() {
            return label;
        }

        public boolean isCollect() {
            return collect;
        }

        public int getType() {
            return type;
        }

        public int getPrice() {
            return price;
        }

        public int getServiceNum() {
            return serviceNum;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        /**
         * Returns minutes, so 135 shows as 2 h 15 min by 135 / 60 and 135 % 60.
         */
        public int getAnswerCountTime() {
            return answerCountTime;
        }

        public int getVideoCount() {
            return videoCount;
        }

        public int getCollectCount() {
            return collectCount;
        }
    }
}
