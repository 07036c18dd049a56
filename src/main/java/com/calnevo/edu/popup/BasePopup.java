/*
 * Shows a bottom-anchored, full-screen popup with a title and a wheel of caller-supplied entries.
 * Cancel closes it, and OK hands the chosen entry and its 1-based position to the subclass's
 * selectText before closing. show, dissmiss and miss all act on the one PopupWindow built in the
 * constructor.
 */
package com.calnevo.edu.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.cncoderx.wheelview.WheelView;

import java.util.List;

public abstract class BasePopup {

    private PopupWindow window;

    /**
     * gradeList goes to the wheel as raw entries, and the OK handler casts the current item to
     * String, so every entry must be a String.
     */
    public BasePopup(Context context, String title, List gradeList){
        View view = LayoutInflater.from(context).inflate(R.layout.gender_popup, null);

        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(false);
        window.setFocusable(true);

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvtitle = view.findViewById(R.id.tv_title);
        TextView tvOk = view.findViewById(R.id.tvOk);

        tvCancel.setOnClickListener(v ->window.dismiss());

        WheelView wheelView = view.findViewById(R.id.wheel);
        tvtitle.setText(title);
        wheelView.setEntries(gradeList);

        tvOk.setOnClickListener(v -> {
            Object obj = wheelView.getCurrentItem();
            String result = (String) obj;
            int index = wheelView.getCurrentIndex();
            // The position is shifted to 1-based: choosing the third entry reports index 3.
            selectText(result, index + 1);
            window.dismiss();
        });
    }

    /**
     * 展示
     */
    public void show(View parent){
        // Repeated show calls are ignored while the window is already visible.
        if (!window.isShowing()) {
            window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dissmiss(){
        window.dismiss();
    }

    public boolean miss(){
        return  window.isShowing();
    }

    /**
     * 选中回调
     */
    public abstract void selectText(String text, int index);

}
