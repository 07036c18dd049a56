/*
 * Shows a full-screen prompt saying that VIP access is needed to watch, with two actions. The
 * cancel view reports a "VideoPay" event through Application.onEvent, carrying Locautils.getID()
 * under the key "ID", and then closes the dialog. The confirm view calls the abstract pay method
 * and leaves the dialog open.
 */
package com.calnevo.edu.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calnevo.edu.R;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseDialog;
import com.calnevo.edu.utils.Locautils;

import java.util.HashMap;

/**
 * 显示是否可以观看视频的弹窗
 */
public abstract class ShortVideoNotCanDialog extends BaseDialog {
    private Context context;
    private int price;
    public ShortVideoNotCanDialog(@NonNull Context context, int price) {
        super(context);
        this.context = context;
        this.price = price;
        init();
    }

    private void init() {
        setContentView(R.layout.shortvideo_notcan_dialog);
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("ID", Locautils.getID());
            Application.onEvent(Application.getIntance(), "VideoPay", map);
            // The event is reported before cancel, so every dismissal through this view is
            // recorded.
            cancel();
        });
        TextView tvPrice = findViewById(R.id.tvPrice);
        String msg = "需要VIP权限，请购买会员";
        // Passing the text through Html.fromHtml lets it carry markup; the current text has none
        // and shows as written.
        tvPrice.setText(Html.fromHtml(msg));
        // The dialog stays open after this click unless the subclass's pay dismisses it.
        findViewById(R.id.tvOk).setOnClickListener(v -> {
            pay();
        });
    }

    @Override
    public void show() {
        // The window is resized only after the base show, filling the parent in both directions
        // and centered.
        super.show();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }

    public abstract void pay();
}
