package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

/**
 * Answer of the review label query; no field of it is read.
 */
public class TeacherLabel extends BaseResp {
}
