/*
 * Shows up to three remote images, each with a placeholder while loading and a fallback on
 * failure, and reports taps on each image slot. Two blank views are shown along with the second
 * and third images. The setImages variants store the url list and load one url per slot in order.
 * The second and third slots, with their blanks, are shown only when the list reaches that index,
 * and a list that runs out ends loading through a caught IndexOutOfBoundsException. The stored
 * list is shared with the click handlers, which read it at tap time. Height follows width through
 * setLayoutHeightRatio, which waits for a layout pass with a nonzero width when the width is not
 * yet known.
 */
package com.baidu.tewanyouxi.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.lib.imageview.SmartImageView;
import com.baidu.tewanyouxi.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Simple container for 3 images, you can set a group image urls via {@link #setImages(java.util.List)}.
 */
public class ThreeImagesView extends LinearLayout {

    /**
     * Url list last passed to a setImages variant; null before that and after clearImages. It is
     * the caller's own list reference, and click handlers index into it when tapped.
     */
    private List<String> mImageUrls;
    private SmartImageView m1stImage;
    private SmartImageView m2ndImage;
    private SmartImageView m3rdImage;
    private View m1stBlank;
    private View m2ndBlank;
    /**
     * Measured width, cached once positive; 0 means not measured yet, which makes
     * setLayoutHeightRatio defer to a layout listener.
     */
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Ratio last applied by setHeightLayoutParams; it starts at 0, and a request for the same
     * ratio again is skipped.
     */
    private float oratio;
    private OnImageClickListener mOnImageClickListener;

    public ThreeImagesView(Context context) {
        super(context);
        // A view built in code is not inflated itself, so onFinishInflate is called here to find
        // the image and blank views by id.
        LayoutInflater.from(context).inflate(R.layout.view_three_images_layout, this, true);
        onFinishInflate();
    }

    /**
     * When built from XML, the inflater calls onFinishInflate after this constructor, which finds
     * the slot views added here.
     */
    public ThreeImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_three_images_layout, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every other method dereferences these five views, so this lookup has to have run before
        // any of them.
        m1stImage = (SmartImageView) findViewById(R.id.image_1st);
        m2ndImage = (SmartImageView) findViewById(R.id.image_2nd);
        m3rdImage = (SmartImageView) findViewById(R.id.image_3rd);
        m1stBlank = findViewById(R.id.blank_1st);
        m2ndBlank = findViewById(R.id.blank_2nd);
    }

    /**
     * Specify the image group url strings.
     *
     * @param images
     * @throws NullPointerException If <code>images</code> is <code>null</code>
     */
    public void setImages(List<String> images) {
        setImages(images, false);
    }

    /**
     * Wraps one url in a new list and loads it with autoStretch true: only the first slot gets a
     * new url, and the other slots keep the visibility an earlier call left them with.
     */
    public void setImage(String image) {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(image);
        setImages(urls, true);
    }

    /**
     * Bitmaps are dropped only when a list was set, but the four extra views are hidden with GONE
     * either way, leaving only the first image in the layout.
     */
    public void clearImages() {
        if (mImageUrls != null) {
            mImageUrls = null;
            m1stImage.setImageBitmap(null);
            m2ndImage.setImageBitmap(null);
            m3rdImage.setImageBitmap(null);
        }
        m2ndImage.setVisibility(View.GONE);
        m1stBlank.setVisibility(View.GONE);
        m3rdImage.setVisibility(View.GONE);
        m2ndBlank.setVisibility(View.GONE);
    }

    /**
     * Specify the image group url strings.
     *
     * @param images
     * @param autoStretch if false, the 2nd and 3rd images and the blanks are made invisible
     *                    before the urls are applied; if true, their visibility is left as it is.
     * @throws NullPointerException If <code>images</code> is <code>null</code>
     */
    public void setImages(List<String> images, boolean autoStretch) {
        if (images == null) {
            throw new NullPointerException("Images can't be null");
        }

        mImageUrls = images;

        // Hiding with INVISIBLE keeps the extra slots' layout space until the list proves long
        // enough to show them.
        if (!autoStretch) {
            m2ndImage.setVisibility(View.INVISIBLE);
            m1stBlank.setVisibility(View.INVISIBLE);
            m3rdImage.setVisibility(View.INVISIBLE);
            m2ndBlank.setVisibility(View.INVISIBLE);
        }

        // Loads in order and stops at the first missing index. A two-url list loads slots one and
        // two and shows the second image and first blank, then get(2) throws and the third slot
        // stays as set above. An empty list throws at get(0), so nothing loads.
        try {
            m1stImage.setImageUrl(mImageUrls.get(0), R.drawable.load_image_failed,
                R.drawable.iconloading, null);
            m2ndImage.setImageUrl(mImageUrls.get(1), R.drawable.load_image_failed,
                R.drawable.iconloading, null);
            m2ndImage.setVisibility(View.VISIBLE);
            m1stBlank.setVisibility(View.VISIBLE);
            m3rdImage.setImageUrl(mImageUrls.get(2), R.drawable.load_image_failed,
                R.drawable.iconloading, null);
            m3rdImage.setVisibility(View.VISIBLE);
            m2ndBlank.setVisibility(View.VISIBLE);
        } catch (IndexOutOfBoundsException ignore) {
        }
    }

    /**
     * Picks the height ratio by list size, for example widthHeightRatio3 for three urls. An empty
     * list, or one longer than three, leaves the ratio unchanged. It then loads like setImages,
     * but hides unused slots with GONE.
     */
    public void setImages(List<String> images, int widthHeightRatio1, int widthHeightRatio2,
        int widthHeightRatio3) {
        if (images == null) {
            throw new NullPointerException("Images can't be null");
        }

        mImageUrls = images;
        if (mImageUrls.size() == 3) {
            setWidthHeightRatio(widthHeightRatio3);
        } else if (mImageUrls.size() == 2) {
            setWidthHeightRatio(widthHeightRatio2);
        } else if (mImageUrls.size() == 1) {
            setWidthHeightRatio(widthHeightRatio1);
        }

        // Slots shown for an earlier, longer list are hidden first, as in clearImages.
        m2ndImage.setVisibility(View.GONE);
        m1stBlank.setVisibility(View.GONE);
        m3rdImage.setVisibility(View.GONE);
        m2ndBlank.setVisibility(View.GONE);
        try {
            m1stImage.setImageUrl(mImageUrls.get(0), R.drawable.load_image_failed,
                R.drawable.iconloading, null);
            m2ndImage.setImageUrl(mImageUrls.get(1), R.drawable.load_image_failed,
                R.drawable.iconloading, null);
            m2ndImage.setVisibility(View.VISIBLE);
            m1stBlank.setVisibility(View.VISIBLE);
            m3rdImage.setImageUrl(mImageUrls.get(2), R.drawable.load_image_failed,
                R.drawable.iconloading, null);
            m3rdImage.setVisibility(View.VISIBLE);
            m2ndBlank.setVisibility(View.VISIBLE);
        } catch (IndexOutOfBoundsException ignore) {
        }
    }

    /**
     * If {@link #setImages(java.util.List)} has not been called, or {@link #clearImages()} has
     * been called since, this returns null.
     *
     * @return
     */
    public List<String> getImageUrls() {
        return mImageUrls;
    }

    /**
     * Slot handlers are installed only for a non-null listener. Passing null clears the stored
     * listener, and existing handlers then do nothing because onClick checks it.
     */
    public void setOnImageClickedListener(OnImageClickListener listener) {
        mOnImageClickListener = listener;
        if (listener != null) {
            m1stImage.setOnClickListener(new ImageClickListener(0));
            m2ndImage.setOnClickListener(new ImageClickListener(1));
            m3rdImage.setOnClickListener(new ImageClickListener(2));
        }
    }

    public void setWidthHeightRatio(float ratio) {
        setLayoutHeightRatio(ratio);
    }

    /**
     * Height is width / ratio, e.g. width 900 and ratio 1.5 give 600 px. A ratio equal to the last
     * applied one, including 0 on a first call, does nothing. With no known width, the work moves
     * to a global layout listener.
     */
    public void setLayoutHeightRatio(final float ratio) {
        if (oratio != ratio) {
            if (layoutWidth > 0) {
                LogUtils.i(ThreeImagesView.class.getSimpleName(), "layoutWidth-->ratio:"
                        + layoutWidth);
                setHeightLayoutParams(layoutWidth, ratio);
            } else {
                ViewTreeObserver vto = getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        layoutWidth = getMeasuredWidth();
                        if (layoutWidth > 0) {
                            // The listener is removed only once a positive width is seen, so
                            // passes that measure 0 keep waiting.
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            LogUtils.i(ThreeImagesView.class.getSimpleName(),
                                    "layoutWidth--->onGlobalLayout:" + layoutWidth);
                            setHeightLayoutParams(layoutWidth, ratio);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rewrites this view's own layout height, and setLayoutParams requests a new layout so the
     * change takes effect. The int cast truncates, e.g. 1000 / 3.0 gives 333.
     */
    private void setHeightLayoutParams(int layoutWidth, float ratio) {
        oratio = ratio;
        layoutHeight = (int) (layoutWidth / ratio);
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = layoutHeight;
        this.setLayoutParams(lp);
    }

    /**
     * Holds a fixed slot index. onClick checks it against the current list size, so a tap on a
     * slot beyond the list is ignored.
     */
    private class ImageClickListener implements OnClickListener {

        private int mPosition;

        public ImageClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if ((mImageUrls != null) && (mPosition < mImageUrls.size())
                    && (mOnImageClickListener != null)) {
                mOnImageClickListener.onImageClicked(mPosition, mImageUrls,
                        mImageUrls.get(mPosition));
            }
        }
    }

    /**
     * Receives the slot index, the whole stored list and the url at that index.
     */
    public interface OnImageClickListener {
        public abstract void onImageClicked(int position, List<String> images, String url);
    }
}
