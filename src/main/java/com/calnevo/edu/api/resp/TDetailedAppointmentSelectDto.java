/*
 * Response wrapper carrying a list of TDetailedAppointmentBean as its data payload.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class TDetailedAppointmentSelectDto extends BaseResp {
    public List<TDetailedAppointmentBean> data;
}
