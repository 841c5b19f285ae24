/*
 * Holds the first screen while startup work runs, then hands off to the advert splash or the main
 * screen. initView queues any navigation bundle from the launching intent, and onNewIntent adds
 * more. It also records the start time and sets up a countdown latch. The first onResume starts a
 * background WaitLoader that blocks on the latch, and launches the self-update check, whose end
 * callback releases it. loadDone then marks the app loaded and keeps this screen up for at least
 * DELAY_MILLIS from the start. After that, doStartAct chooses the next activity and passes the
 * queued bundles under START_INFO.
 */
package com.baidu.tewanyouxi;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.tewanyouxi.abs.AbsActivity;
import com.baidu.tewanyouxi.common.LoadCallback;
import com.baidu.tewanyouxi.load.LoadRecommendManager;
import com.baidu.tewanyouxi.load.entity.LoadRecommendEntity;
import com.baidu.tewanyouxi.load.utils.LoadRecommendUtils;
import com.baidu.tewanyouxi.update.UpdateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class LoadingActivity extends AbsActivity {
    public static final String START_INFO = "start_info";
    /**
     * Must equal the number of countDown calls that finish loading; only the update check counts
     * down, so it is 1.
     */
    private static final int LOAD_MODULE_COUNT = 1;
    public static boolean isAdLoading = false;
    private static final int DELAY_MILLIS = 2000;
    private LoadRecommendEntity mSplashAd;
    private ArrayList<Bundle> bundles = new ArrayList<Bundle>(2);
    private CountDownLatch latch;
    private boolean startLoaded = false;
    private long startTimeMillis = 0;
    private int mWaitCount = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_loading_layout);
        addNewBundle(getIntent().getBundleExtra(ActivityNavigator.BUNDLE));
        startTimeMillis = System.currentTimeMillis();
        latch = new CountDownLatch(LOAD_MODULE_COUNT);
        mSplashAd = LoadRecommendManager.getInstance(this).getLoadingImage(this);
        LoadRecommendManager.getInstance(this).loadRecommend(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra(ActivityNavigator.BUNDLE);
        if (bundle != null) {
            addNewBundle(bundle);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startLoad() {
        // Guards against a second start, since onResume runs again each time the screen returns.
        if (startLoaded) {
            return;
        }
        startLoaded = true;
        WaitLoader wl = new WaitLoader();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and later the pool executor is used, because execute there runs tasks
            // one after another on a shared serial thread, and this task may block.
            wl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            wl.execute();
        }
        doChkUpdate();
    }

    private void loadDone() {
        ActivityNavigator.setAppLoaded(this, true);
        // If loading ended 1200 ms after the start, the hand-off waits the remaining 800 ms; after
        // 2000 ms or more it runs at once.
        long remainingMillis = DELAY_MILLIS - (System.currentTimeMillis() - startTimeMillis);
        if (remainingMillis <= 0) {
            doStartAct();
        } else {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    doStartAct();
                }
            }, remainingMillis);
        }
    }

    private void doStartAct() {
        if (mSplashAd != null) {
            showSplash(mSplashAd);
        } else {

            LoadRecommendEntity now = LoadRecommendManager.getInstance(this).getNowImage(this);
            if (now != null) {
                showSplash(now);
            } else {
                startAllActivity();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLoad();
    }

    public void addNewBundle(Bundle bundle) {
        if (bundle != null) {
            bundles.add(bundle);
        }
    }

    private void startAllActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        if (bundles.size() > 0) {
            intent.putExtra(START_INFO, bundles);
        }
        startActivity(intent);
    }

    private void showSplash(final LoadRecommendEntity splash) {

        File image = LoadRecommendUtils.getImageFile(this, splash);
        if (image != null) {
            // While isAdLoading is set or the image is not yet on disk, the check is retried every
            // DELAY_MILLIS. mWaitCount limits this to three retries, about 6 seconds at most,
            // before falling back to the main screen.
            if (image.exists() && !isAdLoading) {
                Intent intent = new Intent(this, AdSplashActivity.class);
                if (bundles.size() > 0) {
                    intent.putExtra(START_INFO, bundles);
                }
                startActivity(intent);
                finish();
            } else {
                if (mWaitCount < 3) {
                    mWaitCount++;
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showSplash(splash);
                        }
                    }, DELAY_MILLIS);
                } else {
                    startAllActivity();
                    finish();
                }
            }
        } else {
            startAllActivity();
            finish();
        }
    }

    private void doChkUpdate() {
        UpdateUtils.instance(this, false).chkSelfUpdate(new LoadCallback() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadEnd() {
                latch.countDown();
            }
        });
    }

    class WaitLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Blocks this background thread until the update callback counts the latch down;
                // an interrupt also releases it.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so loadDone may post runnables and start
            // activities.
            loadDone();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the user cannot leave during startup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
