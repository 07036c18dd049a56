/*
 * Returns a saved order as an id string and a step number.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

/**
 * The saved order, to be paid next.
 */
public class SaveOrderResp extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String orderId;
        /**
         * A boxed Integer, unlike the int fields elsewhere, so getStep can return null, and
         * unboxing that null into an int throws.
         */
        public Integer step;

        public String getOrderId() {
            return orderId;
        }

        public Integer getStep() {
            return step;
        }
    }
}
