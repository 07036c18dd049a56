/*
 * String keys for user activity, VIP and balance flags; each value is its constant's name written
 * in lower case.
 */
package com.calnevo.edu.utils;

public interface UserConst {
    String USER_ALREADY_SHOW_ACTIVE_NEED_CONFIRM = "user_already_show_active_need_confirm";
    String USER_ALREADY_SHOW_ACTIVE = "user_already_show_active";
    String USER_ACTIVE = "user_active";
    String USER_ACTIVE_CHARITY = "user_active_charity";

    String USER_VIP_FLAG = "user_vip_flag";

    String USER_LEFT_MONEY = "user_left_money";
}
