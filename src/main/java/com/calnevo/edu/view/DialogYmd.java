/*
 * Builds the wheels once in the constructor: years and months get fixed entries, and the day wheel
 * is refilled whenever the year or month wheel turns. The day count comes from Calendar for the
 * chosen year and month, so February follows leap years. Only the day wheel's length changes after
 * construction.
 */
package com.calnevo.edu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.calnevo.edu.R;
import com.cncoderx.wheelview.OnWheelChangedListener;
import com.cncoderx.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A bottom dialog with year, month and day wheels (the ymd_popup layout). OK hands the choice to
 * the listener as "2010", "05", "09"; the listener decides whether to close the dialog.
 */
public class DialogYmd extends Dialog {
    private final WheelView wheelY;
    private final WheelView wheelM;
    private final WheelView wheelD;

    public interface SelectYMDListener {
        void selectYmd(String y, String m, String d);
    }

    public DialogYmd(Context ctx, SelectYMDListener listener) {
        super(ctx, R.style.common_alert_dialog);
        setContentView(R.layout.ymd_popup);
        Window window = getWindow();
        if (window != null) {
            // A colour of 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, with the height wrapping the wheels.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        wheelY = findViewById(R.id.wheelY);
        wheelM = findViewById(R.id.wheelM);
        wheelD = findViewById(R.id.wheelD);
        // The current year first, back to ninety years ago.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        // The bound is inclusive, giving 91 entries from the current year downwards.
        for (int i = 0; i <= 90; i++) {
            years.add(String.valueOf(year - i));
        }
        wheelY.setEntries(years);
        wheelM.setEntries(numbers(12));
        // Must follow the year and month entries, because it reads both wheels' current items.
        initDay();
        // The day wheel has no listener: turning it never changes the other two.
        OnWheelChangedListener onChanged = (parent, oldIndex, newIndex) -> initDay();
        wheelY.setOnWheelChangedListener(onChanged);
        wheelM.setOnWheelChangedListener(onChanged);
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvOk).setOnClickListener(v -> listener.selectYmd(
                String.valueOf(wheelY.getCurrentItem()), String.valueOf(wheelM.getCurrentItem()), String.valueOf(wheelD.getCurrentItem())));
    }

    // "01" to "n", zero-padded.
    private static List<String> numbers(int n) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    // Fills the day wheel for the chosen year and month, keeping the chosen day where it exists.
    private void initDay() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, and day 1 keeps set() from rolling into the next
        // month.
        calendar.clear();
        // The month wheel's index is 0-based, which matches Calendar's month numbering.
        calendar.set(Integer.parseInt(String.valueOf(wheelY.getCurrentItem())), wheelM.getCurrentIndex(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Same count as now, so the chosen day is left exactly as it is.
        if (days == wheelD.getItemSize()) {
            return;
        }
        int day = wheelD.getCurrentIndex();
        wheelD.setEntries(numbers(days));
        // Clamped into range: the 31st (index 30) becomes the 28th (index 27) when a 28-day
        // February is chosen, and an index of -1 becomes 0.
        wheelD.setCurrentIndex(Math.min(Math.max(day, 0), days - 1));
    }
}
