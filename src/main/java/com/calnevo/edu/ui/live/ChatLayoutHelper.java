/*
 * Applies a fixed visual style to a chat panel's message list: the background, the default avatar
 * and its rounding and size, the name and message text sizes and colours, and the look of time
 * stamps and of system or recall tips. The constructor stores the context, and customizeChatLayout
 * makes every change in one pass over the message layout taken from the panel.
 */
package com.calnevo.edu.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.calnevo.edu.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

public class ChatLayoutHelper {
    private static final String TAG = ChatLayoutHelper.class.getSimpleName();
    private Context mContext;

    public ChatLayoutHelper(Context context) {
        mContext = context;
    }

    /**
     * 定制聊天消息相关UI配置
     *
     * @param layout 聊天面板
     */
    public void customizeChatLayout(ChatLayout layout) {
        // All of the setters below act on the message layout that belongs to the given panel, so
        // only that panel changes.
        MessageLayout messageLayout = layout.getMessageLayout();
        // 修改聊天背景
        messageLayout.setBackground(new ColorDrawable(0xfff4f4f4));
        // 修改默认头像
        messageLayout.setAvatar(R.drawable.default_user_icon);
        // 修改头像圆角大小
        messageLayout.setAvatarRadius(360);
        // 修改头像尺寸
        messageLayout.setAvatarSize(new int[]{40, 40});
        // 修改用户昵称字体大小
        messageLayout.setNameFontSize(12);
        // 修改用户昵称字体颜色
        messageLayout.setNameFontColor(0xff3c3c3c);
        // 修改消息字体大小
        messageLayout.setChatContextFontSize(15);
        // 修改消息字体颜色
        messageLayout.setRightChatContentFontColor(0xff3c3c3c);
        // Both sides get the same colour, so sent and received messages look the same.
        messageLayout.setLeftChatContentFontColor(0xff3c3c3c);
        // 修改时间气泡样式
        messageLayout.setChatTimeBubble(new ColorDrawable(Color.TRANSPARENT));
        // 修改时间字体大小
        messageLayout.setChatTimeFontSize(14);
        // 修改时间字体颜色
        messageLayout.setChatTimeFontColor(0xffaaaaaa);
        // 修改系统、撤回提示气泡样式
        messageLayout.setTipsMessageBubble(new ColorDrawable(Color.TRANSPARENT));
        // 修改系统、撤回提示字体大小
        messageLayout.setTipsMessageFontSize(14);
        // 修改系统、撤回提示字体颜色
        messageLayout.setTipsMessageFontColor(0xff3c3c3c);

        layout.getInputLayout();
    }

}
