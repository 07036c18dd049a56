/*
 * Response wrapper carrying one SysLiveBean as its data payload.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class SysLiveDTO extends BaseResp {
    public SysLiveBean data;
}
