// Plain stand-in for the push SDK's UMessage: the fields the app reads, taken from the top level
// of the push JSON; "extra" is an object of strings.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public String msg_id;
    public String title;
    public String text;
    public String ticker;
    public boolean play_sound;
    public boolean play_vibrate;
    public boolean play_lights;
    public Map<String, String> extra;

    /**
     * The SDK's UMessage reads title, text, ticker and the play flags from a nested body object
     * instead.
     */
    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id", null);
        title = json.optString("title", null);
        text = json.optString("text", null);
        ticker = json.optString("ticker", null);
        play_sound = json.optBoolean("play_sound");
        play_vibrate = json.optBoolean("play_vibrate");
        play_lights = json.optBoolean("play_lights");
        JSONObject object = json.optJSONObject("extra");
        if (object != null) {
            extra = new HashMap<String, String>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, object.optString(key));
            }
        }
    }
}
