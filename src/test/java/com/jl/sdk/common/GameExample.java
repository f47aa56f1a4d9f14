/*
 * Runnable walk-through of one game session against the local server: init, login, opening the
 * user page if one was started, reporting role data, paying, switching account and exiting. Each
 * result is printed and added to got, and the waits count the entries in got, so the steps must
 * run in this order. Log output, including the platform's lines, is copied to standard output.
 */
package com.jl.sdk.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private final List<Object> got = new ArrayList<>();

    /**
     * Flattens a LoginMessageinfo into one readable line before printing; other values print as
     * they are.
     */
    private void print(String what, Object value) {
        if (value instanceof LoginMessageinfo) {
            LoginMessageinfo info = (LoginMessageinfo) value;
            value = info.getResult() + " uid=" + info.getUid() + " gametoken=" + info.getGametoken() + " sessid=" + info.getSessid();
        }
        System.out.println(what + ": " + value);
        got.add(value);
    }

    @Test
    public void run() throws Exception {
        // Sends log output to the console so the platform's log lines appear among the prints.
        ShadowLog.stream = System.out;
        SdkServer server = new SdkServer(18080, "12345", "400-000");
        // The account must be set before login, or the platform login reports -1.
        MiCommplatform.account = new MiAccountInfo("player-1", "session-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FApi.initInterface(activity, 1001, "demo game", new InitListener() {
            public void Success(String msg) { print("init", msg); }
            public void fail(String msg) { print("init", msg); }
        });
        // Waits for the first entry, init's success or fail message.
        FApiTest.waitFor(() -> got.size() == 1);

        FApi.login(activity, 1001, "demo game", info -> print("login", info));
        FApiTest.waitFor(() -> got.size() == 2);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Null when no page was started; the server offers one only to an account it has not seen
        // before.
        if (page != null) {
            Robolectric.buildActivity(JlUserinfoActivity.class, page).setup();
            System.out.println("user page: " + page.getStringExtra("url"));
        }

        FApi.setExtData(activity, "enterServer", "r7", "Hero", "12", "s1", "North", "300", "2", "Guild", "0", "0");
        PaymentInfo payment = new PaymentInfo();
        payment.setBillno("bill-1");
        payment.setAmount("6.00");
        payment.setRolename("Hero");
        payment.setRolelevel("12");
        payment.setRoleid("r7");
        FApi.payment(activity, payment, result -> print("payment", result));
        // The purchase adds nothing to got, so the wait counts the platform's log lines instead.
        FApiTest.waitFor(() -> ShadowLog.getLogsForTag("MiCommplatform").size() == 3);

        // switchAccount reports through the static JLApi listener, so that listener is set first.
        JLApi.userlistenerinfo = result -> print("switchAccount", result);
        FApi.switchAccount(activity);
        // exit prints at once, with no wait needed.
        FApi.exit(activity, result -> print("exit", result));
        server.stop();
    }
}
