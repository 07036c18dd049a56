package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

/**
 * data is the upload token for the requested bucket.
 */
public class FileTokenResp extends BaseResp {

    public String data;

    public String getData() {
        return data;
    }
}
