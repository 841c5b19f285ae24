// Plain stand-in for the push SDK's PushAgent: only the members the app calls; it keeps what it
// is told and connects to no push server.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    public boolean appStarted;
    public boolean enabled;
    public Class<?> pushIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
        appStarted = true;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Only stored: nothing starts this service, whereas the real agent delivers pushes to it.
     */
    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }
}
