/*
 * Application base that stores itself in a static field in onCreate, so code without a Context can
 * reach it; subclasses supply the database helper.
 */
package com.baidu.tewanyouxi.lib.app;

import android.app.Application;

import com.baidu.tewanyouxi.lib.store.ADBHelper;

/**
 * Base application: holds the running instance and hands out the database helper.
 */
public abstract class AbsApplication extends Application {
	private static AbsApplication instance;

	/**
	 * Null until onCreate has run.
	 */
	public static AbsApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate, so subclass code that runs after its own super call can
		// already see it.
		instance = this;
	}

	public abstract ADBHelper getADBHelper();
}
