// Stand-in for TUIKit's ICustomMessageViewGroup (the content area a custom message draws into).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

public interface ICustomMessageViewGroup {
}
