// Stand-in for the Qiniu Android SDK's Zone: where uploads go.
package com.qiniu.android.common;

public abstract class Zone {
    /** Upload hosts ("host" or "host:port"), the first one is used. */
    public abstract String[] upHosts();
}
