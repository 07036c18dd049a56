package com.calnevo.edu.api.resp;

/**
 * WeChat's access-token answer; only the user's openid is used.
 */
public class WXLoginBean {

    public String openid;
}
