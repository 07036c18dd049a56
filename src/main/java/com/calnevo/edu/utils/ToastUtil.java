package com.calnevo.edu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevo.edu.R;

/**
 * Keeps only the most recent toast in a static field.
 */
public class ToastUtil {

    private static Toast sToast;

    /**
     * 在底部显示自定义布局的 Toast
     */
    public static void showToast(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast,null);

        TextView text = (TextView) layout.findViewById(R.id.toast_tv_info);
        text.setText(msg);

        try {
            // Constructing a Toast on a thread without a Looper throws, which is why the catch
            // block hands the toast to the main thread.
            sToast = new Toast(context);
            sToast.setDuration(3000);
            sToast.setView(layout);
            sToast.setGravity(Gravity.BOTTOM, 0, 0);
            sToast.show();
        } catch (Exception e) {
            // The calling thread goes on at once; a failure on the main thread itself is not retried.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> showToast(context, msg));
            }
        }
    }
}
