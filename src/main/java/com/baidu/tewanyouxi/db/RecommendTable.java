/*
 * Describes the loadrecommend table: its column names, its CREATE statement and ggid as its
 * identifier column. RecommendManager uses these constants for every column it reads or writes, so
 * changing one changes the SQL on both sides.
 */
package com.baidu.tewanyouxi.db;

import com.baidu.tewanyouxi.lib.store.bean.TableInfo;

public class RecommendTable extends TableInfo {
    public static final String TABLE_RECOMMEND = "loadrecommend";

    /**
     * 己方定义广告id
     */
    public static final String GGID = "ggid";
    public static final String SUBJECT = "subject";
    public static final String IMG = "img";
    public static final String STAT = "stat";
    public static final String URL = "url";
    /**
     * 广告展示的开始时间，UNIX时间，即1970年1月1日开始的时间（精确到毫秒）,long
     */
    public static final String STARTIME = "startime";
    /**
     * 广告展示的结束时间，UNIX时间，即1970年1月1日开始的时间（精确到毫秒）,long
     */
    public static final String ENDTIME = "endtime";
    public static final String PINURL = "pinurl";
    public static final String CLICKPINURL = "clickpingurl";
    public static final String ISNOW = "isnow";

    @Override
    public String getTableName() {
        return TABLE_RECOMMEND;
    }

    @Override
    public String createTableSql() {
        StringBuffer buffer = new StringBuffer();

        // Besides the auto-increment _ID, ggid is UNIQUE, so each ad id has at most one row; IF
        // NOT EXISTS lets the statement run against a database that already has the table.
        buffer.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_RECOMMEND).append("(")
                .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(GGID).append(" INTEGER,")
                .append(SUBJECT).append(" TEXT,")
                .append(IMG).append(" TEXT,")
                .append(STAT).append(" INTEGER,")
                .append(URL).append(" TEXT,")
                .append(STARTIME).append(" LONG,")
                .append(ENDTIME).append(" LONG,")
                .append(PINURL).append(" TEXT,")
                .append(CLICKPINURL).append(" TEXT,")
                .append(ISNOW).append(" INTEGER,")
                .append(" UNIQUE(").append(GGID).append(")")
                .append(")");

        return buffer.toString();
    }
    /**
     * Reports ggid rather than _ID as the identifier, matching the UNIQUE column that
     * RecommendManager uses as its key.
     */
    @Override
    public String getIdentifier() {
        return GGID;
    }
}
