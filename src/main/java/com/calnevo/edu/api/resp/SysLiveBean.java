package com.calnevo.edu.api.resp;

/**
 * Detail of a system live lesson; no field of it is read.
 */
public class SysLiveBean {
}
