// Stand-in for the Tencent IM SDK's V2TIMConversation (its conversation type constant).
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_GROUP = 2;
}
