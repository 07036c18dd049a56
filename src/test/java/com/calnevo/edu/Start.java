package com.calnevo.edu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevo.edu.ui.activity.SpalshActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README "Start"): the backend stand-in, then the launcher SpalshActivity under the app's
 * Application, following the app's own routing and printing each screen shown. Not part of the normal test run.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // Robolectric reports each colour drawable (it has no resource id) on System.err: not the app's output
        System.setErr(new PrintStream(System.err, true) {
            @Override
            public PrintStream format(String format, Object... args) {
                return format.startsWith("Invalid ID") ? this : super.format(format, args);
            }
        });
        System.out.println("backend stand-in at " + backend.baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SpalshActivity.class, launch).setup().get();
        for (int step = 0; step < 20; step++) {
            Intent next = settle(screen);
            print(screen);
            if (next == null) next = personTaps(screen);
            if (next == null) return;
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Runs the fake clock (timers) and waits for network answers until the screen starts another one. */
    private static Intent settle(Activity screen) throws InterruptedException {
        for (int k = 0; k < 40; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    /** Where the app waits for a person: the tap a person makes there, said aloud; null where the start ends. */
    private static Intent personTaps(Activity screen) throws InterruptedException {
        View tap = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_check) != null) tap = d.findViewById(R.id.tv_check);
        }
        if (tap == null && screen.findViewById(R.id.tv_jump) != null) tap = screen.findViewById(R.id.tv_jump);
        if (tap == null) return null;
        System.out.println("(the app waits for a person: the harness taps " + ((TextView) tap).getText() + ")\n");
        click(tap);
        Intent next = settle(screen);
        if (next == null) print(screen);
        return next;
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), texts);
        StringBuilder sb = new StringBuilder("== " + screen.getClass().getSimpleName() + "\n");
        for (String t : texts) sb.append("  ").append(t).append('\n');
        if (texts.isEmpty()) sb.append("  (no text)\n");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            texts.clear();
            texts(d.getWindow().getDecorView(), texts);
            sb.append("  -- dialog\n");
            for (String t : texts) sb.append("    ").append(t).append('\n');
        }
        System.out.println(sb);
    }

    /** Visible texts in layout order; an empty input shows its hint in brackets. */
    private static void texts(View v, List<String> out) {
        // a laid-out view off the screen (another pager page) is not shown
        if (!v.isShown() || v.getWidth() > 0 && v.getHeight() > 0 && !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) out.add(s.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) texts(g.getChildAt(k), out);
        }
    }
}
