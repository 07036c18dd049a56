/*
 * Response whose data holds a code string and a message string.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class ActiveRespBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public String code;
        public String message;
    }
}
