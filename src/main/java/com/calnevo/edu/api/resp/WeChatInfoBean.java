package com.calnevo.edu.api.resp;

/**
 * WeChat login result; the same shape as the login after binding a phone.
 */
public class WeChatInfoBean extends BindPhoneBean {
}
