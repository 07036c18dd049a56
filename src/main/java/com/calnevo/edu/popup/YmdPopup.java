/*
 * Shows a bottom-anchored popup with year, month and day wheels, and hands the selected entries to
 * the subclass's selectYmd when OK is tapped. The constructor fills the year and month wheels,
 * then builds the day wheel through initDay. Changing the year or month wheel calls initDay again.
 * initDay asks daysOfMonth for the day count of the selected year and month, and rebuilds the day
 * list only when that count changes.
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
import com.calnevo.edu.utils.DateUtils;
import com.calnevo.edu.utils.NumberUtils;
import com.cncoderx.wheelview.OnWheelChangedListener;
import com.cncoderx.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class YmdPopup {
    private PopupWindow window;
    private WheelView wheelViewY;
    private WheelView wheelViewM;
    private WheelView wheelViewD;

    public YmdPopup(Context mContext) {
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.ymd_popup, null);

        window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        TextView tvCancel = popupView.findViewById(R.id.tvCancel);
        TextView tvOk = popupView.findViewById(R.id.tvOk);

        //关闭弹窗
        tvCancel.setOnClickListener(v -> {
            window.dismiss();
        });

        //初始化年
        wheelViewY = popupView.findViewById(R.id.wheelY);
        Date date = new Date();
        List<String> datas_year = new ArrayList<>();
        //初始化日期数据
        int year = NumberUtils.strToInt(DateUtils.dateToString(date, "yyyy"));
        // 91 entries in descending order: index 0 is the current year and index 90 is ninety years
        // earlier.
        for (int i = 0; i <= 90; i++) {
            datas_year.add(year - i + "");
        }
        wheelViewY.setEntries(datas_year);

        //初始化月
        wheelViewM = popupView.findViewById(R.id.wheelM);
        List<String> datas_Month = new ArrayList<>();
        //初始化日期数据
        for (int i = 1; i <= 12; i++) {
            // Months below 10 get a leading zero, e.g. 3 becomes "03"; daysOfMonth converts them
            // back with NumberUtils.strToInt.
            if (i < 10) {
                datas_Month.add("0" + i);
            } else {
                datas_Month.add(i + "");
            }
        }
        wheelViewM.setEntries(datas_Month);

        //确定
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这是要返回的年月日
                selectYmd(wheelViewY.getCurrentItem() + "", wheelViewM.getCurrentItem() + "", wheelViewD.getCurrentItem() + "");
                //关闭弹窗
                window.dismiss();
            }
        });

        //初始化日
        wheelViewD = popupView.findViewById(R.id.wheelD);
        // wheelViewD must be assigned before this call and before the change listeners are
        // attached, since initDay reads it.
        initDay();

        //选年，选月的时候，需要更新日
        OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView parent, int oldIndex, int newIndex) {
                initDay();
            }
        };
        wheelViewY.setOnWheelChangedListener(onWheelChangedListener);
        wheelViewM.setOnWheelChangedListener(onWheelChangedListener);

    }


    public abstract void selectYmd(String year, String month, String day);


    // 初始化日的list
    private void initDay() {
        int dayNum = daysOfMonth();
        // Returns early when the day count is unchanged, e.g. moving from January to March (31 and
        // 31), which leaves the day wheel as it is.
        if (dayNum == wheelViewD.getItemSize()) {
            return;
        }

        int dayItem = wheelViewD.getCurrentIndex();  //当前天
        List<String> datas_day = new ArrayList<>();
        for (int i = 1; i <= dayNum; i++) {
            if (i < 10) {
                datas_day.add("0" + i);
            } else {
                datas_day.add(i + "");
            }
        }

        wheelViewD.setEntries(datas_day);
        // Keeps the previous index when it still exists, otherwise clamps to the last day: index
        // 30 (the 31st) becomes 29 in a 30-day month, or 27 in a 28-day February.
        if (wheelViewD.getItemSize() > dayItem) {
            wheelViewD.setCurrentIndex(dayItem);
        } else {
            wheelViewD.setCurrentIndex(wheelViewD.getItemSize() - 1);
        }
    }


    /**
     * 获取年月(xxxx年-xx月)里 面的总天数
     */
    private int daysOfMonth() {
        int day = 31;
        int year = NumberUtils.strToInt(wheelViewY.getCurrentItem() + "");
        int month = NumberUtils.strToInt(wheelViewM.getCurrentItem() + "");
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
            case 2:
                // February gets 29 days when the selected year divides by 4 or 400, otherwise 28;
                // a month outside 1 to 12 keeps the initial 31.
                if (year % 400 == 0 || year % 4 == 0)
                    day = 29;
                else
                    day = 28;
                break;
            default:
                break;
        }
        return day;
    }


    public void show(View showView) {
        // Skips showing a second time; the window sits at the bottom of the window that holds
        // showView.
        if (!window.isShowing()) {
            window.showAtLocation(showView, Gravity.BOTTOM, 0, 0);
        }
    }

}
