/*
 * Response whose data payload is a single plain string.
 */
package com.calnevo.edu.api;

import com.calnevo.edu.base.BaseResp;

public class LoginOutDto extends BaseResp {
    public String data;
}
