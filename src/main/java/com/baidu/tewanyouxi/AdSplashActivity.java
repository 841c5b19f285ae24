/*
 * Shows a cached splash advert image for a set number of seconds, then launches the screens that
 * were queued for it. Queued navigation bundles arrive as a list under LoadingActivity.START_INFO
 * and are collected in bundles. A timed runnable, the skip button and the enter button all end in
 * startNextActivity, which replays each bundle through ActivityNavigator and finishes this screen.
 * When there is no advert or no image file, it moves on at once.
 */
package com.baidu.tewanyouxi;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.tewanyouxi.abs.AbsActivity;
import com.baidu.tewanyouxi.ads.utils.AdsUtils;
import com.baidu.tewanyouxi.lib.utils.StringUtils;
import com.baidu.tewanyouxi.load.LoadRecommendManager;
import com.baidu.tewanyouxi.load.entity.LoadRecommendEntity;
import com.baidu.tewanyouxi.load.utils.LoadRecommendUtils;
import com.baidu.tewanyouxi.webview.WebViewActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdSplashActivity extends AbsActivity {

    private ImageView mSplash;

    private LoadRecommendEntity mAD;

    private List<Bundle> bundles = new ArrayList<Bundle>();

    private boolean mTimedStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ad_splash_layout);
        mSplash = (ImageView) findViewById(R.id.ad_splash);
        setClickable(this, R.id.enter, R.id.skip);
        handleIntent();
        mAD = LoadRecommendManager.getInstance(this).getLoadingImage(this);
        if (mAD != null) {
            File image = LoadRecommendUtils.getImageFile(this, mAD);
            if (image != null && image.exists()) {
                mSplash.setImageURI(Uri.fromFile(image));
                // The impression ping is sent only when an image is actually shown and the entity
                // carries a non-empty pinurl.
                if (!StringUtils.isEmptyOrNull(mAD.pinurl)) {
                    AdsUtils.pinurl(mAD.pinurl);
                }
                // Records that a timed start exists so onResume can post it again. stat is in
                // seconds, so a stat of 3 gives a 3000 ms delay.
                mTimedStart = true;
                postRunnable(mStartActivityRunnable, mAD.stat * 1000);
            } else {
                startNextActivity();
            }
        } else {
            startNextActivity();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.enter:
                // The queued screens are started before the web page, so the advert's page is
                // launched last.
                if (mAD != null) {
                    AdsUtils.clickpinurl(mAD.clickpingurl);
                    startNextActivity();
                    WebViewActivity.startActivity(this, mAD.subject, mAD.url, "1", false);
                }
                break;
            case R.id.skip:
                removeRunnable(mStartActivityRunnable);
                startNextActivity();
                break;
            default:
                break;
        }
    }

    private void handleIntent() {
        // Anything under START_INFO that is not an ArrayList is ignored, leaving the queue empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Serializable info = getIntent().getExtras().getSerializable(LoadingActivity.START_INFO);
            if (info instanceof ArrayList<?>) {
                @SuppressWarnings("unchecked")
                ArrayList<Bundle> queued = (ArrayList<Bundle>) info;
                for (Bundle bundle : queued) {
                    addNewBundle(bundle);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A timed start cancelled at onPause is posted again, with the full delay.
        if (mTimedStart) {
            removeRunnable(mStartActivityRunnable);
            postRunnable(mStartActivityRunnable, mAD.stat * 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timed start is cancelled whenever this screen is paused; onResume posts it again.
        removeRunnable(mStartActivityRunnable);
    }

    public void addNewBundle(Bundle bundle) {
        if (bundle != null) {
            bundles.add(bundle);
        }
    }

    private void startNextActivity() {
        // With nothing queued, the null bundle makes ActivityNavigator open the main screen.
        if (bundles.size() <= 0) {
            startActivityBy(null);
            finish();
            return;
        }
        // The main screen is launched first when it is not yet loaded, so the queued screens open
        // on top of it. For example, two queued bundles with main unloaded give three launches:
        // main, then both bundles in list order.
        if (!AppContext.isMainLoaded()) {
            startActivityBy(null);
        }
        for (int i = 0; i < bundles.size(); i++) {
            startActivityBy(bundles.get(i));
        }
        finish();
    }

    private void startActivityBy(Bundle bundle) {
        ActivityNavigator.unwrapStartActivity(this, bundle);
    }

    private Runnable mStartActivityRunnable = new Runnable() {
        @Override
        public void run() {
            startNextActivity();
        }
    };

}
