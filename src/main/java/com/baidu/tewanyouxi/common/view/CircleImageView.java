/*
 * Shows an image cropped to a circle, with an optional solid ring around it. Both URL and resource
 * loads go through Glide with a CircleCrop transformation, which hands each decoded bitmap to
 * getCircleBitmap. getCircleBitmap keeps the centred square of the resized bitmap, masks it to a
 * circle and, if a border is on, draws it over a larger filled circle of the border colour. The
 * border fields are read when Glide runs the transformation, and the same fields form the
 * transformation id.
 */
package com.baidu.tewanyouxi.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.baidu.tewanyouxi.lib.imageview.BitmapUtils;
import com.baidu.tewanyouxi.lib.imageview.SmartImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleImageView extends SmartImageView {

    private static final String ID = "CircleCrop";

    private static final int DEFAULT_BORDER = 8;
    private static final int DEFAULT_SIZE = 300;

    private int mBorderColor = Color.WHITE;
    /**
     * Set only through setBorder and read by both CircleCrop.getId and getCircleBitmap, so a
     * change affects later loads but does not redraw the image already shown.
     */
    private boolean useBorder = false;

    public CircleImageView(final Context context) {
        super(context);
    }

    public CircleImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageUrl(String url) {

        // A new CircleCrop is made for every load; equals and hashCode compare ids, so two
        // instances built with the same border settings count as the same transformation.
        Glide.with(getContext()).load(url).transform(new CircleCrop(getContext())).into(this);

    }

    @Override
    public void setImageResource(int resId) {
        Glide.with(getContext()).load(resId).transform(new CircleCrop(getContext())).into(this);
    }

    /**
     * Only stores the values; call it before setImageUrl or setImageResource for the ring to
     * appear on that load.
     */
    public void setBorder(boolean use, int color) {
        useBorder = use;
        mBorderColor = color;
    }

    /**
     * The ID carries the border settings, so Glide reuses a result only for the same border.
     */
    private class CircleCrop extends BitmapTransformation {

        public CircleCrop(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return getCircleBitmap(toTransform);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CircleCrop && getId().equals(((CircleCrop) o).getId());
        }

        @Override
        public int hashCode() {
            return getId().hashCode();
        }

        @Override
        public String getId() {
            // Concatenates the fixed prefix, the border flag and the colour as a decimal int, so
            // changing either setting yields a different id.
            return ID + useBorder + mBorderColor;
        }
    }


    /**
     * Returns null for a null input. Returns null when an exception or OutOfMemoryError is thrown
     * before output is assigned; the error is printed and not rethrown.
     */
    public Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap rectBitmap = null;
        Bitmap output = null;
        if (bitmap == null) {
            return null;
        }
        try {
            rectBitmap = BitmapUtils.resizeBitmap(bitmap, DEFAULT_SIZE, 0);
            int width = rectBitmap.getWidth();
            int height = rectBitmap.getHeight();
            // The radius is half the shorter side, so the circle fits the smaller dimension. For a
            // 300x400 bitmap the radius is 150 and circle is 300x300. The source rect is then (0,
            // 50, 300, 350), the centred square. For an odd side such as 301, the radius becomes
            // 150 and one pixel is dropped.
            int radius = width < height ? (width >> 1) : (height >> 1);
            Bitmap circle = Bitmap
                    .createBitmap((radius << 1), (radius << 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circle);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // 设置为透明
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.WHITE);
            // 以（cx, cy）为圆心，radius为半径画圆。
            canvas.drawCircle(radius, radius, radius, paint);

            // 设置图片的显示方式
            Rect src = new Rect((width - (radius << 1)) >> 1,
                    (height - (radius << 1)) >> 1, (width >> 1) + radius,
                    (height >> 1) + radius);
            Rect dest = new Rect(0, 0, (radius << 1), (radius << 1));
            // 取两层绘制交集，显示上层。
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
            // With SRC_IN the bitmap is kept only where the white circle was drawn first; that
            // drawing order is what makes the crop round.
            canvas.drawBitmap(rectBitmap, src, dest, paint);
            // 绘制边框
            if (useBorder) {
                // The output is 2*8 pixels wider and taller than the circle. For radius 150 it is
                // 316x316. The ring circle has radius 158 and the image is drawn at (8, 8),
                // leaving an 8-pixel band of border colour around it.
                output = Bitmap.createBitmap((radius << 1) + (DEFAULT_BORDER << 1),
                        (radius << 1) + (DEFAULT_BORDER << 1),
                        Bitmap.Config.ARGB_8888);
                canvas = new Canvas(output);
                canvas.drawARGB(0, 0, 0, 0);
                drawCircleBorder(canvas, radius + DEFAULT_BORDER, mBorderColor);
                canvas.drawBitmap(circle, DEFAULT_BORDER, DEFAULT_BORDER, null);
            } else {
                output = circle;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 描述：绘制圆边.
     *
     * @param canvas 画布图
     * @param radius 半径
     * @param color  颜色
     */
    private void drawCircleBorder(Canvas canvas, int radius, int color) {
        Paint paint = new Paint();
        /* 去锯齿 */
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(color);

        // Paint's default FILL style gives a solid disc centred at (radius, radius), so the canvas
        // must be at least 2*radius square.
        canvas.drawCircle(radius, radius, radius, paint);
    }


}
