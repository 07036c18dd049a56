/*
 * About screen whose entries open fixed web pages in WebViewActivity, close the screen, or check
 * for an app update. The update check sends the installed version name to getUpdate. On success
 * the server version is compared with the installed one and, when it is newer, showVersionDialog
 * offers to download it. Downloading requires mounted external storage and the
 * WRITE_EXTERNAL_STORAGE permission, and the dialog is handed to DownLoadUtils along with the
 * download URL.
 */
package com.calnevo.edu.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.UpdateBean;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.Consts;
import com.calnevo.edu.ui.web.WebViewActivity;
import com.calnevo.edu.utils.CheckVersionCodeUtils;
import com.calnevo.edu.utils.DownLoadUtils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.utils.permissions.MorePermissionsCallBack;
import com.calnevo.edu.utils.permissions.PermissionManager;
import com.calnevo.edu.view.DialogUtils;
import com.tbruyelle.rxpermissions.Permission;


/**
 * description：关于
 */
public class AboutActivity extends BaseActivity {
    /**
     * Reused for the privacy and service pages; each click builds a fresh Intent before starting
     * it.
     */
    private Intent mIntent;
    //下载提示框
    DialogUtils mUpdateDialog;

    @Override
    public int layoutId() {
        return R.layout.activity_about_view;
    }

    @Override
    public void initUI() {

    }

    @Override
    public void noDoubleClick(View v) {
        // Handles the views registered in setOnClickListener. Each web entry passes the page URL
        // under "webUrl" and the title under "webTitle", and the URL is built by appending a
        // relative path to Consts.WebUrl.
        switch (v.getId()) {
            // 检查更新
            case R.id.rl_code:
                // Sends only the version name; the version code and type arguments are always 0
                // here.
                checkUpdate(CheckVersionCodeUtils.getVerName(this), 0, 0);
                break;
            // 隐私政策
            case R.id.rl_privacy:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl+ "protocol/privacy.html");
                mIntent.putExtra("webTitle", "隐私政策");
                startActivity(mIntent);
                break;
            // 服务协议
            case R.id.rl_service:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl+  "protocol/server.html");
                mIntent.putExtra("webTitle", "服务协议");
                startActivity(mIntent);
                break;
            case R.id.rl_product:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webUrl", Consts.WebUrl+  "protocol/student/platform_introduction.html");
                intent.putExtra("webTitle", "平台介绍");
                startActivity(intent);
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void setOnClickListener() {
        findViewById(R.id.rl_code).setOnClickListener(this);
        findViewById(R.id.rl_product).setOnClickListener(this);
        findViewById(R.id.rl_service).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    // 请求检查更新
    private void checkUpdate(String versionName, int versionCode, int type) {
        ApiService.apiService(application).getUpdate(versionName, versionCode, type, new ApiListener<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean updateBean) {
                if (updateBean != null) {
                    UpdateBean.DataBean resData = updateBean.data;
                    //对比版本
                    String verName = CheckVersionCodeUtils.getVerName(application);
                    // Both versions are compared part by part as numbers. For example, "1.2.3"
                    // against "1.3.0" compares 2 with 3, so 1.3.0 is newer and the dialog is
                    // shown.

                    // Zero shows the up-to-date toast and a positive result shows the dialog. A
                    // negative result, where the server version is older than the installed one,
                    // does nothing.
                    int result = CheckVersionCodeUtils.compareVersion(resData.version, verName);
                    if (result == 0) {
                        ToastUtil.showToast(application, "当前为最新版本");
                    } else if (result > 0) {
                        // 发现新版本，提示用户更新
                        showVersionDialog(resData.downloadUrl, resData.content, resData.forcedUpdate);
                    }
                }
            }

            // Failures are ignored, so the user gets no feedback when the request fails.
            @Override
            public void onFailure(UpdateBean errorResp, String errorMsg) {

            }
        });
    }

    /**
     * 更新版本提示
     */
    private void showVersionDialog(String versionName, String content, boolean isForcedUpdate) {
        // The first parameter carries the download URL from checkUpdate, which is what downloadAPK
        // receives below.
        mUpdateDialog = new DialogUtils.Builder(AboutActivity.this)
                .gravity(Gravity.CENTER)
                .view(R.layout.dialog_update)
                .addViewOnclick(R.id.tvUpdate, view -> {
                    // The permission request is only started when external storage is mounted;
                    // otherwise a toast asks for an SD card and nothing is downloaded.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        PermissionManager.getInstance(this).checkMorePermission(new MorePermissionsCallBack() {
                            @Override
                            protected void permissionGranted(String... permissions) {
                                // Downloads only when the first granted permission is
                                // WRITE_EXTERNAL_STORAGE, the only permission requested here. The
                                // dialog is passed to DownLoadUtils together with the fixed file
                                // name dzxw.apk.
                                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    DownLoadUtils downLoadUtils = new DownLoadUtils(AboutActivity.this, mUpdateDialog);
                                    downLoadUtils.downloadAPK(versionName, "dzxw.apk");
                                }
                            }

                            @Override
                            protected void permissionShouldShowRequestPermissionRationale(Permission permission) {
                                ToastUtil.showToast(AboutActivity.this, "请打开您的手机存储权限,以方便下载");
                            }

                            @Override
                            protected void permissionRejected(Permission permission) {
                                ToastUtil.showToast(AboutActivity.this, "您已拒绝手机存储权限,若需要进行下载,请先开启权限");
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        ToastUtil.showToast(this, "SD卡不可用，请插入SD卡");
                    }
                })
                .addViewOnclick(R.id.iv_close, view -> {
                    // Dismisses only if the dialog is still showing, so a repeated tap does
                    // nothing.
                    if (mUpdateDialog.isShowing()) {
                        mUpdateDialog.dismiss();
                    }
                })
                .settext(content, R.id.tvVersionInfo)
                .cancelable(false)
                .style(R.style.Dialog_NoAnimation)
                .build();
        mUpdateDialog.show();
        ImageView iv_close = mUpdateDialog.findViewById(R.id.iv_close);
        // A forced update hides the close icon, leaving the update button as the only action in a
        // dialog built with cancelable(false).
        if (isForcedUpdate) {
            iv_close.setVisibility(View.GONE);
        } else {
            iv_close.setVisibility(View.VISIBLE);
        }
    }
}
