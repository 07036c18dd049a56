/*
 * Response whose data is a single HotLive record, not a list.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class HotLiveSearch extends BaseResp {
    public HotLive data;
}
