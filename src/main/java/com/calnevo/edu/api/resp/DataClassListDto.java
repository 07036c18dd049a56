/*
 * Response whose data is a single DataClassListBean page.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class DataClassListDto extends BaseResp {
    public DataClassListBean data;
}
