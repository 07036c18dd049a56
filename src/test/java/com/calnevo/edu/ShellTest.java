/*
 * Robolectric tests of MainActivity, the app's shell: loading the user and IM credentials, tab
 * switching, the back-press guard, broker messages shown as dialogs, the update check and the
 * redirect to login when the session has expired. Tests sign in, make the backend publish a
 * message or a release, then launch the shell and poll until the expected dialog, intent or stored
 * value appears. updateDialog finds the one update dialog among several. The update test changes
 * the backend's published release and restores a default release in finally, so other tests do not
 * meet a newer version.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.application.Application;
import com.calnevo.edu.event.LineEvent;
import com.calnevo.edu.ui.activity.InputDaliInfoActivity;
import com.calnevo.edu.ui.activity.LoginActivity;
import com.calnevo.edu.ui.activity.MainActivity;
import com.calnevo.edu.ui.fragment.onetoone.OneToOneHomeFragment;
import com.calnevo.edu.utils.Locautils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main shell (tabs, user, permission, IM, broker), the update check and the re-login on code 14. */
public class ShellTest extends AppTest {

    /** The shown update dialog with this message (an activity may show more than one dialog), or null. */
    private static Dialog updateDialog(String msg) {
        // Shown dialogs include ones dismissed since, hence the isShowing check; a tvUpdate button
        // marks an update dialog.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.tvUpdate) != null
                    && msg.equals(((TextView) d.findViewById(R.id.tv_msg)).getText().toString())) return d;
        return null;
    }

    @Test
    public void shellLoadsTheUserAndSwitchesTabs() {
        // The backend maps the phone returned by signIn to its user id.
        int uid = backend.userId(signIn());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // The IM id and signature are derived from the user id, e.g. user 5 gets "u5" and
        // "sig_u5".
        waitUntil(() -> ("u" + uid).equals(Locautils.getImid()) && ("sig_u" + uid).equals(Locautils.getUserSig()));
        View home = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OneToOneHomeFragment).findFirst().get().getView();
        waitUntil(() -> "初一".equals(((TextView) home.findViewById(R.id.tv_grade)).getText().toString()));
        // The grade shown as 初一 corresponds to gradeId 7 held on the application.
        assertEquals(7, Application.getIntance().gradeId);
        assertEquals("0", Locautils.getInfoString("user_vip_flag"));
        ViewPager vp = a.findViewById(R.id.vp);
        assertEquals(0, vp.getCurrentItem());
        // Tab views map to pager pages by position: llTab02 is page 1 and llTab04 is page 3.
        click(a, R.id.llTab02);
        assertEquals(1, vp.getCurrentItem());
        assertTrue(a.findViewById(R.id.llTab02).isSelected());
        assertFalse(a.findViewById(R.id.llTab01).isSelected());
        click(a, R.id.llTab04);
        assertEquals(3, vp.getCurrentItem());
        // one back press by mistake does not leave the app
        a.onBackPressed();
        assertEquals("再按一次退出", lastToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void brokerMessagesReachTheShellAlsoAfterALineEvent() {
        int uid = backend.userId(signIn());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // A quit_answer message for this user must surface as a dialog with a call button, which
        // leads to InputDaliInfoActivity.
        assertTrue(backend.publish(uid, "quit_answer", 0));
        click(dialogWith(R.id.tvCall).findViewById(R.id.tvCall));
        assertEquals(InputDaliInfoActivity.class.getName(), waitStarted(a).getComponent().getClassName());
        // the line is dropped; the next resume connects again and takes what waited in the queue
        EventBus.getDefault().post(new LineEvent());
        assertTrue(backend.publish(uid, "comment_notice_student_disagree", 0));
        // Pausing and resuming makes the shell connect again, so the message published while
        // disconnected is delivered.
        c.pause().resume();
        TextView content = dialogWith(R.id.tv_content_view).findViewById(R.id.tv_content_view);
        assertTrue(content.getText().toString().contains("不符合"));
    }

    @Test
    public void newerOpenVersionShowsTheUpdateDialog() {
        // With the third argument false the dialog keeps its close button; the forced release
        // further down passes true and hides it.
        backend.release("2.2.0", true, false, "新增老师主页");
        try {
            signIn();
            MainActivity a = launch(MainActivity.class, null);
            waitUntil(() -> updateDialog("新增老师主页") != null);
            Dialog d = updateDialog("新增老师主页");
            assertEquals(View.VISIBLE, d.findViewById(R.id.iv_close).getVisibility());
            click(d.findViewById(R.id.tvUpdate));
            Intent browser = waitStarted(a);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The update button opens the download page in a browser rather than downloading
            // inside the app.
            assertEquals("http://api.edu-app.example/html/download/qrdownload.html", browser.getDataString());
            click(d.findViewById(R.id.iv_close));
            assertFalse(d.isShowing());

            backend.release("2.2.0", true, true, "必须更新");
            launch(MainActivity.class, null);
            waitUntil(() -> updateDialog("必须更新") != null);
            assertEquals(View.GONE, updateDialog("必须更新").findViewById(R.id.iv_close).getVisibility());

            backend.release("2.2", true, false, "版本号更短");   // newer than 2.1.0, part by part
            launch(MainActivity.class, null);
            waitUntil(() -> updateDialog("版本号更短") != null);
        } finally {
            // Puts back the default release whatever happened above, so later tests see no newer
            // version.
            backend.release("2.1.0", true, false, "修复已知问题");
        }
    }

    @Test
    public void expiredSessionSendsToLogin() {
        signIn();
        // A token the server does not know makes the first user request fail with the re-login
        // code.
        Locautils.saveToken("tk-expired");
        MainActivity a = launch(MainActivity.class, null);
        Intent[] login = new Intent[1];
        waitUntil(() -> {
            // Login is started from the application context with NEW_TASK, so the application's
            // started intents are polled, not the activity's.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each poll removes the intent it reads, so the first one with a component is kept for
            // the assertions.
            if (i != null && i.getComponent() != null) login[0] = i;
            return login[0] != null;
        });
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertTrue((login[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", Locautils.getToken());
    }
}
