// Stand-in for TUIKit's InputLayout (the chat input area of ChatLayout).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.widget.LinearLayout;

public class InputLayout extends LinearLayout {
    public InputLayout(Context context) {
        super(context);
    }
}
