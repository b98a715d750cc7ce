// Replacement for com.dragclosehelper.library.DragCloseHelper (not served here): a vertical one-finger drag moves and
// shrinks the child view and fades the parent's background; released far enough it closes, otherwise springs back.
package com.dragclosehelper.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DragCloseHelper {
    public interface DragCloseListener {
        boolean intercept();
        void dragStart();
        void dragging(float percent);
        void dragCancel();
        void dragClose(boolean isShareElementMode);
    }

    private static final float MIN_SCALE = 0.4f;
    private final Context context;
    private final int touchSlop;
    private View parentView, childView;
    private boolean shareElementMode, dragging, multiTouch;
    private DragCloseListener listener;
    private float startX, startY;

    public DragCloseHelper(Context context) {
        this.context = context;
        touchSlop = context == null ? 24 : ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShareElementMode(boolean shareElementMode) { this.shareElementMode = shareElementMode; }

    public void setDragCloseViews(View parentView, View childView) {
        this.parentView = parentView;
        this.childView = childView;
    }

    public void setDragCloseListener(DragCloseListener listener) { this.listener = listener; }

    /** Returns true while the event belongs to a drag, which the caller then keeps from its children. */
    public boolean handleEvent(MotionEvent event) {
        if (event == null || parentView == null || childView == null) return false;
        if (listener != null && listener.intercept()) {
            if (dragging) springBack();
            return false;
        }
        float dy = event.getRawY() - startY, dx = event.getRawX() - startX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                multiTouch = false;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                if (dragging) springBack();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) return false;
                if (!dragging) {
                    if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) return false;
                    dragging = true;
                    if (listener != null) listener.dragStart();
                }
                float percent = Math.max(0f, 1f - Math.abs(dy) / Math.max(1, parentView.getHeight()));
                childView.setTranslationY(dy);
                childView.setScaleX(Math.max(MIN_SCALE, percent));
                childView.setScaleY(Math.max(MIN_SCALE, percent));
                setBackgroundAlpha(percent);
                if (listener != null) listener.dragging(percent);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > parentView.getHeight() / 4f) close();
                else springBack();
                return true;
            default:
                return dragging;
        }
    }

    private void setBackgroundAlpha(float percent) {
        Drawable background = parentView.getBackground();
        if (background != null) background.mutate().setAlpha((int) (255 * percent));
    }

    private void springBack() {
        dragging = false;
        childView.animate().translationY(0).scaleX(1).scaleY(1).setDuration(200).start();
        setBackgroundAlpha(1f);
        if (listener != null) listener.dragCancel();
    }

    private void close() {
        dragging = false;
        if (listener != null) listener.dragClose(shareElementMode);
        if (!shareElementMode && context instanceof Activity) ((Activity) context).finish();
    }
}
