package com.calnevo.edu.base;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.calnevo.edu.R;

/**
 * Dialog in the app's plain dialog style; subclasses set their own content view.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.Dialog_NoAnimation);
    }
}
