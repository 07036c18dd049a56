/*
 * Response whose data holds an id and two integer counters, jsDyZlb and fbrwDyZlb.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class DyZlb extends BaseResp {

    public Data data;

    public static class Data {

        public int id;
        public int jsDyZlb;
        public int fbrwDyZlb;
    }
}
