/*
 * App update response: data holds a version string, download link, content text, device type, and
 * flags for status and forced update.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class UpdateBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public int id;
        public String version;
        public String createTime;
        public int type;
        public String downloadUrl;
        public String content;
        public int isOpen;
        public int deviceType;
        public boolean status;
        public boolean forcedUpdate;
    }
}
