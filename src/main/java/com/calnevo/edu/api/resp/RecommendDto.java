/*
 * Response wrapper carrying one RecommendBean as its data payload.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class RecommendDto extends BaseResp {
    public RecommendBean data;
}
