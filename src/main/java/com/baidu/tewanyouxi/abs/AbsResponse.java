/*
 * Base for serializable responses that fill themselves from a parsed JSON root.
 */
package com.baidu.tewanyouxi.abs;

import java.io.Serializable;

import org.json.JSONException;

public abstract class AbsResponse implements Serializable {
	public abstract void onParse(Object jsonRoot) throws JSONException;
}
