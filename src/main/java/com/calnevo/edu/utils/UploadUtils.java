/*
 * Uploads a local file in two asynchronous steps and reports the outcome through two abstract
 * callbacks that a subclass supplies. It first requests an upload token for Application.BUKET,
 * then passes the token data, the file path and env to QiniuUtils. If either step fails, it shows
 * a toast and then calls uploadFail.
 */
package com.calnevo.edu.utils;

import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.FileTokenResp;
import com.calnevo.edu.application.Application;

public abstract class UploadUtils {
    public void upload(Application application, String filePath, String env) {
        ApiService.apiService(application).getFileToken(Application.BUKET, new ApiListener<FileTokenResp>() {
            @Override
            public void onSuccess(FileTokenResp resp) {
                QiniuUtils qiniuUtils = new QiniuUtils();
                qiniuUtils.upload(filePath, env, resp.getData(),(key, info, response) -> {
                    if (info.isOK()) {
                        // The key comes from the upload callback, and the original local path is
                        // passed back alongside it.
                        uploadSuccess(key, filePath);
                    } else {
                        ToastUtil.showToast(application, "图片上传失败");
                        uploadFail();
                    }
                });
            }

            @Override
            public void onFailure(FileTokenResp resp, String error) {
                ToastUtil.showToast(application, error);
                uploadFail();
            }
        });
    }

    public abstract void uploadSuccess(String key, String file);

    public abstract void uploadFail();
}
