/*
 * Keeps one process-wide holder of the latest recommendation strings. It is seeded from
 * preferences when first created and replaced whenever a server request succeeds. Loading-screen
 * entities are not held here; they are read on demand from RecommendManager's store. A successful
 * request refreshes that store on a background task, and the new info is saved to preferences at
 * the same time.
 */
package com.baidu.tewanyouxi.load;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.db.RecommendManager;
import com.baidu.tewanyouxi.lib.protocol.ADu91Protocol;
import com.baidu.tewanyouxi.lib.utils.DisplayUtils;
import com.baidu.tewanyouxi.load.action.LoadRecommendAction;
import com.baidu.tewanyouxi.load.entity.LoadRecommendEntity;
import com.baidu.tewanyouxi.load.response.LoadRecommendResponse;
import com.baidu.tewanyouxi.load.utils.LoadRecommendUtils;
import com.baidu.tewanyouxi.protocol.Du91Protocol;

import java.util.List;

public class LoadRecommendManager {

    private static LoadRecommendManager instance;

    private LoadRecommendInfo info;

    private LoadRecommendManager(Context context) {
        readLoadRecommend(context);
    }

    /**
     * The context of the first call seeds the instance from preferences. Later calls reuse it and
     * ignore their argument.
     */
    public static LoadRecommendManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoadRecommendManager(context);
        }

        return instance;
    }

    /**
     * The stored info is loaded only once. Fields that were never saved come back as empty
     * strings, not null.
     */
    private void readLoadRecommend(Context context) {
        if (info == null) {
            info = LoadRecommendPreference.getLastestRecommend(context);
        }
    }

    public LoadRecommendEntity getLoadingImage(Context context) {
        return RecommendManager.getInstance()
                .getValidLoadRecommendEntity(context);

    }
    
    public LoadRecommendEntity getNowImage(Context context) {
        return RecommendManager.getInstance()
                .getNowLoadRecommendEntity(context);
    }

    public String getPullDownImageUrl() {
        return info != null ? info.getBgimg() : null;
    }

    public String getPullDownImageDisplayUrl() {
        return info != null ? info.getAppdownurl() : null;
    }

    public String getFloatingImage() {
        return info != null ? info.getXfimg() : null;
    }

    public String getFloatingImageUrl() {
        return info != null ? info.getXfurl() : null;
    }

    /**
     * Maps screen density to a request type: up to 160 dpi gives 1, up to 240 gives 2, up to 320
     * gives 3, and anything higher gives 4. For example, a 480 dpi screen requests type 4.
     */
    private int getLoadType(Context context) {
        int dpi = DisplayUtils.getDensityDpi(context);

        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 1;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return 2;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 3;
        } else {
            return 4;
        }
    }

    public void loadRecommend(final Context context) {

        int type = getLoadType(context);

        LoadRecommendAction.newInstance(context, type).request(
                new ADu91Protocol.Callback<LoadRecommendResponse>() {

            @Override
            public void onCallback(int what,
                    ADu91Protocol.Response<LoadRecommendResponse> response) {
                // A non-null message means the request failed. The failure is only logged, and the
                // current info and store stay unchanged.
                String err = Du91Protocol.showErrorMsg(context, what,
                        response, R.string.load_failed);
                if (err != null) {
                    Log.e("wxm", "errorMsg - " + err);
                } else {
                    refreshLoadRecommend(context, response.userData);
                }
            }
        });
    }
    
    /**
     * Starts the store update in the background, then straight away replaces the in-memory info
     * and writes it to preferences on the calling thread. The two run concurrently.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void refreshLoadRecommend(Context context, LoadRecommendResponse response) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, a plain execute() runs tasks one after another on a single serial
            // executor. The thread-pool executor lets this task run without waiting behind other
            // tasks.
            new AddLoadRecommendTask(context).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, response);
        } else {
            new AddLoadRecommendTask(context).execute(response);
        }
        
        info = LoadRecommendInfo.from(response);
        LoadRecommendPreference.saveLatestRecommend(context, info);
    }
    
    /**
     * Runs three steps in order. It inserts or updates each returned entity by ggid, drops stored
     * entries that are no longer current, then downloads the image for any stored entity whose
     * file is missing. An exception in any step is printed and stops the steps after it.
     */
    private class AddLoadRecommendTask extends
            AsyncTask<LoadRecommendResponse, Void, Void> {

        private Context context;

        public AddLoadRecommendTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(LoadRecommendResponse... params) {
            try {
                LoadRecommendResponse response = params[0];

                List<LoadRecommendEntity> stars = response.stars;

                for (int i = 0; i < stars.size(); i++) {
                    LoadRecommendEntity star = stars.get(i);

                    // The ggid decides between add and update, so a repeated entity updates its
                    // existing row instead of adding a second one.
                    if (!RecommendManager.getInstance().isExistLoadRecommend(context, star.ggid)) {
                        RecommendManager.getInstance().addLoadRecommend(context, star);
                    } else {
                        RecommendManager.getInstance().updateLoadRecommend(context, star);
                    }
                }
                
                //删除之前的不在当前列表范围内的数据
                RecommendManager.getInstance().clearExpiredLoadRecommend(context);
                
                //保存当前列表最新数据
                List<LoadRecommendEntity> imgs = RecommendManager.getInstance().getRecommends(context);

                for (LoadRecommendEntity entity : imgs) {
                    if (!LoadRecommendUtils.getImageFile(context, entity).exists()) {
                        LoadRecommendUtils.saveImage(context, entity);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
