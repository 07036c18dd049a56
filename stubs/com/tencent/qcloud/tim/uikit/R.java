package com.tencent.qcloud.tim.uikit;

/**
 * Stand-in for the R class of Tencent's TUIKit library: the app reads R.id.tv_confirm through it, which
 * resolves to the app's own id (as the library's R ids merge into the app's).
 */
public final class R {
    public static final class id extends com.calnevo.edu.R.id {}
}
