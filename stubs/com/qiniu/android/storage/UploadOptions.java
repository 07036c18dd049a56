// Stand-in for the Qiniu Android SDK's UploadOptions (extra upload parameters; none are used).
package com.qiniu.android.storage;

public final class UploadOptions {
}
