/*
 * Builds the request that asks the server for this app's latest version and turns the reply into
 * an UpdateResponse. The constructor fixes the endpoint and attaches three parameters: app id,
 * package name and the caller's version number. Instances come only from newInstance, because the
 * constructor is private.
 */
package com.baidu.tewanyouxi.update.action;

import android.content.Context;

import com.baidu.tewanyouxi.protocol.Du91ContentProtocol;
import com.baidu.tewanyouxi.update.response.UpdateResponse;

import org.json.JSONException;

public class UpdateAction extends Du91ContentProtocol<UpdateResponse> {

    private static final String URL = "https://api.portal" +
            ".example/v1/app/ver";

    public static UpdateAction newInstance(Context context, String
            packageName, int version) {
        return new UpdateAction(context, packageName, version);
    }

    private UpdateAction(Context context, String packageName, int
            version) {
        super(context, URL);

        setUseSecurity(false);

        addParam("appid", "YOUR_APP_ID");
        addParam("pagename", packageName);
        addParam("version", version);

    }

    /**
     * Hands the raw JSON to UpdateResponse.onParse, so that method's casting and default-value
     * rules decide what the result holds.
     */
    @Override
    protected UpdateResponse onParse(Object jsonOrArrayObject) throws
            JSONException {
        UpdateResponse response = new UpdateResponse();
        response.onParse(jsonOrArrayObject);

        return response;
    }

}
