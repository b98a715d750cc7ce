// Replacement for com.github.chrisbanes.photoview.PhotoView (not served here): an ImageView fitted to the view,
// zoomed by pinch or double tap between the minimum, medium and maximum scales, panned by drag.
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
import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public interface OnMatrixChangedListener { void onMatrixChanged(RectF rect); }

    public interface OnPhotoTapListener { void onPhotoTap(ImageView view, float x, float y); }

    private float minimumScale = 1f, mediumScale = 1.75f, maximumScale = 3f;
    private boolean zoomable = true;
    private Matrix baseMatrix, suppMatrix;
    private OnMatrixChangedListener matrixListener;
    private OnPhotoTapListener photoTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) { this(context, null); }
    public PhotoView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float s = getScale(), f = Math.max(minimumScale * 0.75f / s, Math.min(maximumScale / s, d.getScaleFactor()));
                suppMatrix.postScale(f, f, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                if (getScale() < minimumScale) setScale(minimumScale);
            }
        });
        // No fling is handled, so a released drag stops where it is, whereas PhotoView keeps the
        // image moving after a fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!zoomable || scaleDetector.isInProgress()) return false;
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF r = getDisplayRect();
                if (photoTapListener != null && r != null && r.contains(e.getX(), e.getY()))
                    photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
                return photoTapListener != null;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomable) return false;
                float s = getScale();
                // Jumps to the next level at once, where PhotoView animates the zoom.
                setScale(s < mediumScale ? mediumScale : s < maximumScale ? maximumScale : minimumScale, e.getX(), e.getY());
                return true;
            }
        });
    }

    private static void checkLevels(float min, float medium, float max) {
        if (min >= medium) throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom.");
        if (medium >= max) throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom.");
    }

    public float getMinimumScale() { return minimumScale; }
    public float getMediumScale() { return mediumScale; }
    public float getMaximumScale() { return maximumScale; }

    public void setMinimumScale(float s) { checkLevels(s, mediumScale, maximumScale); minimumScale = s; }
    public void setMediumScale(float s) { checkLevels(minimumScale, s, maximumScale); mediumScale = s; }
    public void setMaximumScale(float s) { checkLevels(minimumScale, mediumScale, s); maximumScale = s; }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) setScale(minimumScale);
    }

    public boolean isZoomable() { return zoomable; }

    public void setOnMatrixChangeListener(OnMatrixChangedListener l) { matrixListener = l; }

    public void setOnPhotoTapListener(OnPhotoTapListener l) { photoTapListener = l; }

    public float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    public void setScale(float scale) { setScale(scale, getWidth() / 2f, getHeight() / 2f); }

    public void setScale(float scale, float focalX, float focalY) {
        // Out-of-range scales are clamped here, whereas PhotoView throws IllegalArgumentException
        // for a scale outside its minimum and maximum.
        float s = Math.max(minimumScale, Math.min(maximumScale, scale)) / getScale();
        suppMatrix.postScale(s, s, focalX, focalY);
        apply();
    }

    /** The drawable's bounds as drawn now, or null without a drawable. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || baseMatrix == null) return null;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(r);
        return r;
    }

    @Override
    public void setScaleType(ScaleType scaleType) { super.setScaleType(ScaleType.MATRIX); }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        if (baseMatrix == null) return;
        baseMatrix.reset();
        suppMatrix.reset();
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0)
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    /** Keeps the image centred where smaller than the view and its edges inside the view where larger. */
    private void apply() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(r);
            float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left : r.left > 0 ? -r.left : Math.max(0, getWidth() - r.right);
            float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top : r.top > 0 ? -r.top : Math.max(0, getHeight() - r.bottom);
            suppMatrix.postTranslate(dx, dy);
            m.postTranslate(dx, dy);
        }
        setImageMatrix(m);
        RectF r = getDisplayRect();
        if (matrixListener != null && r != null) matrixListener.onMatrixChanged(r);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        if (zoomable) scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(zoomable && (getScale() > minimumScale || scaleDetector.isInProgress()));
        return true;
    }
}
