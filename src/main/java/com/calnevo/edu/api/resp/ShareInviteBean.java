/*
 * Invite statistics response: data holds invited and passed counts, income, the invite link and
 * reward amounts.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class ShareInviteBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public int invitedCount;
        public int invitedPassCount;
        /**
         * Typed Object, unlike the int counts beside it; check its type before casting.
         */
        public Object invitedAuditCount;
        public int incomeCount;
        public String invitedLink;
        public int willAcquireMoney;
        public int registerAcquireCicada;
    }
}
