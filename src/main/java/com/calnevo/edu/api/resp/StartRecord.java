/*
 * Declares no members, so it carries only what BaseResp defines.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class StartRecord extends BaseResp {
}
