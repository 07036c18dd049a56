/*
 * Response whose data is a list of ClassBean items.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

public class ClassBeanDto extends BaseResp {
    public List<ClassBean> data;
}
