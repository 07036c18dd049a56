/*
 * Response whose data holds a teacher type and a teacher level, both ints.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class RejectBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public int teacherType;
        public int teacherLevel;
    }
}
