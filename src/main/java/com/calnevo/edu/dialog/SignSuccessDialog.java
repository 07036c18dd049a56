/*
 * Shows the sign-in success layout; setting it in the constructor lets callers find its views
 * right after creating the dialog.
 */
package com.calnevo.edu.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseDialog;

/**
 * 签到成功弹窗；分享按钮 tvShare 由调用方设置
 */
public class SignSuccessDialog extends BaseDialog {

    public SignSuccessDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_sign_success);
    }
}
