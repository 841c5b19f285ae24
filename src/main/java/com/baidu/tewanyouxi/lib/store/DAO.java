/*
 * Routes insert, query, update and delete calls through the ContentResolver to the whole-table
 * content URI of a given TableInfo class. The descriptor comes from the application's helper
 * registry. Query passes exceptions through. The other three methods catch any exception, print it
 * and return false, and return true otherwise.
 */
package com.baidu.tewanyouxi.lib.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.baidu.tewanyouxi.lib.app.AbsApplication;
import com.baidu.tewanyouxi.lib.store.bean.TableInfo;

/**
 * 封装DBProvider
 * 
 */
public abstract class DAO<T extends TableInfo> {

    public TableInfo getTableInfo(Class clazz) {
        // Registers the class in the helper's registry on its first lookup.
        return AbsApplication.getInstance().getADBHelper().getTableInfo(clazz);
    }
    
    public final Cursor query(Context context, Class<T> clazz, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always uses the directory URI, so rows can be narrowed only by the selection arguments.
        return context.getContentResolver().query(getTableInfo(clazz).CONTENT_URI, projection, selection, selectionArgs, sortOrder);
    }

    public final boolean update(Context context, Class<T> clazz, ContentValues values, String where, String[] selectionArgs) {
        try {
            context.getContentResolver().update(getTableInfo(clazz).CONTENT_URI, values, where, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // True means no exception was thrown, even when no row matched.
        return true;
    }

    public final boolean delete(Context context, Class<T> clazz, String where, String[] selectionArgs) {
        try {
            context.getContentResolver().delete(getTableInfo(clazz).CONTENT_URI, where, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final boolean insert(Context context, Class<T> clazz, ContentValues values) {
        try {
            context.getContentResolver().insert(getTableInfo(clazz).CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
