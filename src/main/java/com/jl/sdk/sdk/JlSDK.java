/*
 * Posts form-encoded init, login and pay requests to a base URL read from the sdkurl key of the
 * config asset, each on a new background thread. Parameters arrive as alternating name and value
 * strings and are URL-encoded into the request body. The outcome is handed back on the main
 * thread: the body if the server answered 200, otherwise a code and message. One shared instance
 * is reached through get().
 */
package com.jl.sdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jl.fsdk.utils.ConfigUtils;
import com.jl.sdk.httpnew.CallBackString;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class JlSDK {
    /**
     * Created once at class load; the class has no fields, so every caller shares the same
     * stateless object.
     */
    private static final JlSDK instance = new JlSDK();

    public static JlSDK get() {
        return instance;
    }

    public void startFusionInit(Context context, int appid, String gamename, String agent, CallBackString callBack) {
        // appid is sent as decimal text, so 1001 becomes "1001"; the path appended to sdkurl is
        // "init".
        post(context, "init", callBack, "appid", String.valueOf(appid), "gamename", gamename, "agent", agent);
    }

    public void startFusionLogin(Context context, int appid, String appkey, String agent, String data, String ext,
                                 CallBackString callBack) {
        post(context, "login", callBack, "appid", String.valueOf(appid), "appkey", appkey, "agent", agent,
                "data", data, "ext", ext);
    }

    public void startFusionPay(Context context, int appid, String appkey, String agent, String uid, String billno,
                               String amount, String extrainfo, String serverid, String istest, String rolename,
                               String rolelevel, String roleid, String ext, CallBackString callBack) {
        // Every argument goes out as a form field in this order; null values become empty, and
        // amount is sent as the text given.
        post(context, "pay", callBack, "appid", String.valueOf(appid), "appkey", appkey, "agent", agent, "uid", uid,
                "billno", billno, "amount", amount, "extrainfo", extrainfo, "serverid", serverid, "istest", istest,
                "rolename", rolename, "rolelevel", rolelevel, "roleid", roleid, "ext", ext);
    }

    private void post(Context context, String path, final CallBackString callBack, final String... params) {
        final String url = ConfigUtils.getConfigData(context).optString("sdkurl") + path;
        new Thread(() -> {
            // code stays -1 when the request fails before a status is read, and onFailure then
            // receives that -1.
            int code = -1;
            String body = null;
            String msg;
            try {
                StringBuilder form = new StringBuilder();
                // Reads names and values two at a time; a null value is sent as empty (uid=), and
                // only values are encoded, so "gamename", "demo game" becomes gamename=demo+game.
                for (int i = 0; i < params.length; i += 2) {
                    String value = params[i + 1] == null ? "" : params[i + 1];
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Enabling output makes HttpURLConnection send the body as a POST; no method is
                // set explicitly.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                // Reading the response code sends the request and waits for the reply.
                code = connection.getResponseCode();
                msg = connection.getResponseMessage();
                // Only a 200 reads the body; any other status, such as a 400, leaves body null and
                // goes to onFailure with that status and its message.
                if (code == HttpURLConnection.HTTP_OK) {
                    body = new String(connection.getInputStream().readAllBytes(), "UTF-8");
                }
            } catch (Exception e) {
                // Any exception replaces the message with its toString, while code keeps whatever
                // status was read before the failure.
                msg = e.toString();
            }
            final int failCode = code;
            final String response = body;
            final String failMsg = msg;
            // Callbacks always run on the main looper; a 200 reply with an empty body still counts
            // as a response, not a failure.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (response != null) {
                    callBack.onResponse(response);
                } else {
                    callBack.onFailure(failCode, failMsg);
                }
            });
        }).start();
    }
}
