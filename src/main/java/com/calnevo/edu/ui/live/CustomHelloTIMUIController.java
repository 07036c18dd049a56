/*
 * Provides a static hook that receives a chat message content area and a custom hello message to
 * draw into it.
 */
package com.calnevo.edu.ui.live;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

public class CustomHelloTIMUIController {
    private static final String TAG = CustomHelloTIMUIController.class.getSimpleName();

    /**
     * 绘制自定义消息
     * @param parent 消息内容区
     * @param customMessage 自定义消息数据
     */
    public static void onDraw(ICustomMessageViewGroup parent, CustomHelloMessage customMessage) {
    }
}
