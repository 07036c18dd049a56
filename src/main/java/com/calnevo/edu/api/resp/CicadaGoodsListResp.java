/*
 * Carries a list of coin packages. Each entry pairs an id with two prices held as double and two
 * coin counts held as int, all read back through plain getters.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * Coin packages on sale: price, original price, coins and bonus coins.
 */
public class CicadaGoodsListResp extends BaseResp {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int id;
        /**
         * Prices are doubles, so adding 0.1 and 0.2 gives 0.30000000000000004, and a computed sum
         * needs rounding before it is shown.
         */
        public double price;
        public double originPrice;
        public int cicadaCount;
        public int cicadaFree;

        public int getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public double getOriginPrice() {
            return originPrice;
        }

        public int getCicadaCount() {
            return cicadaCount;
        }

        public int getCicadaFree() {
            return cicadaFree;
        }
    }
}
