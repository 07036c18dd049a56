/*
 * Response to a phone binding: data carries a full user record, three boolean flags and a token
 * string.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class BindPhoneBean extends BaseResp {

    public DataBean data;

    public static class DataBean {

        public UserInfoBean userInfo;
        public boolean infoIsNotFull;
        public boolean passwordIsNull;
        public boolean registerCodeIsNull;
        /**
         * The token arrives alongside the user record; storing it is left to whoever handles this
         * response.
         */
        public String token;

        public static class UserInfoBean {

            /**
             * Numeric fields default to 0 and string fields to null when a key is absent from the
             * JSON.
             */
            public int id;
            public int status;
            public String phone;
            public String password;
            public String registerCode;
            public String wechatId;
            public String createTime;
            public String qrCodeUrl;
            public int cicada;
            public int credit;
            public String nickname;
            public String gender;
            public String pic;
            public int signDay;
            public String signTime;
            /**
             * remainingTime and userSig are typed Object, so their JSON form is not fixed here.
             */
            public Object remainingTime;
            public String registrationId;
            public int gradeId;
            public String schoolName;
            public String imId;
            public String birthday;
            public Object userSig;
            public String weiboId;
            public String qqId;
            public String area;
            public int areaType;
        }
    }
}
