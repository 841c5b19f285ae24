/*
 * Base for table descriptors that derives each table's content URI and its directory and item MIME
 * types from the table name. It also builds a row URI from the identifier column's value.
 */
package com.baidu.tewanyouxi.lib.store.bean;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.tewanyouxi.lib.store.ADBProvider;

/** 
 * 表信息
 *
 */
public abstract class TableInfo implements BaseColumns {

	/**
	 * 获取表名
	 */
	public abstract String getTableName();

	/**
	 * 获取创建表格的sql
	 */
	public abstract String createTableSql();
	
	public abstract String getIdentifier();

	/**
	 * These initializers call getTableName while the base class is being constructed, before
	 * subclass fields are set, so implementations must return their name without relying on
	 * instance fields.
	 */
	public final Uri CONTENT_URI = ADBProvider.BASE_CONTENT_URI.buildUpon().appendPath(getTableName()).build();
	public final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gameboxforum." + getTableName();
	public final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gameboxforum." + getTableName();

	public Uri buildIdentifierUri (ContentValues values) {
		return CONTENT_URI.buildUpon().appendPath(values.getAsString(getIdentifier())).build();
	}

}
