package com.calnevo.edu.jpush;

import cn.jpush.android.service.JCommonService;

/**
 *
 * 如需使用极光推送新增的 JCommonService 服务，开发者请继承 JCommonService 来实现
 */
public class PushService extends JCommonService {


}
