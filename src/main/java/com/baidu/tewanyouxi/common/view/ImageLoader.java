/*
 * Shows one network image with a progress bar, then lets the user pan it, pinch-zoom it, zoom it
 * by buttons and save it to storage. The image is moved only by its matrix. onTouchEvent and the
 * zoom buttons share the matrix field and write it back with setImageMatrix. Gestures are ignored
 * until the load listener has centred the image and set isLoaded. Saving runs on a worker thread
 * that reads the image cache or downloads the bytes. It posts its result toasts back through the
 * view's handler, and isSaving prevents a second save from starting while one is running.
 */
package com.baidu.tewanyouxi.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.lib.imageview.SmartImageResult;
import com.baidu.tewanyouxi.lib.imageview.SmartImageTask;
import com.baidu.tewanyouxi.lib.imageview.SmartImageView;
import com.baidu.tewanyouxi.lib.imageview.WebImage;
import com.baidu.tewanyouxi.lib.imageview.WebImageCache;
import com.baidu.tewanyouxi.lib.utils.FileUtils;
import com.baidu.tewanyouxi.lib.utils.ImageUtils;
import com.baidu.tewanyouxi.lib.utils.NetworkUtils;
import com.baidu.tewanyouxi.lib.utils.StringUtils;
import com.baidu.tewanyouxi.lib.utils.ToastUtils;

import java.io.File;

/**
 * ProgressBar + ImageView
 * 可以放大缩小图片。
 * 图片显示完毕后，显示 “缩小” “放大” 两个按钮。
 * 拖动图片，图片可上下左右随意移动。
 * 可将图片保存到SD卡。
 *
 */
public class ImageLoader extends FrameLayout {

    /**
     * Gate for onTouchEvent; set only after the first completed load, so touches before that fall
     * through to other views.
     */
    private boolean isLoaded;
    /**
     * Volatile because it is cleared by the save worker thread and read on the UI thread in
     * onClick.
     */
    private volatile boolean isSaving;
    private String mUrl;
    private Button mZoomOut;
    private Button mZoomIn;
    /**
     * Intrinsic size of the loaded drawable; getImageBounds multiplies these by the matrix scale,
     * so they must be set before any gesture.
     */
    private int mImageWidth;
    private int mImageHeight;
    private Button mSaveToSDCard;
    private SmartImageView mImageView;
    private ProgressBar mProgressBar;

    public ImageLoader(Context context) {
        super(context);
        initialize();
    }

