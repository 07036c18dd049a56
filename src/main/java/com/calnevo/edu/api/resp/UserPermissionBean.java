/*
 * Permission response: data holds a permission flag, a card type code and an expiry time string,
 * and maps the code to a display label.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class UserPermissionBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public boolean permission;
        public String cardType;
        public String expireTime;


        /**
         * Maps "0" to the trial-card label, "1" to the monthly-card label and "5" to the
         * quarterly-card label, and returns "" for any other code such as "2"; a null cardType
         * throws NullPointerException because equals is called on it.
         */
        public String getCordTypeStr() {
            if (cardType.equals("0")) {
                return "体验卡";
            } else if (cardType.equals("1")) {
                return "月卡";
            }else if (cardType.equals("5")) {
                return "季卡";
            }
            return "";
        }

    }
}
