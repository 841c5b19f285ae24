/*
 * Protocol base that behaves like Du91Protocol but selects the content key type when it is
 * constructed.
 */
package com.baidu.tewanyouxi.protocol;

import android.content.Context;

import com.baidu.tewanyouxi.lib.protocol.KeyInfoManager;

public abstract class Du91ContentProtocol<T> extends Du91Protocol<T>{
	public Du91ContentProtocol(Context ctx,String url) {
		super(ctx,url);
		setKeyType(KeyInfoManager.KeyType.contentkey);
	}
}
