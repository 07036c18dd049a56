/*
 * Offers a bottom-anchored wheel of nine fixed grade labels. OK reports the chosen label and a
 * 1-based id to selectGrade and closes; Cancel just closes.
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

/**
 * 年级弹出窗口
 */
public abstract class GradePopup {

    private PopupWindow window;

    public GradePopup(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.grade_popup, null);

        // The window is full width and content height, and it closes on an outside touch.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);

        tvCancel.setOnClickListener(v -> window.dismiss());

        WheelView wheelView = (WheelView) view.findViewById(R.id.wheel);
            // Entry order fixes the ids: the first label maps to 1 and the last, 初三, maps to 9.
            wheelView.setEntries("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三");

        tvOk.setOnClickListener(v -> {
            Object obj = wheelView.getCurrentItem();
            String result = (String) obj;
            int index = wheelView.getCurrentIndex();
            // index + 1 makes the id 1-based. For example, choosing 初一 at index 6 yields id 7.
            selectGrade(result, index + 1);
            window.dismiss();
        });
    }

    /**
     * 展示
     */
    public void show(View parent){
        // Repeated calls are ignored while the window is visible.
        if (!window.isShowing()) {
            window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 选中年级回调
     */
    public abstract void selectGrade(String grade, int id);

}
