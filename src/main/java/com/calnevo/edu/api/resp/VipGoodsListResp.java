/*
 * Parses the membership card list: data holds one DataBean per card on sale, and the result code
 * and message come from BaseResp.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * Membership cards on sale; time is the card's length in days.
 */
public class VipGoodsListResp extends BaseResp {

    /**
     * Left as parsed; getData hands back this same list, which is null when none was set.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int id;
        public String name;
        public double price;
        public double originPrice;
        public int time;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public double getOriginPrice() {
            return originPrice;
        }

        public int getTime() {
            return time;
        }
    }
}
