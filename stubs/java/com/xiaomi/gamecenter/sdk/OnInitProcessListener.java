/** Stand-in for the platform SDK's init callback. */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> mUnInitSdkNames, int errorCode);

    void onMiSplashEnd();
}
