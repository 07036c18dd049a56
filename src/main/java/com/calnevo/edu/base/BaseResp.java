package com.calnevo.edu.base;

/**
 * Result fields every response carries; resultCode "10" means success.
 */
public class BaseResp {

    public String resultCode;

    public String resultMsg;
}
