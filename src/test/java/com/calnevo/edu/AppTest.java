package com.calnevo.edu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnevo.edu.api.Api;
import com.calnevo.edu.utils.Locautils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the job tests: one backend stand-in per JVM on a free loopback port, the settings pointed at it,
 * and the app's process-wide singletons (Api client, EventBus) new for every test, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        if (backend == null) backend = BackendServer.start(0);
        // each sandbox (one per @Config, e.g. PaidPayTask) has its own stand-in; the settings are process-wide
        System.setProperty("calnevo.api.url", backend.baseUrl());
        System.setProperty("calnevo.wx.api.url", backend.baseUrl());
        System.setProperty("calnevo.upload.host", "127.0.0.1:" + backend.port());
        System.setProperty("calnevo.image.url", backend.baseUrl() + "files/");
        System.setProperty("calnevo.mq.host", "127.0.0.1");
    }

    @Before
    public void freshProcess() throws Exception {
        startBackend();
        // the last test's requests still on the way would act on this one's sign-in (an expired answer clears the token)
        // and a shell still connecting to the broker would read this one's user id and take its messages
        long end = System.currentTimeMillis() + 10_000;
        do {
            while ((callsInFlight() > 0 || connecting()) && System.currentTimeMillis() < end) Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();   // their answers posted to the main thread land before the sign-in
        } while (callsInFlight() > 0 && System.currentTimeMillis() < end);   // and so do the requests those answers started
        setStatic(Api.class, "instance", null);
        setStatic(Api.class, "isAddhead", false);
        setStatic(com.calnevo.edu.api.ApiService.class, "apiService", null);
        setStatic(EventBus.class, "defaultInstance", null);
        com.calnevo.edu.application.Application.userPermissionBean = null;   // the VIP permission the Me tab loads
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static int phones;

    /** A new user with a complete profile (password 123456), signed in as LoginActivity stores it. Returns the phone. */
    protected static String signIn() {
        String phone = String.format("139%08d", ++phones + (int) (System.nanoTime() % 1000) * 10000);
        String[] idToken = backend.signUp(phone);
        Locautils.saveID(idToken[0]);
        Locautils.saveToken(idToken[1]);
        Locautils.saveIsInfo(true);
        return phone;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Requests of the app's client queued or in flight. */
    private static int callsInFlight() {
        try {
            Field f = Api.class.getDeclaredField("instance"), r = Api.class.getDeclaredField("retrofit");
            f.setAccessible(true);
            r.setAccessible(true);
            Object api = f.get(null);
            if (api == null) return 0;
            okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) r.get(api)).callFactory()).dispatcher();
            return d.runningCallsCount() + d.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether a thread of the app is connecting to the broker (MainActivity.basicConsume). */
    private static boolean connecting() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getMethodName().equals("basicConsume") && f.getClassName().startsWith("com.calnevo.edu.")));
    }

    /** Waits until no request of the app's client is in flight and its answers have reached the main thread. */
    protected static void settle() {
        waitUntil(() -> callsInFlight() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** The text of the app's latest toast (ToastUtil shows its own layout), or null. */
    protected static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View v = ShadowToast.getLatestToast().getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.toast_tv_info)).getText().toString();
    }

    /** Waits for the toast with this text. */
    protected static void waitToast(String text) {
        waitUntil(() -> text.equals(lastToast()));
    }

    /** The class name of the next Activity the given one started (waiting for it), consumed. */
    protected static Intent waitStarted(Activity from) {
        Intent[] got = new Intent[1];
        waitUntil(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        return got[0];
    }

    private static long lastClick;

    /**
     * Clicks as a person would: some time after the last click (the screens drop clicks within 300 ms,
     * DelayClickTextView within 500 ms, by the wall clock: Robolectric's clock does not reach app code).
     */
    protected static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        long wait = lastClick + 510 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        lastClick = System.currentTimeMillis();
        assertTrue("not clickable: " + v, v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + id, v != null);
        click(v);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the app's add-photo button and answers its picker with one new image file, as a person would. */
    protected static void pickPhoto(Activity a, View add) throws java.io.IOException {
        click(add);
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        java.io.File f = java.io.File.createTempFile("photo", ".png");
        java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        com.luck.picture.lib.entity.LocalMedia m = new com.luck.picture.lib.entity.LocalMedia();
        m.setPath(f.getPath());
        m.setCompressPath(f.getPath());
        m.setPictureType("image/png");
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(java.util.Collections.singletonList(m)));
    }

    /** The showing dialog that holds this view id (waiting for it). */
    protected static Dialog dialogWith(int id) {
        Dialog[] d = new Dialog[1];
        waitUntil(() -> {
            for (Dialog x : ShadowDialog.getShownDialogs())
                if (x.isShowing() && x.findViewById(id) != null) d[0] = x;
            return d[0] != null;
        });
        return d[0];
    }

    /** A view of the popup window shown last (the wheel pickers). */
    protected static <V extends View> V popupView(int id) {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
