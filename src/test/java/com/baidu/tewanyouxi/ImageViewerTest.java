/*
 * Drives ImageViewerActivity against a local content server that serves three cover images. It
 * checks the page counter in the title, the zoom buttons, saving to storage and which page opens
 * first. setUp starts the server and builds the three image URLs. open launches the viewer from
 * the intent a host activity tried to start, then waits until the shown page's zoom control is
 * visible. title and scale read the header text and the shown image's matrix, and the server is
 * stopped after every test.
 */
package com.baidu.tewanyouxi;

import static com.baidu.tewanyouxi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.tewanyouxi.common.ImageViewerActivity;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** ImageViewerActivity with the server's images. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    private ContentServer server;
    /**
     * Three URLs, /img/cover/1.png to 3.png, built afresh in setUp for each test; a test may
     * replace an entry before calling open.
     */
    private final ArrayList<String> urls = new ArrayList<String>();
    private Activity viewer;
    /**
     * The pager child currently on screen, found by open and used by the zoom, scale and save
     * steps.
     */
    private View image;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        for (int i = 1; i <= 3; i++) {
            urls.add(server.baseUrl() + "/img/cover/" + i + ".png");
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A null first uses the two-argument starter; otherwise the given URL is passed as the one to
     * show first.
     */
    private void open(String first) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (first == null) {
            ImageViewerActivity.startActivity(host, urls);
        } else {
            ImageViewerActivity.startActivity(host, urls, first);
        }
        // The viewer is built from the intent the host tried to start, so it receives whatever
        // extras the starter put in.
        viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_view_pager);
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The shown page is the child whose left edge equals the pager's scroll offset;
                // the loop keeps the last such child.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    image = pager.getChildAt(i);
                }
            }
            // The wait ends only when a shown page exists and its zoom_in control is visible, so
            // later clicks land on a page whose controls are up.
            return image != null && image.findViewById(R.id.zoom_in).getVisibility() == View.VISIBLE;
        });
    }

    private String title() {
        return ((TextView) viewer.findViewById(R.id.head_title)).getText().toString();
    }

    private float scale() {
        float[] v = new float[9];
        ((ImageView) image.findViewById(R.id.image_container)).getImageMatrix().getValues(v);
        // Only the horizontal scale of the matrix is checked against the zoom factor.
        return v[Matrix.MSCALE_X];
    }

    @Test
    public void pagerZoomAndSave() throws Exception {
        open(null);
        assertEquals("1/3", title());
        // The first page's image must have been fetched, as seen in the server's request log.
        assertTrue(server.requests().toString().contains("GET /img/cover/1.png"));
        image.findViewById(R.id.zoom_in).performClick();
        // One zoom in gives 1.5; the two zoom outs that follow divide twice, 1.5 / 1.5 / 1.5 =
        // 1/1.5.
        assertEquals(1.5f, scale(), 0.001f);
        image.findViewById(R.id.zoom_out).performClick();
        image.findViewById(R.id.zoom_out).performClick();
        assertEquals(1 / 1.5f, scale(), 0.001f);
        image.findViewById(R.id.save_to_sdcard).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast text has a seven-character prefix before the path, so substring(7) is the
        // saved file, which must be non-empty.
        assertTrue(toast.startsWith("图片已保存到 ") && new File(toast.substring(7)).length() > 0);
        ((ViewPager) viewer.findViewById(R.id.image_view_pager)).setCurrentItem(2);
        // Index 2 shows 3/3, so the counter is one-based over the three URLs.
        assertEquals("3/3", title());
    }

    @Test
    public void defaultImageOpensItsPage() throws Exception {
        // Opening on the second URL must select index 1, titled 2/3.
        open(urls.get(1));
        assertEquals("2/3", title());
    }

    @Test
    public void zoomOutStopsBelowMinimumSize() throws Exception {
        open(null);
        // Six clicks are more than the floor allows; the scale must stay at two steps, 1 / (1.5 ×
        // 1.5) = 1 / 2.25.
        for (int i = 0; i < 6; i++) {
            image.findViewById(R.id.zoom_out).performClick();
        }
        // the 160x90 image shrinks twice, to 71x40; below 100 both ways it stops
        assertEquals(1 / 2.25f, scale(), 0.001f);
    }

    @Test
    public void savingAMissingImageToastsFailure() throws Exception {
        // The first URL is replaced before open so the shown page points at a path the server has
        // no file for; saving it must end in the failure toast.
        urls.set(0, server.baseUrl() + "/missing.png");
        open(null);
        image.findViewById(R.id.save_to_sdcard).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
