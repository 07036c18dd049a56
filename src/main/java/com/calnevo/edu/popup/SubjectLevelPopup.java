/*
 * Shows a full-width wheel of three subject levels anchored to the bottom of the screen. Cancel
 * only closes it. OK reads the wheel's current entry, hands its name and a 1-based level to the
 * subclass's selectSubjectLevel, then closes. Subclasses supply only that callback and call show
 * with any view in the target window.
 */
package com.calnevo.edu.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.calnevo.edu.consts.SubjectLevelEnum;
import com.cncoderx.wheelview.WheelView;

public abstract class SubjectLevelPopup {

    private PopupWindow window;

    public SubjectLevelPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.subject_level_popup,null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可触
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvOk = view.findViewById(R.id.tvOk);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        WheelView wheelView = view.findViewById(R.id.wheel);
        wheelView.setEntries(SubjectLevelEnum.L01.levelName, SubjectLevelEnum.L02.levelName, SubjectLevelEnum.L03.levelName);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String levelName = (String) wheelView.getCurrentItem();
                int index = wheelView.getCurrentIndex();
                // The wheel index is 0-based, so L01 reports level 1 and L03 reports level 3.
                selectSubjectLevel(levelName,index+1);
                window.dismiss();
            }
        });



    }


    public abstract void selectSubjectLevel(String levelName,int level);

    public void show(View view){
        // Calls made while the popup is already visible are ignored.
        if(!window.isShowing()){
            window.showAtLocation(view, Gravity.BOTTOM,0,0);
        }
    }



}
