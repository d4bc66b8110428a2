// Small stand-in for the PhotoView library (com.github.chrisbanes.photoview), written for this
// project: an ImageView whose drawable can be pinch-zoomed, panned and zoomed by a double tap.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Pinch, drag and double tap edit a zoom matrix that update() lays over a fit of the drawable,
 * then shifts to keep the image centred or covering the view.
 */
public class PhotoView extends ImageView {
    /**
     * Zoom caps at 4 and double tap jumps to 2.5, unlike the library's defaults of 3 and 1.75.
     */
    private static final float MAX_ZOOM = 4f, DOUBLE_TAP_ZOOM = 2.5f;
    /** The zoom and pan on top of the fitted image. */
    private final Matrix zoom = new Matrix();
    private final Matrix shown = new Matrix();
    private final float[] values = new float[9];
    private ScaleType fitType;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / zoomScale(), Math.min(detector.getScaleFactor(), MAX_ZOOM / zoomScale()));
                zoom.postScale(factor, factor, detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
                update();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap only toggles here, while the library steps through its medium and
                // maximum scales.
                if (zoomScale() > 1f) zoom.reset();
                else zoom.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.getX() - getPaddingLeft(), e.getY() - getPaddingTop());
                update();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                zoom.postTranslate(-dx, -dy);
                update();
                return true;
            }
        });
    }

    /** Keeps the asked type for fitting the image; the view itself always draws through a matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        fitType = scaleType;
        if (zoom != null) update();
    }

    @Override
    public ScaleType getScaleType() {
        return fitType == null ? ScaleType.FIT_CENTER : fitType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) {
            zoom.reset();
            update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private float zoomScale() {
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the drawable into the padded area, applies the zoom and keeps the image on screen. */
    private void update() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) return;
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF area = new RectF(0, 0, width, height);
        // Every type except CENTER_INSIDE falls back to FIT_CENTER here, unlike the library, which
        // also honours CENTER_CROP and FIT_START.
        if (getScaleType() == ScaleType.CENTER_INSIDE && image.width() <= width && image.height() <= height) {
            shown.setTranslate(Math.round((width - image.width()) / 2), Math.round((height - image.height()) / 2));
        } else {
            shown.setRectToRect(image, area, Matrix.ScaleToFit.CENTER);
        }
        shown.postConcat(zoom);
        shown.mapRect(image);
        float dx = image.width() <= width ? (width - image.width()) / 2 - image.left
                : Math.min(0, -image.left) + Math.max(0, width - image.right);
        float dy = image.height() <= height ? (height - image.height()) / 2 - image.top
                : Math.min(0, -image.top) + Math.max(0, height - image.bottom);
        zoom.postTranslate(dx, dy);
        shown.postTranslate(dx, dy);
        setImageMatrix(shown);
    }
}
