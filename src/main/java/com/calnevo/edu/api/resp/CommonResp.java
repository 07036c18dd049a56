/*
 * Response with only the BaseResp fields; the interceptor in Api parses every body into it to read
 * resultCode.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class CommonResp extends BaseResp {
}
