/*
 * Response whose data is one FeedbackData page of FeedBackBean entries.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class FeedBackDto extends BaseResp {
    public FeedbackData data;
}
