/*
 * Response whose data payload is a single plain String.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class QuitClassDto extends BaseResp  {

    public String data;
}
