package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

/**
 * data is the signed order string handed to the Alipay SDK.
 */
public class PayInfoResp extends BaseResp {

    public String data;

    public String getData() {
        return data;
    }
}
