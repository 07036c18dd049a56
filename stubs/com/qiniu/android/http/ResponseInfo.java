// Stand-in for the Qiniu Android SDK's ResponseInfo: the outcome of one upload request.
package com.qiniu.android.http;

public final class ResponseInfo {
    /** HTTP status, or -1 when the request could not be made. */
    public final int statusCode;
    /** null on success. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
