/*
 * Response wrapper carrying one SolveQuestionRecordBean as its data payload.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class SolveQuestionRecordDTO extends BaseResp {
    public SolveQuestionRecordBean data;
}
