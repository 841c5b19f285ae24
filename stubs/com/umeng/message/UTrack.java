// Plain stand-in for the push SDK's UTrack: only the members the app calls; it records the
// messages it is told about and reports them nowhere.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

    private static UTrack sInstance;

    public final List<UMessage> clicked = new ArrayList<UMessage>();
    public final List<UMessage> dismissed = new ArrayList<UMessage>();

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTrack();
        }
        return sInstance;
    }

    public void trackMsgClick(UMessage msg) {
        clicked.add(msg);
    }

    public void trackMsgDismissed(UMessage msg) {
        dismissed.add(msg);
    }
}
