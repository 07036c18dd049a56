/*
 * Result callback used by scheduler; onFailure receives null data when no parsed response exists.
 */
package com.calnevo.edu.api;

import com.calnevo.edu.base.BaseResp;

public interface ApiListener<T extends BaseResp> {
    void onSuccess(T data);
    void onFailure(T data, String msg);
}
