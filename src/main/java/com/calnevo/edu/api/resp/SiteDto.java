/*
 * Response whose data is a SiteOverBean with result fields and a site list.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class SiteDto  extends BaseResp{

    public SiteOverBean data;
}
