/*
 * Application subclass that starts AppConfig on creation, keeps two loaded flags (one static, one
 * per instance) and lazily builds a single DBHelper, which getADBHelper returns to every caller.
 */
package com.baidu.tewanyouxi;

import com.baidu.tewanyouxi.db.DBHelper;
import com.baidu.tewanyouxi.lib.app.AbsApplication;
import com.baidu.tewanyouxi.lib.store.ADBHelper;

/**
 * The application. Keeps the loaded flags and the one shared DBHelper.
 */
public class AppContext extends AbsApplication {
	/**
	 * Set while MainActivity exists.
	 */
	private static boolean mainLoaded = false;
	/**
	 * Set once LoadingActivity has finished loading.
	 */
	private boolean loaded = false;
	private DBHelper dbHelper;

	/**
	 * Casts the base instance, so it returns null before onCreate and throws ClassCastException if
	 * the running application is another AbsApplication.
	 */
	public static AppContext getInstance() {
		return (AppContext) AbsApplication.getInstance();
	}

	public static AppContext G() {
		return getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// AppConfig keeps this context in static fields; nothing else creates it.
		new AppConfig(this);
	}

	public static boolean isMainLoaded() {
		return mainLoaded;
	}

	public static void setMainLoaded(boolean loaded) {
		mainLoaded = loaded;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Synchronized so that two threads making the first call cannot each create a DBHelper; every
	 * later call returns the same one.
	 */
	@Override
	public synchronized ADBHelper getADBHelper() {
		if (dbHelper == null) {
			dbHelper = new DBHelper(this);
		}
		return dbHelper;
	}
}
