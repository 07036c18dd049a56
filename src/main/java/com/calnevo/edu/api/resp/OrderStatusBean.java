/*
 * Response reporting an order's state: data holds a solve-question id and an int status.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class OrderStatusBean extends BaseResp {
    public DataBean data;

    public static class DataBean {
        public int solveQuestionId;
        public int status;
    }
}
