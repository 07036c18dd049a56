// Stand-in for the Tencent IM SDK's V2TIMGroupInfoResult: the result for one requested group.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
    V2TIMGroupInfoResult() {
    }
}
