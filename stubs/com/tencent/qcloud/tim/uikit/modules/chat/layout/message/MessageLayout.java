// Stand-in for TUIKit's MessageLayout (the message list of ChatLayout). It never holds messages, so
// the look settings below are accepted and have nothing to apply to.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public class MessageLayout extends FrameLayout {
    public MessageLayout(Context context) {
        super(context);
    }

    public void setAvatar(int resId) {
    }

    public void setAvatarRadius(int radius) {
    }

    public void setAvatarSize(int[] size) {
    }

    public void setNameFontSize(int size) {
    }

    public void setNameFontColor(int color) {
    }

    public void setChatContextFontSize(int size) {
    }

    public void setRightChatContentFontColor(int color) {
    }

    public void setLeftChatContentFontColor(int color) {
    }

    public void setChatTimeBubble(Drawable bubble) {
    }

    public void setChatTimeFontSize(int size) {
    }

    public void setChatTimeFontColor(int color) {
    }

    public void setTipsMessageBubble(Drawable bubble) {
    }

    public void setTipsMessageFontSize(int size) {
    }

    public void setTipsMessageFontColor(int color) {
    }
}
