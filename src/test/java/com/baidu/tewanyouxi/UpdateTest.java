/*
 * Tests the self-update check against the stub content server. The tests show that update status 0
 * means no update, 1 an optional offer and 2 a forced one. check runs UpdateUtils as the launch or
 * the settings item does, and callback counts onLoadEnd calls in ended, which is how a test sees a
 * check finish. shown returns the latest dialog only while it is showing. installer drains the
 * started activities looking for the ACTION_VIEW install intent, and assertInstalls checks that
 * the package was moved to its final path and the cache file is gone. Each test gets a fresh
 * server and a bare host Activity.
 */
package com.baidu.tewanyouxi;

import static com.baidu.tewanyouxi.AppTestSupport.texts;
import static com.baidu.tewanyouxi.AppTestSupport.waitFor;
import static com.baidu.tewanyouxi.AppTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.tewanyouxi.common.LoadCallback;
import com.baidu.tewanyouxi.common.view.dialog.AlertDialog;
import com.baidu.tewanyouxi.common.view.dialog.ConfirmDialog;
import com.baidu.tewanyouxi.common.view.dialog.ForceUpdateDialog;
import com.baidu.tewanyouxi.common.view.dialog.NormalUpdateDialog;
import com.baidu.tewanyouxi.lib.utils.DateUtils;
import com.baidu.tewanyouxi.lib.utils.FileUtils;
import com.baidu.tewanyouxi.update.UpdateUtils;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The update check, automatic (launch) and manual, and its branches. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ContentServer server;
    private Activity host;
    /**
     * Times the check reported its end. A forced update or a forced space alert leaves it at 0,
     * because the launch is held.
     */
    private int ended;
    private final LoadCallback callback = new LoadCallback() {
        public void onLoadStart() {
        }

        public void onLoadEnd() {
            ended++;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As LoadingActivity (automatic) and the settings item (manual) run it. */
    private void check(boolean manual) {
        // Passing manual as true is the settings path: it toasts when already up to date and
        // ignores the once-per-day date.
        UpdateUtils.instance(host, manual).chkSelfUpdate(callback);
    }

    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog is kept even after dismissal, so isShowing filters out closed ones;
        // null means no dialog is on screen.
        return d != null && d.isShowing() ? d : null;
    }

    /** The installer among the started activities, or null. */
    private static Intent installer() {
        Intent i;
        // Each call consumes one started intent, so intents before the install one are dropped and
        // a later call sees only later starts.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private static Intent awaitInstaller() throws Exception {
        final Intent[] found = new Intent[1];
        // The one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign to a local variable.
        waitFor(() -> (found[0] = installer()) != null);
        return found[0];
    }

    private static void assertInstalls(Context ctx, Intent intent, boolean force) {
        File apk = new File(FileUtils.getUpdateApkPath(ctx, force));
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertEquals(4096, apk.length()); // the server's package, moved from the download file
        // A successful install leaves no download cache file behind.
        assertFalse(new File(FileUtils.getUpdateCachePath(ctx)).exists());
    }

    @Test
    public void launchOffersUpdateThenDownloadsWithProgressNotificationAndInstalls() throws Exception {
        server.setUpdateStatus(1);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(() -> shown() instanceof NormalUpdateDialog);
        Dialog dialog = shown();
        assertEquals(Arrays.asList("版本更新", "发现新版本 1.1，是否更新？", "修复问题，提升体验", "以后再说", "立即更新"),
                texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.btn_yes).performClick();
        // Accepting the optional offer closes its dialog at once; the download then runs in the
        // background, with a notification.
        assertFalse(dialog.isShowing());

        // Progress is posted to the main looper: let the download finish, then run the posts one
        // by one to see the notification before the finished download removes it.
        final File apk = new File(FileUtils.getUpdateApkPath(loading, false));
        // Polls wall time for up to 10 seconds, since the download runs off the main thread while
        // the paused looper only queues progress posts.
        long end = System.currentTimeMillis() + 10000;
        while (!apk.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        ShadowNotificationManager nm = shadowOf((NotificationManager) loading.getSystemService(
                Context.NOTIFICATION_SERVICE));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Notification progress = null;
        // Running one task at a time captures the last progress notification before the completion
        // post cancels it. Idling everything at once would only leave an empty manager.
        while (!looper.isIdle()) {
            looper.runOneTask();
            if (nm.size() > 0) {
                progress = nm.getAllNotifications().get(0);
            }
        }
        assertNotNull(progress);
        // The last captured progress is 100 out of a maximum of 100.
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("正在下载更新…", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertInstalls(loading, awaitInstaller(), false);
        assertEquals(0, nm.size());
        assertTrue(logged(server, "GET /apk/update.apk") > 0);
    }

    @Test
    public void laterEndsTheCheckAndTheAutomaticOfferComesOncePerDay() throws Exception {
        server.setUpdateStatus(1);
        check(false);
        waitFor(() -> shown() instanceof NormalUpdateDialog);
        shown().findViewById(R.id.btn_no).performClick();
        assertEquals(1, ended);
        assertNull(shown());
        // Declining stores today's date, which suppresses the next automatic offer on the same
        // day: the second automatic check ends without a dialog.
        assertEquals(DateUtils.getCurrentDate(), AppConfig.get(AppConfig.AUTO_UPDATE_CHECK_DATE_PREFERENCES, ""));
        check(false);
        waitFor(() -> ended == 2);
        assertNull(shown());
        check(true); // a manual check ignores the date
        waitFor(() -> shown() instanceof NormalUpdateDialog);
        // Neither showing the offer nor declining it downloads anything.
        assertEquals(0, logged(server, "/apk/"));
    }

    @Test
    public void noUpdateToastsOnlyOnManualCheckAndAnInvalidPackageIsDropped() throws Exception {
        server.setUpdateStatus(0);
        File stale = new File(FileUtils.getUpdateApkPath(host, false));
        // A one-byte file at the package path is not a valid package, so even the automatic check
        // deletes it.
        Files.write(stale.toPath(), new byte[] {'x'});
        check(false);
        waitFor(() -> ended == 1);
        assertFalse(stale.exists());
        // An automatic check that finds no update stays silent.
        assertEquals(0, ShadowToast.shownToastCount());
        check(true);
        waitFor(() -> ended == 2);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shown());
    }

    @Test
    public void forcedUpdateDownloadsInItsDialogToAFullBarThenInstalls() throws Exception {
        server.setUpdateStatus(2);
        check(false);
        waitFor(() -> shown() instanceof ForceUpdateDialog);
        Dialog dialog = shown();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("发现新版本 1.1，更新后才能继续使用"));
        dialog.findViewById(R.id.btn_yes).performClick();
        assertInstalls(host, awaitInstaller(), true);
        // The forced update shows its progress inside its own dialog, which stays open with a full
        // bar when the install starts.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_forceupdate)).getProgress());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_curValue)).getText().toString());
        assertEquals(0, ended); // a forced update holds the launch
    }

    @Test
    public void tooLittleSpaceAlertsOnForcedAndToastsOnNormalUpdate() throws Exception {
        // A reported package size of Long.MAX_VALUE / 2 bytes exceeds any free storage.
        server.setUpdateSize(Long.MAX_VALUE / 2);
        server.setUpdateStatus(2);
        check(false);
        waitFor(() -> shown() instanceof AlertDialog);
        assertTrue(texts(shown().getWindow().getDecorView()).contains("存储空间不足，无法下载更新"));
        // The forced case alerts and holds the launch; the normal case below toasts and ends the
        // check.
        assertEquals(0, ended);
        server.setUpdateStatus(1);
        check(false);
        waitFor(() -> ended == 1);
        assertEquals("存储空间不足，无法下载更新", ShadowToast.getTextOfLatestToast());
        // Only the forced alert was ever shown as a dialog; the normal case adds none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(0, logged(server, "/apk/"));
    }

    @Test
    public void downloadedNewerPackageAsksToInstallIt() throws Exception {
        File apk = new File(FileUtils.getUpdateApkPath(host, false));
        writeNewerPackage(apk);
        // A package with versionCode 2 already at the path is newer than the running version 1.
        // The confirm dialog is therefore shown at once without any server query, so no wait is
        // needed.
        check(false);
        Dialog dialog = shown();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("请确认", "新版本已下载，是否立即安装？")));
        dialog.findViewById(R.id.btn_yes).performClick();
        Intent install = installer();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals(1, ended);
        assertFalse(dialog.isShowing());
        assertEquals(0, logged(server, "/v1/app/ver"));
    }

    /**
     * A package of this app at versionCode 2: the manifest aapt built (target/resources.ap_, which
     * Robolectric loads too) with its versionCode value, the one integer 1 in it, raised to 2.
     */
    private static void writeNewerPackage(File out) throws Exception {
        byte[] manifest;
        // The compiled resources file is opened as a zip file system to read its binary manifest.
        try (FileSystem zip = FileSystems.newFileSystem(Paths.get("target/resources.ap_"), (ClassLoader) null)) {
            manifest = Files.readAllBytes(zip.getPath("AndroidManifest.xml"));
        }
        byte[] one = {8, 0, 0, 0x10, 1, 0, 0, 0}; // Res_value: size 8, TYPE_INT_DEC, data 1
        int at = 0;
        // Scans byte by byte for the first occurrence of the pattern, which the doc comment says
        // is the only integer 1.
        while (!Arrays.equals(one, Arrays.copyOfRange(manifest, at, at + one.length))) {
            at++;
        }
        // Offset 4 is the first byte of the little-endian data word, so the stored value goes from
        // 1 to 2.
        manifest[at + 4] = 2;
        // The package written contains only this patched manifest.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest);
            zip.closeEntry();
        }
    }
}
