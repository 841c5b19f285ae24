/*
 * Saves and reads load-screen recommendation ads in the loadrecommend table, using the insert,
 * update, query and delete methods it inherits from DAO. The write methods and
 * isExistLoadRecommend key rows on ggid, which RecommendTable declares UNIQUE, so a caller can
 * check for an existing ggid before choosing between add and update. clearExpiredLoadRecommend
 * removes rows whose end time has passed, and the two single-ad readers pick one live row at
 * random. Each reading method closes its cursor in finally and catches every exception, returning
 * false, an empty list or null in its place.
 */
package com.baidu.tewanyouxi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.baidu.tewanyouxi.lib.store.DAO;
import com.baidu.tewanyouxi.load.entity.LoadRecommendEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecommendManager extends DAO<RecommendTable> {

    /**
     * Shared instance, created on the first getInstance call and returned unchanged on every later
     * call.
     */
    private static RecommendManager instance;

    private RecommendManager() {

    }

    public static RecommendManager getInstance() {
        if (instance == null) {
            instance = new RecommendManager();
        }
        return instance;
    }
    
    /**
     * Writes every column except _ID, which the table auto-increments; isnow goes into an INTEGER
     * column as 1 or 0, the values the readers compare against.
     */
    public void addLoadRecommend(Context context,LoadRecommendEntity entity){
        ContentValues values=new ContentValues();
        values.put(RecommendTable.GGID,entity.ggid);
        values.put(RecommendTable.SUBJECT,entity.subject);
        values.put(RecommendTable.IMG,entity.img);
        values.put(RecommendTable.STAT,entity.stat);
        values.put(RecommendTable.URL,entity.url);
        values.put(RecommendTable.STARTIME,entity.startime);
        values.put(RecommendTable.ENDTIME,entity.endtime);
        values.put(RecommendTable.PINURL,entity.pinurl);
        values.put(RecommendTable.CLICKPINURL,entity.clickpingurl);
        values.put(RecommendTable.ISNOW,entity.isnow?1:0);
        insert(context, RecommendTable.class, values);
    }
    
    /**
     * Rewrites every column except ggid on the row whose ggid equals entity.ggid; ggid is left out
     * of values, so the key itself never changes, and if no row matches nothing is written and
     * nothing is reported.
     */
    public void updateLoadRecommend(Context context,LoadRecommendEntity entity){
        ContentValues values=new ContentValues();
        values.put(RecommendTable.SUBJECT,entity.subject);
        values.put(RecommendTable.IMG,entity.img);
        values.put(RecommendTable.STAT,entity.stat);
        values.put(RecommendTable.URL,entity.url);
        values.put(RecommendTable.STARTIME,entity.startime);
        values.put(RecommendTable.ENDTIME,entity.endtime);
        values.put(RecommendTable.PINURL,entity.pinurl);
        values.put(RecommendTable.CLICKPINURL,entity.clickpingurl);
        values.put(RecommendTable.ISNOW,entity.isnow?1:0);
        update(context, RecommendTable.class, values, RecommendTable.GGID+"=?", new String[]{String.valueOf(entity.ggid)});
    }
    
    /**
     * Returns true only when the ggid query produces at least one row; a null cursor, an empty
     * result or any exception leaves the result false.
     */
    public boolean isExistLoadRecommend(Context context,int ggid){
        boolean result=false;
        Cursor cursor = null;
        try {
            cursor = query(context, RecommendTable.class, null, RecommendTable.GGID + "=?",
                    new String[] {String.valueOf(ggid)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                if(cursor.getCount()>0){
                    result= true;
                }else{
                    result= false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    
    public void clearExpiredLoadRecommend(Context context){
        // Compares endtime with the current time in milliseconds, the unit the table stores, so a
        // row ending exactly now survives; the readers still skip it because they need endtime
        // strictly greater than now.
        delete(context, RecommendTable.class, RecommendTable.ENDTIME+" < ?", new String[]{String.valueOf(System.currentTimeMillis())});
    }
    
    /**
     * Lists every row with the highest ggid first, but fills only ggid and img; every other field
     * keeps the value a freshly constructed LoadRecommendEntity has.
     */
    public List<LoadRecommendEntity> getRecommends(Context context){
        List<LoadRecommendEntity> list=new ArrayList<LoadRecommendEntity>();
        Cursor cursor = null;
        try{
            cursor = query(context, RecommendTable.class, null, null, null, RecommendTable.GGID+" desc");
            // The null check sits in the loop condition, so a null cursor produces an empty list
            // instead of an exception.
            while (cursor != null && cursor.moveToNext()) {
                LoadRecommendEntity entity=new LoadRecommendEntity();
                entity.ggid = cursor.getInt(cursor.getColumnIndex(RecommendTable.GGID));
                entity.img = cursor.getString(cursor.getColumnIndex(RecommendTable.IMG));
                list.add(entity);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
    
    public LoadRecommendEntity getValidLoadRecommendEntity(Context context){
        LoadRecommendEntity entity=null;
        Cursor cursor = null;
        try{
            // Both bounds use one timestamp, so start and end are checked against the same
            // instant; both comparisons are strict, so an ad starting or ending at exactly this
            // millisecond is not chosen.
            String currentTime=String.valueOf(System.currentTimeMillis());
            cursor = query(context, RecommendTable.class, null, RecommendTable.STARTIME+"<? and "+RecommendTable.ENDTIME+">?", new String[]{currentTime,currentTime}, RecommendTable.GGID+" desc");
            if(cursor!=null&&cursor.getCount()>0){
                // Picks one matching row uniformly at random: with 3 rows, nextInt(3) returns 0, 1
                // or 2 and the cursor moves to that row, so the ggid desc ordering does not make
                // any row more likely.
                int rand=new Random().nextInt(cursor.getCount());
                cursor.moveToPosition(rand);
                entity=new LoadRecommendEntity();
                entity.ggid = cursor.getInt(cursor.getColumnIndex(RecommendTable.GGID));
                entity.subject = cursor.getString(cursor.getColumnIndex(RecommendTable.SUBJECT));
                entity.img = cursor.getString(cursor.getColumnIndex(RecommendTable.IMG));
                entity.stat = cursor.getInt(cursor.getColumnIndex(RecommendTable.STAT));
                entity.url = cursor.getString(cursor.getColumnIndex(RecommendTable.URL));
                entity.startime = cursor.getLong(cursor.getColumnIndex(RecommendTable.STARTIME));
                entity.endtime = cursor.getLong(cursor.getColumnIndex(RecommendTable.ENDTIME));
                entity.pinurl = cursor.getString(cursor.getColumnIndex(RecommendTable.PINURL));
                entity.clickpingurl = cursor.getString(cursor.getColumnIndex(RecommendTable.CLICKPINURL));
                // Only a stored 1 reads back as true, which matches the 1 or 0 that add and update
                // write.
                entity.isnow = cursor.getInt(cursor.getColumnIndex(RecommendTable.ISNOW)) == 1;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null)
                cursor.close();
        }
        // Null means no ad falls inside its window right now, or the query failed.
        return entity;
    }
    
    /**
     * Same selection as getValidLoadRecommendEntity, limited to ads whose isnow is 1.
     */
    public LoadRecommendEntity getNowLoadRecommendEntity(Context context){
        LoadRecommendEntity entity=null;
        Cursor cursor = null;
        try{
            String currentTime=String.valueOf(System.currentTimeMillis());
            // The third argument "1" matches the value add and update store when isnow is true;
            // the time bounds are strict in the same way as getValidLoadRecommendEntity.
            cursor = query(context, RecommendTable.class, null, RecommendTable.STARTIME+"<? and "+RecommendTable.ENDTIME+">? and "+RecommendTable.ISNOW+"=?", new String[]{currentTime,currentTime,"1"}, RecommendTable.GGID+" desc");
            if(cursor!=null&&cursor.getCount()>0){
                // Uses the same uniform random pick over the matching rows, so each call can
                // return a different ad.
                int rand=new Random().nextInt(cursor.getCount());
                cursor.moveToPosition(rand);
                entity=new LoadRecommendEntity();
                entity.ggid = cursor.getInt(cursor.getColumnIndex(RecommendTable.GGID));
                entity.subject = cursor.getString(cursor.getColumnIndex(RecommendTable.SUBJECT));
                entity.img = cursor.getString(cursor.getColumnIndex(RecommendTable.IMG));
                entity.stat = cursor.getInt(cursor.getColumnIndex(RecommendTable.STAT));
                entity.url = cursor.getString(cursor.getColumnIndex(RecommendTable.URL));
                entity.startime = cursor.getLong(cursor.getColumnIndex(RecommendTable.STARTIME));
                entity.endtime = cursor.getLong(cursor.getColumnIndex(RecommendTable.ENDTIME));
                entity.pinurl = cursor.getString(cursor.getColumnIndex(RecommendTable.PINURL));
                entity.clickpingurl = cursor.getString(cursor.getColumnIndex(RecommendTable.CLICKPINURL));
                entity.isnow = cursor.getInt(cursor.getColumnIndex(RecommendTable.ISNOW)) == 1;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null)
                cursor.close();
        }
        // Null means no row is live and flagged isnow right now, or the query failed.
        return entity;
    }
}
