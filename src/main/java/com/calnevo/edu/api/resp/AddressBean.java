/*
 * Response with one address record: user id, card name, phone, address, company name and creation
 * time, all stored as strings.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class AddressBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public String id;
        public String sysUserId;
        public String charityCardName;
        public String charityCardPhone;
        public String charityCardAddress;
        public String corporateName;
        public String createTime;
    }
}
