/*
 * Connects a game to the MiCommplatform SDK and to a fusion backend reached through JlSDK.
 * initInterface reports init to the backend and stores the session and token in AppConfig, then
 * records user agreement with MiCommplatform. login runs the MiCommplatform login and forwards its
 * uid and session to the backend. loginSuccess copies the returned token, uid and URLs into
 * AppConfig before answering the listener. payment asks the backend for an order and, on success,
 * starts a MiCommplatform payment with that order id plus role data kept by setExtData. Static
 * fields carry state between these calls, so initInterface must run before login, and setExtData
 * before payment.
 */
package com.jl.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jl.fsdk.model.Fgpy;
import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.httpnew.JSONParse;
import com.jl.sdk.model.InitMsg;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;
import com.jl.sdk.sdk.JlSDK;
import com.jl.sdk.utils.Seference;
import com.jl.sdk.utils.SeferenceGame;
import com.jl.sdk.utils.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FApi {
    /**
     * Created in initInterface. If init has not run, the write in loginSuccess throws inside its
     * try block, and the login is reported as failed.
     */
    public static Seference seference;
    /**
     * appkey and appid are filled from the client config by JlApplication.appinit and passed to
     * MiCommplatform.Init. No code in this class reads them.
     */
    public static String appkey;
    public static String appid;
    /**
     * These four fields hold the last values given to setExtData, and payWithThirdPlatform copies
     * them into the payment Bundle. They stay null until setExtData is called.
     */
    public static String mpartyName;
    public static String mbalance;
    public static String mvip;
    public static String mzoneName;

    /**
     * The agent string from Utils.getAgent is sent with the init request. A transport error, a
     * null body, a JSON error and result false all end in initListener.fail("fail"). Only result
     * true goes on to initSdk.
     */
    public static void initInterface(final Context context, int appid, String gamename, final InitListener initListener) {
        seference=new Seference(context);
        AppConfig.appId=appid;
        // 1. 上传init
        String agent = Utils.getAgent(context);
        JlSDK.get().startFusionInit(context, appid, gamename, agent, new CallBackString() {
            @Override
            public void onFailure(int code, String msg) {
                initListener.fail("fail");
            }

            @Override
            public void onResponse(final String responseString) {
                if (responseString != null) {
                    try {
                        InitMsg initMsg = JSONParse.parseInitMsg(responseString);
                        // Session, token and contact values are stored before result is checked,
                        // so they are kept even when init is rejected.
                        AppConfig.Sessid = initMsg.getSessid();
                        AppConfig.Token = initMsg.getToken();
                        AppConfig.initMap.put("qq", String.valueOf(initMsg.getQq()));
                        AppConfig.initMap.put("phone", String.valueOf(initMsg.getPhone()));
                        if (initMsg.isResult()) {
                            initSdk(context, initListener);
                        } else {
                            initListener.fail("fail");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        initListener.fail("fail");
                    }

                } else {
                    initListener.fail("fail");
                }
            }
        });
    }

    /**
     * The cast requires the context given to initInterface to be an Activity, otherwise
     * ClassCastException is thrown inside the response callback. Success is reported right after
     * onUserAgreed, with no further check.
     */
    public static void initSdk(Context context, final InitListener initListener) {
        //初始化融合SDK
        MiCommplatform.getInstance().onUserAgreed((Activity) context);
        initListener.Success("success");
    }
    /**
     * appid and gamename are not used here. Only code 0 continues. For any other code, or if
     * building the JSON throws, the listener gets no callback.
     */
    public static void login(final Activity context, int appid, String gamename, final ApiListenerInfo loginListener) {
        MiCommplatform.getInstance()
                .miLogin(context,new OnLoginProcessListener() {

                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                        if ( code== 0) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("uid", accountInfo.getUid());
                                jsonObject.put("session", accountInfo.getSessionId());
                                logindatasucces(context,jsonObject,loginListener);
                            } catch (Exception e) {

                            }

                        }

                    }
                });
    }

    public static void payment(final Activity context, final PaymentInfo paymentInfo, final ApiListenerInfo consumeListener) {
        createOrder(context, paymentInfo, consumeListener);
    }

    /**
     * Two of the backend arguments are passed as empty strings. A transport error, result false
     * and a JSON error are all reported through onSuccess with "close". A null body reports
     * nothing.
     */
    public static void createOrder(final Activity context, final PaymentInfo paymentInfo, final ApiListenerInfo consumeListener) {
        JlSDK.get().startFusionPay(context, AppConfig.appId, AppConfig.appKey,
                Utils.getAgent(context), "", paymentInfo.getBillno(), paymentInfo.getAmount(),
                paymentInfo.getExtrainfo(), paymentInfo.getServerid(), paymentInfo.getIstest(),
                paymentInfo.getRolename(), paymentInfo.getRolelevel(), paymentInfo.getRoleid(), "", new CallBackString() {
                    @Override
                    public void onFailure(int code, String msg) {
                        consumeListener.onSuccess("close");
                    }

                    @Override
                    public void onResponse(String responseString) {
                        if (responseString != null) {
                            Fgpy fgpy = new Fgpy();
                            try {
                                JSONObject json = new JSONObject(responseString);
                                boolean result = json.optBoolean("result");
                                fgpy.setResult(result);
                                fgpy.setMsg(json.optString("msg"));
                                if (result) {
                                    JSONObject dataObject = json.optJSONObject("data");
                                    fgpy.setUid(dataObject.optString("uid"));
                                    fgpy.setOrderid(dataObject.optString("orderid"));
                                    fgpy.setPayself(dataObject.optString("payself"));
                                    fgpy.setPurl(dataObject.optString("purl"));
                                    // consumeListener is passed along, but payWithThirdPlatform
                                    // does not call it, so a payment started here produces no
                                    // callback.
                                    payWithThirdPlatform(context, paymentInfo, fgpy, consumeListener);
                                } else {
                                    Toast.makeText(context, json.optString("msg"), Toast.LENGTH_LONG).show();
                                    consumeListener.onSuccess("close");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                consumeListener.onSuccess("close");
                            }
                        }
                    }
                });

    }

    /**
     * obrole is wrapped in brackets, so the backend receives a one-element JSON array such as
     * [{"uid":...,"session":...}]. A transport failure or a null body gives the listener a fail
     * result through loginFail.
     */
    public static void logindatasucces(final Activity context, JSONObject obrole, final ApiListenerInfo loginListener) {
        JlSDK.get().startFusionLogin(context, AppConfig.appId, AppConfig.appKey,
                Utils.getAgent(context), "[" + obrole.toString() + "]", "", new CallBackString() {
                    @Override
                    public void onFailure(int code, String msg) {
                        loginFail(loginListener);
                    }

                    @Override
                    public void onResponse(String responseString) {
                        if (responseString != null) {
                            loginSuccess(context, responseString, loginListener);
                        } else {
                            loginFail(loginListener);
                        }
                    }
                });

    }

    /**
     * Success and failure both reach loginListener.onSuccess. The outcome is carried in the result
     * field, as "success" or "fail".
     */
    public static void loginSuccess(Activity context, String responseString, ApiListenerInfo loginListener) {
        LoginMessageinfo loginMessageinfo=new LoginMessageinfo();
        try {
            JSONObject json = new JSONObject(responseString);
            boolean result = json.optBoolean("result");
            loginMessageinfo.setMsg(json.optString("msg"));
            if (result) {
                loginMessageinfo.setResult("success");
                JSONObject data=json.optJSONObject("data");
                loginMessageinfo.setTime(data.optString("time"));
                loginMessageinfo.setGametoken(data.optString("gametoken"));
                loginMessageinfo.setUid(data.optString("uid"));
                // The session id comes from the init response, not from this login response.
                loginMessageinfo.setSessid(AppConfig.Sessid);
                AppConfig.gametoken = data.optString("gametoken");
                AppConfig.time = data.optString("time");
                AppConfig.uid = data.optString("uid");
                AppConfig.USERURL = data.optString("userurl");
                AppConfig.ORDERURL = data.optString("orderurl");
                AppConfig.userName = data.optString("uname");
                seference.savePreferenceData("gameuser","gameurl",data.optString("gameurl"));
                // When data carries a non-empty "valid" URL, JlUserinfoActivity is opened before
                // the listener hears of the login.
                turnToIntent(context, data.optString("valid"));
                loginListener.onSuccess(loginMessageinfo);
            } else {
                loginFail(loginListener);
                Toast.makeText(context, json.optString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception in the block above, including a malformed body, also ends in a fail
            // result.
            loginFail(loginListener);
        }
    }
    /**
     * Builds a fail result with a fixed message and empty token, uid and session fields, so
     * callers can test getResult instead of checking for nulls.
     */
    public static void loginFail(ApiListenerInfo loginListener) {
        LoginMessageinfo loginMessageinfo=new LoginMessageinfo();
                loginMessageinfo.setMsg("登录失败");
                loginMessageinfo.setResult("fail");
                loginMessageinfo.setTime("");
                loginMessageinfo.setGametoken("");
                loginMessageinfo.setUid("");
                loginMessageinfo.setSessid("");
                loginListener.onSuccess(loginMessageinfo);

    }
    /**
     * Clears the "gameuser" preferences through SeferenceGame, then signals logout through
     * JLApi.userlistenerinfo, which must be non-null or this throws NullPointerException.
     */
    public static void switchAccount(Context context){
        SeferenceGame.getInstance(context).clearPreferenceData("gameuser");
        JLApi.userlistenerinfo.onLogout("logout");
    }
    /**
     * These lifecycle hooks only write to the log under tag "kk" or do nothing. They pass no
     * events on to MiCommplatform.
     */
    public static void onCreate(Activity activity){
        Log.i("kk","onCreate");
    }
    public static void onStart(Activity activity){
        Log.i("kk","onStart");
    }
    public static void onResume(Activity activity){

    }
    public static void onPause(Activity activity){

    }
    public static void onStop(Activity activity){
        Log.i("kk","onstop");
    }
    public static void onDestroy(Activity activity){

    }
    public static void onRestart(Activity activity){
        Log.i("kk","onRestart");
    }
    public static void onNewIntent(Intent intent){
        Log.i("kk","onNewIntent");
    }
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        Log.i("kk","onActivityResult");
    }
    public static void setExtData(Context context,
                                  String GameScene,
                                  String roleId,
                                  String roleName,
                                  String roleLevel,
                                  String serverId,
                                  String serverName,
                                  String gameBalance,
                                  String vip,
                                  String partyName ,
                                  String roleCTime ,
                                  String Roleuptime){
        // Only party name, balance, server name and VIP level are kept, overwriting earlier
        // values. Scene, role id, name, level, server id and the two times are only logged.
        Log.i("kk","额外信息场景"+GameScene+"角色id"+roleId+"角色名"+roleName+"角色等级"+roleLevel+"服务器id"+serverId+"服务器名"+serverName+"游戏币余额"+gameBalance+"帮派"+partyName+"创建时间"+roleCTime+"升级时间"+Roleuptime);
        mpartyName=partyName;
        mbalance=gameBalance;
        mzoneName=serverName;
        mvip=vip;
    }
    /**
     * The listener is notified only for code 10001. Any other code leaves it uncalled.
     */
    public static void exit(Activity activity, final ExitListener exitlistener){

        MiCommplatform.getInstance().miAppExit(activity,new OnExitListner(){

            @Override
            public void onExit(int code) {
                // 10001: 退出游戏
                if (code == 10001) {
                    exitlistener.ExitSuccess("exit");
                }
            }
        });

    }
    /**
     * Role level, name and id come from paymentInfo. Balance, VIP, party and server name come from
     * the values last set by setExtData.
     */
    public static void payWithThirdPlatform(Activity context, PaymentInfo paymentInfo, Fgpy fgpy, final ApiListenerInfo consumeListener) {
        MiBuyInfo mCurrentBuyInfo = new MiBuyInfo();
        mCurrentBuyInfo.setCpOrderId(fgpy.getOrderid());//订单号
        // The backend order id is used both as the order id and as the pass-through user info.
        mCurrentBuyInfo.setCpUserInfo(fgpy.getOrderid());
        // For example, amount "6.00" becomes "6" and parses to 6. Amount "6.50" becomes "6.5", and
        // Integer.parseInt throws NumberFormatException, which is not caught here.
        mCurrentBuyInfo.setAmount(Integer.parseInt(subZeroAndDot(paymentInfo.getAmount())));//支付金额
        Bundle mBundle = new Bundle();
        mBundle.putString("balance", mbalance);// 游戏中玩家剩余游戏币数量
        mBundle.putString("vip", mvip);// 游戏中玩家VIP等级
        mBundle.putString("lv", paymentInfo.getRolelevel());// 游戏中玩家等级
        mBundle.putString("partyName", mpartyName);// 游戏中厅或帮派的名称
        mBundle.putString("roleName", paymentInfo.getRolename());// 游戏中玩家角色名
        mBundle.putString("roleId", paymentInfo.getRoleid());// 游戏中玩家角色ID
        mBundle.putString("serverName", mzoneName);// 游戏中玩家游戏的服务器区名
        mCurrentBuyInfo.setExtraInfo(mBundle); // 设置游戏传入的透传参数
        // 调用Mipay支付
        MiCommplatform.getInstance().miUniPay(context, mCurrentBuyInfo, new OnPayProcessListener() {

            @Override
            public void finishPayProcess(int code) {
            }
        });
    }
    private static void turnToIntent(Activity context, String url) {
        // A null or empty URL returns without opening anything.
        if(TextUtils.isEmpty(url)){
            return;
        }
        // The flag is set before launching, and the URL reaches JlUserinfoActivity under the "url"
        // extra.
        AppConfig.show=true;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        intent.setClass(context, JlUserinfoActivity.class);
        context.startActivity(intent);
    }
    /**
     * Only strings with a dot after the first character are trimmed. The first regex removes all
     * trailing zeros and the second removes a dot left at the end, so "12.500" gives "12.5" and
     * "12.00" gives "12". Whole numbers such as "100" have no dot and keep their zeros. ".5" has
     * its dot at index 0 and is returned unchanged.
     */
    public static String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

}
