/*
 * Uploads a local file to Qiniu cloud storage with a token supplied by the caller. Each call
 * builds a new UploadManager and reports the outcome through the given UpCompletionHandler. The
 * first overload uses a fixed zone and an "env/"-prefixed key; the second uses default
 * configuration with caller-supplied options.
 */
package com.calnevo.edu.utils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

public class QiniuUtils {

    /**
     * @param filePath 文件路径
     * @param env 环境
     * @param token 凭证
     * @param upCompletionHandler 完成后回调
     */
    public void upload(String filePath,String env,String token, UpCompletionHandler upCompletionHandler){
        // The upload host can be overridden with the system property; otherwise the built-in
        // default host is used.
        Zone z = new FixedZone(new String[]{System.getProperty("calnevo.upload.host", "upload.qiniu.com")});
        // 10 is the connect timeout and 60 the response timeout, in the library's units.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10) // 链接超时
                .useHttps(true) // 是否使用 https 上传域名
                .zone(z)
                .responseTimeout(60) // 服务器响应超时
                .build();
        UploadManager uploadManager = new UploadManager(config);

        // Key example: env "video" produces "video/" followed by the generated id. No
        // UploadOptions are passed.
        uploadManager.put(filePath,env+"/"+ IdGenerator.generate(), token, upCompletionHandler,null);

    }
    public void upload(String filePath,String token, UpCompletionHandler upCompletionHandler, UploadOptions uploadOptions){

        UploadManager uploadManager = new UploadManager();

        // The key is only the generated id, with no prefix, and the caller's UploadOptions are
        // passed through.
        uploadManager.put(filePath,IdGenerator.generate(), token, upCompletionHandler,uploadOptions);

    }
}
