/*
 * Sets up the app database helper with file name magicbox.db at schema version 1, and registers
 * RecommendTable as the one table it builds.
 */
package com.baidu.tewanyouxi.db;

import android.content.Context;

import com.baidu.tewanyouxi.lib.store.ADBHelper;

public class DBHelper extends ADBHelper {
    private static final String DATABASE_NAME = "magicbox.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    protected void buildSubTables() {
        addTableInfo(RecommendTable.class);
    }
}
