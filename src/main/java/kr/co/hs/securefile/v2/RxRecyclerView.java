package kr.co.hs.securefile.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.DragSelectTouchListener;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * A RecyclerView that tells registered callbacks when its layout manager finishes a layout pass and
 * holds the item click listeners that its adapters attach to their rows.
 */
public class RxRecyclerView extends RecyclerView {

    /**
     * Implemented by adapters that can hand back the RxRecyclerView they are attached to.
     */
    public interface Adapter {
        @Nullable
        RxRecyclerView getRecyclerView();
    }

    /**
     * Callbacks are called in the order they were added. Adding the same callback twice makes it
     * run twice.
     */
    private final ArrayList<LayoutManagerCallback> callbacks = new ArrayList<>();

    @Nullable
    private Function3<RecyclerView, SFRecyclerViewVH<?>, Integer, Unit> onItemClickListener;

    @Nullable
    private Function3<RecyclerView, SFRecyclerViewVH<?>, Integer, Boolean> onItemLongClickListener;

    @Nullable
    private DragSelectTouchListener dragSelectTouchListener;

    public RxRecyclerView(@NonNull Context context) {
        super(context);
    }

    public RxRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RxRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addCallback(@NonNull LayoutManagerCallback callback) {
        // The callback gets this view before it can ever be called.
        callback.setRecyclerView(this);
        callbacks.add(callback);
    }

    public void removeCallback(@NonNull LayoutManagerCallback callback) {
        // This removes only the first matching entry.
        callbacks.remove(callback);
    }

    /**
     * Called by RxLinearLayoutManager and RxGridLayoutManager after each layout. A callback may
     * remove itself while being called, so the list is copied first.
     */
    public void onLayoutCompleted(@Nullable State state) {
        // A layout pass without a state reaches no callback.
        if (state == null) return;
        for (LayoutManagerCallback callback : new ArrayList<>(callbacks)) {
            Function1<State, Unit> listener = callback.getOnLayoutCompleted();
            if (listener != null) listener.invoke(state);
        }
    }

    @Nullable
    public Function3<RecyclerView, SFRecyclerViewVH<?>, Integer, Unit> getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * This returns the same field as getOnItemClickListener. Kotlin code sees it as
     * itemClickListener.
     */
    @Nullable
    public Function3<RecyclerView, SFRecyclerViewVH<?>, Integer, Unit> getItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(@Nullable Function3<RecyclerView, SFRecyclerViewVH<?>, Integer, Unit> listener) {
        onItemClickListener = listener;
    }

    @Nullable
    public Function3<RecyclerView, SFRecyclerViewVH<?>, Integer, Boolean> getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    @Nullable
    public Function3<RecyclerView, SFRecyclerViewVH<?>, Integer, Boolean> getItemLongClickListener() {
        // This returns the same field as getOnItemLongClickListener.
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(@Nullable Function3<RecyclerView, SFRecyclerViewVH<?>, Integer, Boolean> listener) {
        onItemLongClickListener = listener;
    }

    /**
     * Replaces the drag-select touch listener set before, if any.
     */
    @Nullable
    public DragSelectTouchListener getDragSelectTouchListener() {
        return dragSelectTouchListener;
    }

    /**
     * The old listener leaves the touch chain before the new one joins, so at most one is
     * registered. Passing null only removes.
     */
    public void setDragSelectTouchListener(@Nullable DragSelectTouchListener listener) {
        if (dragSelectTouchListener != null) removeOnItemTouchListener(dragSelectTouchListener);
        dragSelectTouchListener = listener;
        if (listener != null) addOnItemTouchListener(listener);
    }

    /**
     * Scrolls to the row and blinks it once so the eye finds it; a negative position does nothing.
     */
    public void highlight(final int position) {
        // A negative position such as NO_POSITION (-1) does nothing.
        if (position < 0) return;
        scrollToPosition(position);
        // The lookup is posted so that it runs after the layout that the scroll triggers. Before
        // that, the row may not have a holder yet.
        post(() -> {
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            // If the row is still not laid out, it simply does not blink.
            if (holder == null) return;
            View view = holder.itemView;
            // The row fades to 20% opacity in 250 ms and back to full in another 250 ms, 500 ms in
            // all.
            view.animate().alpha(0.2f).setDuration(250)
                    .withEndAction(() -> view.animate().alpha(1f).setDuration(250).start())
                    .start();
        });
    }
}
