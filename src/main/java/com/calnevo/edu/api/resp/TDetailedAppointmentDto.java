/*
 * Response wrapper carrying one TDetailedAppointmentBean as its data payload.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class TDetailedAppointmentDto extends BaseResp {
    public TDetailedAppointmentBean data;
}
