/*
 * Response whose data is a single HotTeacher record, not a list.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class HotTeacherSearch extends BaseResp {
    public HotTeacher data;
}
