/*
 * Wraps one login result: a token string, two boolean flags and a nested user record with id,
 * phone, nickname, picture and gender, each returned by a getter that reads the public field
 * directly.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

/**
 * Login result: the token, the user, and whether password or profile still need filling in.
 */
public class LoginResp extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String token;
        /**
         * Primitive booleans default to false, so a flag that was never set reads the same as an
         * explicit false.
         */
        public boolean passwordIsNull;
        public boolean infoIsNotFull;
        /**
         * A reference field. It stays null when never assigned, and getUserInfo then returns null.
         */
        public UserInfoBean userInfo;

        public String getToken() {
            return token;
        }

        public boolean isPasswordIsNull() {
            return passwordIsNull;
        }

        public boolean isInfoIsNotFull() {
            return infoIsNotFull;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {

            public int id;
            public String phone;
            public String nickname;
            public String pic;
            public String gender;

            public int getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPic() {
                return pic;
            }

            public String getGender() {
                return gender;
            }
        }
    }
}
