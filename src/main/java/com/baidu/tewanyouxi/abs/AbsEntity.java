/*
 * Base for serializable data objects that fill their own fields from a JSONObject through onParse.
 */
package com.baidu.tewanyouxi.abs;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class AbsEntity implements Serializable {

	public AbsEntity() {

	}

	public abstract void onParse(JSONObject jo);
}
