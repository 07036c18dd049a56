/*
 * Carries a result code and message of its own plus a list of top-level SiteBean trees.
 */
package com.calnevo.edu.api.resp;

import java.util.List;

public class SiteOverBean {

    public String resultMsg;
    public String resultCode;
    public List<SiteBean> data;


}
