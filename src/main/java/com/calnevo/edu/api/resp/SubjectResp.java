/*
 * Holds a list of subjects, each reduced to its name. getData returns the list itself, which may
 * be null.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * The subjects a question can be asked in.
 */
public class SubjectResp extends BaseResp {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String subjectName;

        public String getSubjectName() {
            return subjectName;
        }
    }
}
