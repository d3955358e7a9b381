/*
 * Plain stand-in for the Umeng push SDK, written for this project (not the SDK's code): the
 * push service can't be reached here, so registration fails as it does offline and no device
 * token is handed out.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "push service unreachable");
            }
        });
    }
}
