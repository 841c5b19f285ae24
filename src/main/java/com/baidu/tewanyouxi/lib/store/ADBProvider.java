/*
 * Serves content URIs under one authority by routing each URI to a registered table. The helper
 * and the URI table are set up on the first call of any method other than onCreate. Each table
 * gets two match codes: a multiple of DIVISOR for the whole table, and that value plus one for a
 * single row whose identifier is the second path segment. Query, update and delete go through a
 * SelectionBuilder; insert writes directly. Writes notify observers of the given URI.
 */
package com.baidu.tewanyouxi.lib.store;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;

import com.baidu.tewanyouxi.lib.app.AbsApplication;
import com.baidu.tewanyouxi.lib.store.bean.TableInfo;
import com.baidu.tewanyouxi.lib.store.utils.SelectionBuilder;

/**
 * DBProvider
 *
 */
public abstract class ADBProvider extends ContentProvider {

	/**
	 * Spacing between table match codes: the table at index i gets (i + 1) * 100 for its directory
	 * and that plus one for a row. For example, the second table gets 200 and 201.
	 */
	private static final int DIVISOR = 100;

    /** Provider authority */
	public static final String CONTENT_AUTHORITY = "com.baidu.tewanyouxi.db";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /** DBHelper */
	protected ADBHelper dbHelper;
	/**
	 * Maps each match code to its table; both codes of a table point to the same descriptor.
	 */
	protected final SparseArray<TableInfo> tableMap = new SparseArray<TableInfo>();

	protected final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * No database work happens here; initDBHelper does it on first use.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Synchronized so that concurrent first calls add the URIs only once. The registry is read
	 * only at this moment, so tables registered later get no match codes.
	 */
	private synchronized void initDBHelper() {
		if (dbHelper == null) {
			dbHelper = AbsApplication.getInstance().getADBHelper();
			Object[] tableInfos = dbHelper.getTableInfos();
			for (int i = 0; i < tableInfos.length; i++) {
				int offset = (i + 1) * DIVISOR;
				TableInfo tableInfo = (TableInfo) tableInfos[i];
				uriMatcher.addURI(CONTENT_AUTHORITY, tableInfo.getTableName(), offset);
				tableMap.put(offset, tableInfo);
				offset++;
				uriMatcher.addURI(CONTENT_AUTHORITY, tableInfo.getTableName() + "/*", offset);
				tableMap.put(offset, tableInfo);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		initDBHelper();
		int match = uriMatcher.match(uri);
		TableInfo tableInfo = tableMap.get(match);
		if (tableInfo == null) {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		// A remainder of zero marks a directory code and selects the list type; any other
		// remainder selects the item type.
		return match % DIVISOR == 0 ? tableInfo.CONTENT_TYPE : tableInfo.CONTENT_ITEM_TYPE;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		initDBHelper();
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		final SelectionBuilder builder = buildSimpleSelection(uri);

		return builder.where(selection, selectionArgs).query(db, projection, sortOrder);
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		initDBHelper();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		int match = uriMatcher.match(uri);
		TableInfo tableInfo = tableMap.get(match);
		if (tableInfo == null) {
			throw new UnsupportedOperationException("Unknown uri:" + uri);
		}
		// insertOrThrow throws on a constraint failure, so no change notification is sent in that
		// case. Item URIs also pass the lookup and insert into the same table.
		db.insertOrThrow(tableInfo.getTableName(), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The returned URI is built from the identifier column's value, not from the new row id.
		return tableInfo.buildIdentifierUri(values);
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		initDBHelper();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SelectionBuilder builder = buildSimpleSelection(uri);
		int retVal = builder.where(selection, selectionArgs).delete(db);
		getContext().getContentResolver().notifyChange(uri, null);
		return retVal;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		initDBHelper();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SelectionBuilder builder = buildSimpleSelection(uri);
		int retVal = builder.where(selection, selectionArgs).update(db, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return retVal;
	}

	private SelectionBuilder buildSimpleSelection(Uri uri) {
		SelectionBuilder builder = new SelectionBuilder();
		int match = uriMatcher.match(uri);
		TableInfo tableInfo = tableMap.get(match);
		if (tableInfo == null) {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		builder.table(tableInfo.getTableName());
		if (match % DIVISOR > 0) {
			// Segment 0 is the table name and segment 1 is the identifier. For example,
			// /requestcache/abc gives "abc".
			String id = uri.getPathSegments().get(1);
			// For RequestCacheTable this compares url_key, not _id.
			builder.where(tableInfo.getIdentifier() + "=?", id);
		}
		return builder;
	}

}
