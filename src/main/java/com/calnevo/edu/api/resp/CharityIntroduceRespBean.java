/*
 * Response whose data holds one charityIntroduce text field.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class CharityIntroduceRespBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public String charityIntroduce;
    }
}
