/*
 * Describes the request cache table: its name, its create SQL, and url_key as the column that row
 * URIs are keyed by.
 */
package com.baidu.tewanyouxi.lib.store.bean;

public class RequestCacheTable extends TableInfo {

    public static final String TABLE_REQUESTCACHE = "requestcache";
    public static final String COLUMN_URL_KEY = "url_key";
    public static final String COLUMN_SOURCE_TYPE = "source_type";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    @Override
    public String getTableName() {
        return TABLE_REQUESTCACHE;
    }

    @Override
    public String createTableSql() {
        StringBuffer tableSql = new StringBuffer();
        tableSql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_REQUESTCACHE).append("(");
        // _ID comes from BaseColumns.
        tableSql.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        tableSql.append(COLUMN_URL_KEY).append(" TEXT,");
        tableSql.append(COLUMN_SOURCE_TYPE).append(" TEXT,");
        // Rows inserted without a timestamp get 0.
        tableSql.append(COLUMN_TIMESTAMP).append(" LONG DEFAULT 0,");
        // A second insert with an existing url_key violates this constraint, so the provider's
        // insert throws and DAO.insert returns false.
        tableSql.append(" UNIQUE (").append(COLUMN_URL_KEY).append(")").append(")");
        return tableSql.toString();
    }

    @Override
    public String getIdentifier() {
        // Item URIs therefore address rows by their url_key value.
        return COLUMN_URL_KEY;
    }
}
