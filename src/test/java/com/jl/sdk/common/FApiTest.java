/*
 * Robolectric tests that drive FApi against a local HTTP server on port 18080 and a platform class
 * whose account and log output the tests control. Each test gets a fresh server (qq 12345, phone
 * 400-000), a fresh activity and a cleared platform account. Asynchronous results land in the
 * shared got list, and waitFor pumps the main looper until they arrive, because responses are
 * posted back to the main thread.
 */
package com.jl.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;
import com.jl.sdk.utils.Seference;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FApiTest {
    /**
     * Collects every callback value in arrival order; tests clear it before each call whose result
     * they check.
     */
    private final List<Object> got = new ArrayList<>();
    private SdkServer server;
    private Activity activity;

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 seconds), running queued main-looper tasks
     * each round so posted callbacks fire; fails the test if the condition is still false at the
     * end.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(18080, "12345", "400-000");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the static account so a login from an earlier test does not carry over; the
        // platform login then reports -1 until a test sets one.
        MiCommplatform.account = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both init callbacks add their message, so the test tells success from failure by the text
     * alone.
     */
    private void init(int appid) throws InterruptedException {
        FApi.initInterface(activity, appid, "game", new InitListener() {
            public void Success(String msg) { got.add(msg); }
            public void fail(String msg) { got.add(msg); }
        });
        waitFor(() -> !got.isEmpty());
    }

    private LoginMessageinfo login(String platformUid) throws InterruptedException {
        got.clear();
        // The server keys its accounts by this platform uid; the session id only needs to differ
        // between accounts.
        MiCommplatform.account = new MiAccountInfo(platformUid, "session-" + platformUid);
        FApi.login(activity, 1001, "game", got::add);
        waitFor(() -> !got.isEmpty());
        // The login callback is expected to deliver a LoginMessageinfo as its first value.
        return (LoginMessageinfo) got.get(0);
    }

    /**
     * Builds an order for amount "6.00" and role r7, Hero, level 12, with no serverid or
     * extrainfo; it does not wait, so each caller chooses what to wait for.
     */
    private void pay(String billno) throws InterruptedException {
        PaymentInfo info = new PaymentInfo();
        info.setBillno(billno);
        info.setAmount("6.00");
        info.setRolename("Hero");
        info.setRolelevel("12");
        info.setRoleid("r7");
        FApi.payment(activity, info, got::add);
    }

    @Test
    public void appStartHandsConfigToPlatform() {
        assertEquals("100200", FApi.appid);
        assertEquals("platform-key", FApi.appkey);
        assertEquals("sdk-key", AppConfig.appKey);
        assertEquals("Init appId=100200 appKey=platform-key", ShadowLog.getLogsForTag("MiCommplatform").get(0).msg);
    }

    @Test
    public void initStoresServerAnswer() throws Exception {
        // appid 1001 passes the server's rule of a non-zero number, so init succeeds and stores
        // two random UUIDs (36 characters each) plus qq and phone in initMap.
        init(1001);
        assertEquals("success", got.get(0));
        assertEquals(1001, AppConfig.appId);
        assertEquals(36, AppConfig.Sessid.length());
        assertEquals(36, AppConfig.Token.length());
        assertEquals("12345", AppConfig.initMap.get("qq"));
        assertEquals("400-000", AppConfig.initMap.get("phone"));
        got.clear();
        // appid 0 fails the rule 0*[1-9][0-9]*, so the server answers result false and init
        // reports fail.
        init(0);
        assertEquals("fail", got.get(0));
        // Swaps in a server that answers 200 with the plain text ok, to check that a body which is
        // not JSON also ends in fail.
        server.stop();
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        notJson.createContext("/", e -> { e.sendResponseHeaders(200, 2); e.getResponseBody().write("ok".getBytes()); e.close(); });
        notJson.start();
        got.clear();
        // finally frees the port even if waitFor fails the test.
        try {
            init(1001);
        } finally {
            notJson.stop(0);
        }
        assertEquals("fail", got.get(0));
    }

    @Test
    public void loginOpensUserPageForNewAccountOnly() throws Exception {
        init(1001);
        // The first login of p1 gets uid 100000, the first number the server hands out, and the
        // reply carries a welcome page because the account is new.
        LoginMessageinfo info = login("p1");
        assertEquals("success", info.getResult());
        assertEquals("100000", info.getUid());
        assertEquals(AppConfig.Sessid, info.getSessid());
        assertEquals(36, info.getGametoken().length());
        assertFalse(info.getTime().isEmpty());
        // The game URL from the login reply is expected under gameurl in the gameuser preferences.
        SharedPreferences prefs = activity.getSharedPreferences("gameuser", Context.MODE_PRIVATE);
        assertEquals("http://127.0.0.1:18080/game?uid=100000", prefs.getString("gameurl", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JlUserinfoActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the captured intent shows that it loads the welcome URL in
        // its WebView.
        JlUserinfoActivity page = Robolectric.buildActivity(JlUserinfoActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/welcome?uid=100000", shadowOf(webView).getLastLoadedUrl());

        // A second login of the same account keeps uid 100000 and gets an empty welcome value, so
        // no page is started.
        assertEquals("100000", login("p1").getUid());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginRefusedByServerFails() throws Exception {
        init(1001);
        // An empty platform uid makes the server reply result false with msg "no uid"; the caller
        // gets the fixed failure text with empty strings (not null) in every other field, while
        // the server's msg appears as a toast.
        LoginMessageinfo info = login("");
        assertEquals("fail", info.getResult());
        assertEquals("登录失败", info.getMsg());
        assertEquals("", info.getUid() + info.getGametoken() + info.getTime() + info.getSessid());
        assertEquals("no uid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountClearsGameUserAndLogsOut() {
        // Seeds gameuser so the test can see that it is emptied.
        new Seference(activity).savePreferenceData("gameuser", "gameurl", "http://x");
        // Routes the logout notification into got.
        JLApi.userlistenerinfo = got::add;
        FApi.switchAccount(activity);
        assertTrue(activity.getSharedPreferences("gameuser", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals("logout", got.get(0));
    }

    @Test
    public void paymentAsksPlatformForServerOrder() throws Exception {
        // Supplies the role, server North, balance 300, vip 2 and guild that the expected order's
        // extra bundle must contain.
        FApi.setExtData(activity, "pay", "r7", "Hero", "12", "s1", "North", "300", "2", "Guild", "0", "0");
        pay("b1");
        // The platform logs each order it is handed, so the test waits for that line.
        waitFor(() -> ShadowLog.getLogsForTag("MiCommplatform").stream().anyMatch(l -> l.msg.startsWith("miUniPay")));
        String order = ShadowLog.getLogsForTag("MiCommplatform").stream()
                .filter(l -> l.msg.startsWith("miUniPay")).findFirst().get().msg;
        // The server numbers orders from 1 per instance, so bill b1 becomes JL1-b1, used as both
        // order id and user info, and "6.00" reaches the platform as the whole amount 6.
        assertTrue(order, order.startsWith("miUniPay cpOrderId=JL1-b1 cpUserInfo=JL1-b1 amount=6 extra=Bundle[{"));
        for (String entry : new String[] {"balance=300", "vip=2", "partyName=Guild", "serverName=North", "lv=12", "roleName=Hero", "roleId=r7"}) {
            assertTrue(order, order.contains(entry));
        }
        // No callback result is expected for a purchase the platform answers with -1.
        assertTrue(got.isEmpty());
    }

    @Test
    public void refusedOrUnreachableOrderCloses() throws Exception {
        // An empty billno is refused with msg "bad order " (trailing space, no bill number);
        // payment reports close and shows that msg as a toast.
        pay("");
        waitFor(() -> !got.isEmpty());
        assertEquals("close", got.get(0));
        assertEquals("bad order ", ShadowToast.getTextOfLatestToast());
        got.clear();
        // With the server stopped the request cannot connect, and payment still reports close.
        server.stop();
        pay("b2");
        waitFor(() -> !got.isEmpty());
        assertEquals("close", got.get(0));
    }

    @Test
    public void exitOnPlatformConfirm() {
        // The exit result arrives synchronously, so no waiting is needed.
        FApi.exit(activity, got::add);
        assertEquals("exit", got.get(0));
    }

    @Test
    public void subZeroAndDotTrimsOnlyAfterADot() {
        assertEquals("12.5", FApi.subZeroAndDot("12.50"));
        assertEquals("12", FApi.subZeroAndDot("12.00"));
        assertEquals("100", FApi.subZeroAndDot("100"));
        assertEquals(".50", FApi.subZeroAndDot(".50"));
    }
}
