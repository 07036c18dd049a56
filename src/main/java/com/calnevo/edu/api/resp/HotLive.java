/*
 * One record with an id, a liveSearchFields string and a creation time.
 */
package com.calnevo.edu.api.resp;

public class HotLive {

    public String id;
    public String liveSearchFields;
    public String createTime;
}
