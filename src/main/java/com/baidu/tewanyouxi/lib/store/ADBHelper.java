/*
 * Opens the SQLite database and keeps a static registry of table descriptors keyed by class simple
 * name. The constructor resets the registry, registers the request cache table and then calls the
 * subclass's buildSubTables. onCreate runs every registered table's create SQL in one transaction.
 * onUpgrade drops and recreates every registered table whenever the versions differ, so stored
 * rows are lost on any version change.
 */
package com.baidu.tewanyouxi.lib.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.tewanyouxi.lib.store.bean.RequestCacheTable;
import com.baidu.tewanyouxi.lib.store.bean.TableInfo;
import com.baidu.tewanyouxi.lib.utils.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * DB帮助类
 * 
 */
public abstract class ADBHelper extends SQLiteOpenHelper {

	private final static String TAG = "DBHelper";

	// 已注册表
	public static Map<String, TableInfo> tableMap = new HashMap<String, TableInfo>();

	public ADBHelper(Context context, String DATABASE_NAME, int DATABASE_VERSION) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// The registry is static, so building a second helper empties the entries the first one
		// registered before rebuilding them.
		tableMap.clear();

		addTableInfo(RequestCacheTable.class);

		// Subclass tables are registered after the request cache table, so that table is present
		// whatever the subclass adds.
		buildSubTables();
	}

	/**
	 * Returns the cached descriptor for this simple name, or creates one through the no-argument
	 * constructor and caches it. If instantiation throws, null is stored under the key and later
	 * calls return that null. Two classes with the same simple name in different packages share
	 * one entry.
	 */
	public <T> TableInfo addTableInfo(Class<T> clazz) {
		TableInfo tableInfo = null;
		String key = clazz.getSimpleName();
		if (tableMap.containsKey(key)) {
			tableInfo = tableMap.get(key);
		} else {
			try {
				tableInfo = (TableInfo) clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			tableMap.put(key, tableInfo);
		}
		return tableInfo;
	}

	/**
	 * Looking up an unregistered class registers it as a side effect.
	 */
	public TableInfo getTableInfo(Class clazz) {
		return addTableInfo(clazz);
	}

	/**
	 * The array follows HashMap iteration order, and ADBProvider derives URI match codes from each
	 * descriptor's index in it.
	 */
	public Object[] getTableInfos(){
		return tableMap.values().toArray();
	}

	/**
	 * 构建子表。子类实现
	 */
	protected abstract void buildSubTables();

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			createAllTables(db);
			// Only a full schema is committed; after a failure nothing is, so the next open
			// creates it again.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
	}

	private void createAllTables(SQLiteDatabase db) {
		LogUtils.i(TAG, "start createAllTables------------------");
		Collection<TableInfo> tableInfos = tableMap.values();
		for (TableInfo tableInfo : tableInfos) {
			String createTableSql = tableInfo.createTableSql();
			// A descriptor whose create SQL is null gets no table, though it is still logged.
			if( createTableSql != null )
				db.execSQL(createTableSql);

			LogUtils.i(TAG, "create tableInfo " + tableInfo.getTableName() + "\n{" + createTableSql + "}");
		}
		LogUtils.i(TAG, "end createAllTables------------------");
	}

	private void dropAllTables(SQLiteDatabase db) {
		LogUtils.i(TAG, "start dropAllTables------------------");
		Collection<TableInfo> tableInfos = tableMap.values();
		for (TableInfo tableInfo : tableInfos) {
			db.execSQL("DROP TABLE IF EXISTS " + tableInfo.getTableName());
			LogUtils.i(TAG, "drop tableInfo " + tableInfo.getTableName());
		}
		LogUtils.i(TAG, "end dropAllTables------------------");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			db.beginTransaction();
			try {
				// Create uses IF NOT EXISTS, so existing tables must be dropped first or the new
				// schema would not be applied.
				dropAllTables(db);
				createAllTables(db);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.endTransaction();
		}
	}

}
