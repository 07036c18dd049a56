/*
 * Exercises ApiService against the test backend the base class points the settings at. Each test
 * records its callbacks in a Got and runs the main looper until they arrive. The tests cover a
 * good and a rejected login, a toast shown from a worker thread, an expired token that sends the
 * app to LoginActivity, and a server that hangs up without answering.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnevo.edu.api.Api;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.LoginResp;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseResp;
import com.calnevo.edu.ui.activity.LoginActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.Md5Utils;
import com.calnevo.edu.utils.ToastUtil;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The API layer's rules, through ApiService as the screens call it. */
public class ApiRulesTest extends AppTest {

    /** What a listener was told. */
    static class Got<T extends BaseResp> implements ApiListener<T> {
        /**
         * volatile, so the test thread polling in waitUntil sees values set by whichever thread
         * delivers the callback.
         */
        volatile boolean done, success;
        T body;
        String msg;

        public void onSuccess(T data) {
            body = data;
            success = done = true;
        }

        public void onFailure(T data, String m) {
            body = data;
            msg = m;
            done = true;
        }
    }

    private static ApiService api() {
        return ApiService.apiService(Application.app);
    }

    @Test
    public void code10IsSuccessAnyOtherCodeIsFailureWithTheServersMessage() {
        String phone = signIn();
        Got<LoginResp> ok = new Got<>(), wrong = new Got<>();
        // Both requests are sent before waiting, so they are in flight together; they differ only
        // in the hashed password.
        api().loginByPassword(phone, Md5Utils.md5("123456"), "", ok);
        api().loginByPassword(phone, Md5Utils.md5("1234567"), "", wrong);
        waitUntil(() -> ok.done && wrong.done);
        assertTrue(ok.success);
        assertEquals(phone, ok.body.getData().getUserInfo().getPhone());
        assertFalse(wrong.success);
        // The server's own failure text comes through unchanged, both as msg and in the body's
        // resultMsg.
        assertEquals("密码错误", wrong.msg);
        assertEquals("密码错误", wrong.body.resultMsg);
    }

    @Test
    public void aToastAskedForOffTheMainThreadShowsThereAndTheThreadGoesOn() throws Exception {
        Thread worker = new Thread(() -> ToastUtil.showToast(Application.app, "图片上传失败"));
        worker.start();
        // A join with a timeout followed by isAlive false shows that showToast returned on the
        // worker rather than blocking it.
        worker.join(5000);
        assertFalse(worker.isAlive());
        waitToast("图片上传失败");
    }

    @Test
    public void code14ClearsTheStoredTokenAndOpensLogIn() {
        // A token the backend never issued, so the answer to getUserInfo is the expired case.
        Locautils.saveToken("expired");
        Got<UserInfoResp> got = new Got<>();
        api().getUserInfo(got);
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(Application.app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", Locautils.getToken());
        // Neither callback runs, so the caller gets no success or failure in this case.
        assertFalse(got.done);
    }

    @Test
    public void droppedConnectionGivesTheNetworkMessage() throws Exception {
        String url = System.getProperty("calnevo.api.url");
        // Port 0 picks a free port, bound to loopback only, with a backlog of 5.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread hangUp = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = server.accept();
                        // Reads the first byte of the request, then closes without writing a
                        // reply.
                        s.getInputStream().read();
                        s.close();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            // As a daemon, the accept loop cannot keep the JVM alive; it ends when the server
            // socket closes and accept throws.
            hangUp.setDaemon(true);
            hangUp.start();
            System.setProperty("calnevo.api.url", "http://127.0.0.1:" + server.getLocalPort() + "/");
            // Clearing the cached ApiService makes the next api() build a client on the new URL.
            setStatic(ApiService.class, "apiService", null);
            Got<CommonResp> got = new Got<>();
            api().getPhoneCode("13700000000", got);
            waitUntil(() -> got.done);
            assertFalse(got.success);
            // With no answer there is no body, only the network message.
            assertNull(got.body);
            assertEquals("您的网络出差了,请检查您的网络", got.msg);
        } finally {
            System.setProperty("calnevo.api.url", url);
            setStatic(ApiService.class, "apiService", null);
            // Api.instance is cleared too, so the next test builds its client on the restored URL.
            setStatic(Api.class, "instance", null);
        }
    }
}
