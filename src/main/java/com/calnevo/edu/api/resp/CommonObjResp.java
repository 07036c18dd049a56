/*
 * Response whose data is left untyped and accepts any JSON value.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class CommonObjResp extends BaseResp {
    public Object data;
}
