/*
 * Response whose data holds time, cicadas and teacherId as ints and money as a double.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class FinishBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public int time;
        public int cicadas;
        public double money;
        public int teacherId;
    }
}