    public ImageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ImageLoader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_image_loader, this, true);

        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);

        mImageView = (SmartImageView) findViewById(R.id.image_container);

        mZoomOut = (Button) findViewById(R.id.zoom_out);
        mZoomOut.setOnClickListener(mFunctionListener);

        mZoomIn = (Button) findViewById(R.id.zoom_in);
        mZoomIn.setOnClickListener(mFunctionListener);

        mSaveToSDCard = (Button) findViewById(R.id.save_to_sdcard);
        mSaveToSDCard.setOnClickListener(mFunctionListener);
    }

    public void setImageUrl(String url) {
        mUrl = url;
        mImageView.setImageUrl(url, R.drawable.load_image_failed, new CompleteListener());
    }

    private class CompleteListener extends SmartImageTask.OnCompleteListener {

        @Override
        public void onComplete(Drawable drawable) {
            // The save button's visibility is not changed here; only the two zoom buttons are
            // shown.
            mProgressBar.setVisibility(GONE);

            mZoomIn.setVisibility(VISIBLE);
            mZoomOut.setVisibility(VISIBLE);

            // center the image
            mImageWidth = drawable.getIntrinsicWidth();
            mImageHeight = drawable.getIntrinsicHeight();
            // Centres by translating the current matrix by half the leftover space. For a
            // 1080x1920 view and a 600x400 image this gives left 240 and top 760. An image larger
            // than the view gets negative offsets.
            int left = (getWidth() - mImageWidth) / 2;
            int top = (getHeight() - mImageHeight) / 2;
            Matrix mx = mImageView.getImageMatrix();
            mx.postTranslate(left, top);
            mImageView.setImageMatrix(mx);

            isLoaded = true;
        }
    }

    private static final float SCALE = 1.5f;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final float MINIMUM_SIZE = 100.0f;
    /**
     * mode chooses what ACTION_MOVE does: DRAG pans, ZOOM scales and NONE ignores the move.
     * savedMatrix is the baseline each move is applied to, so the change is not added up frame
     * after frame.
     */
    private int mode = NONE;
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second pointer went down; the zoom scale is the current spacing
     * divided by this.
     */
    float oldDist = 1f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isLoaded) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                matrix.set(mImageView.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                // The parent may intercept only when the touch starts outside the image's current
                // bounds; a touch on the image keeps the gesture here.
                mode = DRAG;

                RectF rectF = getImageBounds(matrix);
                getParent().requestDisallowInterceptTouchEvent(
                        rectF.contains(event.getX(), event.getY()));
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Spacings of 10 pixels or less are ignored, which keeps a near-zero divisor out
                // of the scale ratio. The pivot is the midpoint of the fingers, or the image
                // centre if that midpoint falls outside the image.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    matrix.set(mImageView.getImageMatrix());
                    RectF rectF1 = getImageBounds(matrix);
                    if (!rectF1.contains(mid.x, mid.y)) {
                        mid.x = rectF1.centerX();
                        mid.y = rectF1.centerY();
                    }
                    mode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the down point and applied to savedMatrix. Each
                    // frame therefore puts the image at its start position plus the total drag.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                    resetWhenOutOfSight(matrix);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // For example, an oldDist of 200 and a newDist of 300 scale the saved
                        // matrix by 1.5 about mid.
                        float scale = (newDist / oldDist);
                        RectF rect = getImageBounds(matrix);
                        // Shrinking stops once both scaled sides are under 100 pixels. Returning
                        // here skips setImageMatrix, so the last drawn frame stays on screen.
                        if (scale < 1 && rect.width() < MINIMUM_SIZE && rect.height() < MINIMUM_SIZE) {
                            return true;
                        }
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // After one finger lifts, the remaining finger's moves do nothing until the next
                // ACTION_DOWN restarts a drag.
                mode = NONE;
                break;
        }

        // Runs for every handled event, including up events, writing back whatever matrix holds.
        mImageView.setImageMatrix(matrix);
        return true;
    }

    /**
     * Reads pointer indices 0 and 1, so it is only valid while at least two pointers are down, as
     * in POINTER_DOWN and in ZOOM moves.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2.0f, y / 2.0f);
    }

    /**
     * Uses only the translate and scale entries, which holds because this class only ever
     * translates and scales the matrix. For example, a translate of (100, 50), a scale of 2 and a
     * 300x200 image give bounds (100, 50, 700, 450).
     */
    private RectF getImageBounds(Matrix matrix) {
        RectF rectF = new RectF();
        float[] values = new float[9];
        matrix.getValues(values);
        rectF.left = values[Matrix.MTRANS_X];
        rectF.top = values[Matrix.MTRANS_Y];
        rectF.right = rectF.left + mImageWidth * values[Matrix.MSCALE_X];
        rectF.bottom = rectF.top + mImageHeight * values[Matrix.MSCALE_Y];
        return rectF;
    }

    private static final float OUT_TOLERANCE = 10.0f;

    /**
     * True once 10 pixels or less of the image remain inside the view on any edge.
     */
    private boolean isOutOfSight(RectF rectF) {
        return rectF.right < OUT_TOLERANCE
                || rectF.left > getWidth() - OUT_TOLERANCE
                || rectF.bottom < OUT_TOLERANCE
                || rectF.top > getHeight() - OUT_TOLERANCE;
    }

    private void resetWhenOutOfSight(Matrix matrix) {
        RectF rectF = getImageBounds(matrix);
        if (isOutOfSight(rectF)) {
            // getWidth() / 2 is integer division. The translation moves the image's centre to the
            // view's centre while keeping its scale.
            float translateX = getWidth() / 2 - rectF.centerX();
            float translateY = getHeight() / 2 - rectF.centerY();
            matrix.postTranslate(translateX, translateY);
        }
    }

    private OnClickListener mFunctionListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zoom_out:
                case R.id.zoom_in: {
                    matrix.set(mImageView.getImageMatrix());
                    RectF rectF = getImageBounds(matrix);
                    // Zoom in is always allowed. Zoom out is refused only when both sides are
                    // already under 100 pixels. The scale is 1/1.5 or 1.5 about the image's own
                    // centre.
                    if (v.getId() != R.id.zoom_out
                            || rectF.width() >= MINIMUM_SIZE
                            || rectF.height() >= MINIMUM_SIZE) {
                        float scale = v.getId() == R.id.zoom_out ? 1 / SCALE : SCALE;
                        matrix.postScale(scale, scale, rectF.centerX(), rectF.centerY());
                        mImageView.setImageMatrix(matrix);
                    }
                }
                break;

                case R.id.save_to_sdcard: {
                    // Needs a URL and no save already running. Before the worker starts, the
                    // folder must exist, be a directory and be writable, or a failure toast is
                    // shown.
                    if (!isSaving && !StringUtils.isEmpty(mUrl)) {
                        File savePath = FileUtils.getSaveImagesFolder(getContext());
                        if (savePath.exists()
                                && savePath.isDirectory() && savePath.canWrite()) {
                            saveImageToSDCard(mUrl);
                        } else {
                            notifySaveFailed();
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    private void saveImageToSDCard(String url) {
        // Network and disk work run on a new thread; the toasts are posted back to the UI thread.
        // Set before the thread starts, so a second tap finds the save under way.
        isSaving = true;
        Thread t = new Thread(new SaveImageRunnable(url));
        t.start();
    }

    private class SaveImageRunnable implements Runnable {

        /**
         * The URL captured at tap time; it shadows the outer mUrl, so a later setImageUrl does not
         * change a save already running.
         */
        private String mUrl;

        public SaveImageRunnable(String url) {
            this.mUrl = url;
        }

        @Override
        public void run() {
            String filePath = null;
            // The cached entry is tried first. Only on a miss are the bytes downloaded, and they
            // are then routed by a GIF check. The cached-bitmap call passes the URL, but the
            // downloaded-bytes call does not.
            SmartImageResult result = WebImageCache.getCache(getContext()).get(WebImage.getCacheKey(mUrl));
            if (result != null && result.hasImage()) {
                if (result.isGif) {
                    filePath = ImageUtils.saveGifToSDCard(getContext(), mUrl, result.mGif);
                } else {
                    filePath = ImageUtils.saveImageToSDCard(getContext(), mUrl, result.mBitmap);
                }
            } else {
                byte[] data = NetworkUtils.getUrl(getContext(), mUrl);
                if (data != null && ImageUtils.isGIF(data)) {
                    filePath = ImageUtils.saveGifToSDCard(getContext(), mUrl, data);
                } else if (data != null && !ImageUtils.isGIF(data)) {
                    filePath = ImageUtils.saveImageToSDCard(getContext(), data);
                }
            }

            // A null download leaves filePath null, which falls into the failure branch like an
            // empty path does.
            if (TextUtils.isEmpty(filePath)) {
                notifySaveFailed();
            } else {
                updateGallery(filePath);
                notifySaveSuccess(filePath);
            }

            // Cleared only after the toast has been posted, so a new save can start from this
            // point.
            isSaving = false;
        }

    }

    @SuppressLint("NewApi")
    public void updateGallery(String filename) {
        try {
            // Asks the media scanner to index the new file, with no MIME type and no completion
            // callback. Any exception is printed and ignored.
            MediaScannerConnection.scanFile(getContext(), new String[] {
                    filename
            }, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifySaveFailed() {
        // post runs the toast on the UI thread, which is needed because this is also called from
        // the save worker; onClick calls it from the UI thread as well.
        post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.show(getContext(), R.string.save_to_sdcard_failed);
            }
        });
    }

    private void notifySaveSuccess(final String path) {
        post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showLong(getContext(),
                        getContext().getString(R.string.save_to_sdcard_success, path));
            }
        });
    }
}
