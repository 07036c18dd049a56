/*
 * Lists question-answering teachers in a single list with no paging info, unlike the paged
 * responses beside it. Each entry carries ids for teacher, subject and grade, a type code with its
 * name, an online status, a price and a service count. It also holds two name fields, a
 * description, a level name, a picture and a label string, all read through getters.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * Teachers who answer questions. status 0, 1, 2 is the teacher's online state.
 */
public class SolveQuestionTeacherLisrResp extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * There is no pageHeper field here, so this response can't tell a caller whether more
         * teachers exist.
         */
        public List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {

            public int teacherId;
            public int subjectId;
            public int gradeId;
            public int type;
            public String typeName;
            /**
             * The online state as an int 0, 1 or 2. An unset field reads 0, the same as the first
             * state.
             */
            public int status;
            public int price;
            public int serviceNum;
            /**
             * Both teacherName and name are kept, and this class doesn't decide which one a screen
             * shows.
             */
            public String teacherName;
            public String name;
            public String description;
            public String levelName;
            public String pic;
            /**
             * JSON array of label strings.
             */
            public String label;

            public int getTeacherId() {
                return teacherId;
            }

            public int getSubjectId() {
                return subjectId;
            }

            public int getGradeId() {
                return gradeId;
            }

            public int getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }

            public int getStatus() {
                return status;
            }

            public int getPrice() {
                return price;
            }

            public int getServiceNum() {
                return serviceNum;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getLevelName() {
                return levelName;
            }

            public String getPic() {
                return pic;
            }

            public String getLabel() {
                return label;
            }
        }
    }
}
