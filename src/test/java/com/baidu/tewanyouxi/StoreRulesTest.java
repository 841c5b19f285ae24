/*
 * Exercises the app's storage on Robolectric's application: the request-cache content provider's
 * item URIs and selections, RecommendManager's live and "now" ads, and AppConfig's typed values.
 * count queries a URI and returns its row count; row builds a request-cache row keyed by url_key
 * with a timestamp.
 */
package com.baidu.tewanyouxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.baidu.tewanyouxi.db.RecommendManager;
import com.baidu.tewanyouxi.lib.store.bean.RequestCacheTable;
import com.baidu.tewanyouxi.load.entity.LoadRecommendEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the app's storage: the provider's selections, the stored ads and AppConfig. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Directory URI of the request-cache table; appending a url_key to it addresses that single
     * row, as the insert result shows.
     */
    private final Uri dir = new RequestCacheTable().CONTENT_URI;

    /**
     * The cursor is closed in finally, so it is released even if getCount throws.
     */
    private int count(Uri uri, String selection, String... args) {
        Cursor cursor = resolver.query(uri, null, selection, args, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private ContentValues row(String key, long time) {
        ContentValues values = new ContentValues();
        values.put(RequestCacheTable.COLUMN_URL_KEY, key);
        values.put(RequestCacheTable.COLUMN_SOURCE_TYPE, "text " + key);
        values.put(RequestCacheTable.COLUMN_TIMESTAMP, time);
        return values;
    }

    @Test
    public void providerJoinsUriAndSelectionWithAnd() {
        assertEquals(Uri.withAppendedPath(dir, "k1"), resolver.insert(dir, row("k1", 1)));
        resolver.insert(dir, row("k2", 2));
        resolver.insert(dir, row("k3", 3));
        try {
            // A duplicate url_key surfaces as an SQLException from insert, not as a replacement of
            // the k1 row.
            resolver.insert(dir, row("k1", 9));
            fail("url_key is unique");
        } catch (SQLException expected) {
        }
        Uri k2 = Uri.withAppendedPath(dir, "k2");
        // Rows hold timestamps 1, 2 and 3. On the directory, timestamp>1 matches k2 and k3. On the
        // k2 item URI the key is ANDed with the selection, so k2 passes >1, fails >2 and always
        // matches with no selection.
        assertEquals(2, count(dir, "timestamp>?", "1"));
        assertEquals(1, count(k2, "timestamp>?", "1"));
        assertEquals(0, count(k2, "timestamp>?", "2"));
        assertEquals(1, count(k2, null));

        ContentValues text = new ContentValues();
        text.put(RequestCacheTable.COLUMN_SOURCE_TYPE, "new");
        // k3's timestamp is 3, so timestamp<3 combined with its key updates nothing. On the
        // directory, k1 and k2 match and both are updated.
        assertEquals(0, resolver.update(Uri.withAppendedPath(dir, "k3"), text, "timestamp<?", new String[] {"3"}));
        assertEquals(2, resolver.update(dir, text, "timestamp<?", new String[] {"3"}));
        assertEquals(2, count(dir, "source_type=?", "new"));

        // k1's timestamp is 1, so the first delete matches nothing and the second removes it,
        // leaving k2 and k3.
        assertEquals(0, resolver.delete(Uri.withAppendedPath(dir, "k1"), "timestamp=?", new String[] {"2"}));
        assertEquals(1, resolver.delete(Uri.withAppendedPath(dir, "k1"), "timestamp=?", new String[] {"1"}));
        assertEquals(2, count(dir, null));
    }

    @Test
    public void nowAdIsALiveAdMarkedNow() {
        RecommendManager ads = RecommendManager.getInstance();
        LoadRecommendEntity ad = new LoadRecommendEntity();
        ad.ggid = 5;
        // An end time an hour ahead makes the ad valid, but it is not the "now" ad until isnow is
        // set and stored through updateLoadRecommend.
        ad.endtime = System.currentTimeMillis() + 3600000;
        ads.addLoadRecommend(app, ad);
        assertEquals(5, ads.getValidLoadRecommendEntity(app).ggid);
        assertNull(ads.getNowLoadRecommendEntity(app));
        ad.isnow = true;
        ads.updateLoadRecommend(app, ad);
        assertEquals(5, ads.getNowLoadRecommendEntity(app).ggid);
    }

    @Test
    public void appConfigKeepsTypedValuesAcrossInstances() {
        assertTrue(AppConfig.set("s", "text"));
        assertTrue(AppConfig.set("i", 7));
        assertTrue(AppConfig.set("l", 8L));
        assertTrue(AppConfig.set("b", true));
        assertTrue(AppConfig.set("f", 1.5f));
        // set returns false for a double. The test then expects get with a double default to yield
        // the String "2.5".
        assertFalse(AppConfig.set("d", 2.5d));
        // Building a new AppConfig over the application before reading shows that the typed values
        // outlive the instance that set them.
        new AppConfig(app);
        assertEquals("text", AppConfig.get("s", ""));
        assertEquals(7, AppConfig.get("i", 0));
        assertEquals(8L, AppConfig.get("l", 0L));
        assertEquals(true, AppConfig.get("b", false));
        assertEquals(1.5f, AppConfig.get("f", 0f));
        assertEquals(3, AppConfig.get("missing", 3));
        assertEquals("2.5", AppConfig.get("d", 2.5d));
    }
}
