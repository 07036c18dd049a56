/*
 * Drops down a list of nine grade names below an anchor view and dims the host activity while the
 * list is open. Tapping a row does three things in order: it stores the row's 1-based grade id in
 * Application.app.gradeId, passes the row's text to the ClickListener, and posts a
 * SelectGradeEvent. The popup stays open after the tap. The dismiss listener restores full
 * opacity, however the popup closes.
 */
package com.calnevo.edu.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.event.SelectGradeEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectGradePopup  extends PopupWindow {


    private Activity activity;
    /**
     * Drop-down offsets in pixels. Both stay 0, so the list hangs directly below the anchor.
     */
    private int offsetY=0;
    private int offsetX=0;

    private List<String> list = new ArrayList<>();

    public interface ClickListener {
        void getText(String text);
    }

    public SelectGradePopup(Activity context, ClickListener clickListener) {
        this.activity = context;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_select_grade, null);
        setContentView(view);
        //设置popupwindow宽度
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popupwindow高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        //设置PopupWindow透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOnDismissListener(() -> backgroundAlpha(1f));
        // Row order defines the ids: position i maps to grade id i + 1, so 初三 at position 8
        // becomes 9.
        list.add("一年级");
        list.add("二年级");
        list.add("三年级");
        list.add("四年级");
        list.add("五年级");
        list.add("六年级");
        list.add("初一");
        list.add("初二");
        list.add("初三");

        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        SelectGradeAdapter selectGradeAdapter = new SelectGradeAdapter();
        rv.setAdapter(selectGradeAdapter);
        selectGradeAdapter.setNewData(list);

        selectGradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {


                // gradeId is written before the event is posted, so SelectGradeEvent subscribers
                // can read the new value from Application.app.
                Application.app.gradeId = (i+1);
                clickListener.getText(list.get(i));
                //发布事件
                EventBus.getDefault().post(new SelectGradeEvent());
            }
        });


    }

    public void showPopupWindow(View parent) {
        // Toggles: a call while the popup is showing closes it, and the dismiss listener then
        // resets the background alpha.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, offsetX,
                    offsetY);
            backgroundAlpha(0.7f);
        } else {
            this.dismiss();
        }
    }





    /**
     * Applies bgAlpha to both the alpha and the dimAmount of the activity window. It uses 0.7f
     * while open and 1f on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        lp.dimAmount = bgAlpha; //背景变暗程度
        activity.getWindow().setAttributes(lp);
        //开启背景变暗
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
