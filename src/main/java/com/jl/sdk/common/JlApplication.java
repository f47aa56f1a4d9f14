/*
 * At process start, reads the client config into FApi and AppConfig, then initializes
 * MiCommplatform with the app id and key just read.
 */
package com.jl.sdk.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.jl.fsdk.utils.ConfigUtils;
import com.jl.sdk.config.AppConfig;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JlApplication extends Application {
    private HashMap<String,String> map =new HashMap<>();
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appinit has to run first because MiAppInfo is filled from FApi.appid and FApi.appkey.
        // Without a config both stay null.
        appinit();
        // 初始化融合SDK
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(FApi.appid);
        appInfo.setAppKey(FApi.appkey);
        // Both init callbacks are empty, so this class does not react to init errors or to the end
        // of the splash.
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> mUnInitSdkNames, int errorCode) {
            }

            @Override
            public void onMiSplashEnd() {
            }
        });
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    /**
     * When ConfigUtils returns null, the fields keep their previous values. Missing keys become
     * empty strings through optString.
     */
    private void appinit(){
        JSONObject clientConfigJson = ConfigUtils.getConfigData(this);
        if(clientConfigJson!=null){
            FApi.appkey=clientConfigJson.optString("appkey");
            FApi.appid=clientConfigJson.optString("appid");
            AppConfig.appKey=clientConfigJson.optString("sdkappkey");
        }

    }
}
