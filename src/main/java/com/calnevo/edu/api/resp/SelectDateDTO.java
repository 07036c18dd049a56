/*
 * Response whose data is a list of SelectDate count-and-date pairs.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class SelectDateDTO extends BaseResp {

    public List<SelectDate> data;
}
