/*
 * Response whose data is a single SiteBean, possibly with child sites.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class SiteWrapBean extends BaseResp {

    public SiteBean data;
}
