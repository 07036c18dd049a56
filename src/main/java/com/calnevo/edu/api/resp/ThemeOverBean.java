/*
 * Carries a result code and message of its own plus a list of ThemeBean entries.
 */
package com.calnevo.edu.api.resp;

import java.util.List;

public class ThemeOverBean {

    public String resultMsg;
    public String resultCode;
    public List<ThemeBean> data;

}
