/*
 * Offers a bottom-anchored wheel with two gender labels. OK passes the selected label to the
 * subclass's selectGender and closes the window; Cancel only closes it.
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

public abstract class GenderPopup {

    private PopupWindow window;

    public GenderPopup(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.gender_popup, null);

        // The width fills the screen and the height wraps the content. Because the window is
        // outside-touchable with a background set, tapping outside can dismiss it.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvOk = view.findViewById(R.id.tvOk);

        tvCancel.setOnClickListener(v -> window.dismiss());

        WheelView wheelView = view.findViewById(R.id.wheel);
        wheelView.setEntries("男", "女");

        tvOk.setOnClickListener(v -> {
            Object obj = wheelView.getCurrentItem();
            // The cast relies on the wheel holding only the two String entries set above.
            String result = (String) obj;
            selectGender(result);
            window.dismiss();
        });
    }

    public void show(View parent) {
        // Does nothing if the window is already visible.
        if (!window.isShowing()) {
            window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 性别回调
     */
    public abstract void selectGender(String text);
}
