// Replacement for androidx.recyclerview.selection's SelectionTracker: keeps the selected keys, asks the predicate,
// tells observers and the adapter, and selects by touch (long press starts a selection, taps then toggle items).
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectionTracker<K> {
    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {}
        public void onSelectionChanged() {}
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);
        public abstract boolean canSetStateAtPosition(int position, boolean nextState);
        public abstract boolean canSelectMultiple();
    }

    private final Set<K> selection = new LinkedHashSet<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();
    private final SelectionPredicate<K> predicate;
    private final RecyclerView recyclerView;
    private final ItemKeyProvider<K> keyProvider;

    private SelectionTracker(SelectionPredicate<K> predicate, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider) {
        this.predicate = predicate;
        this.recyclerView = recyclerView;
        this.keyProvider = keyProvider;
    }

    public void addObserver(SelectionObserver<K> observer) { observers.add(observer); }

    public boolean isSelected(K key) { return key != null && selection.contains(key); }

    public boolean hasSelection() { return !selection.isEmpty(); }

    public boolean select(K key) {
        if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) return false;
        if (!predicate.canSelectMultiple())
            for (K old : new ArrayList<>(selection)) change(old, false);
        change(key, true);
        for (SelectionObserver<K> o : new ArrayList<>(observers)) o.onSelectionChanged();
        return true;
    }

    public boolean deselect(K key) {
        if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) return false;
        change(key, false);
        for (SelectionObserver<K> o : new ArrayList<>(observers)) o.onSelectionChanged();
        return true;
    }

    private void change(K key, boolean selected) {
        if (selected) selection.add(key); else selection.remove(key);
        for (SelectionObserver<K> o : new ArrayList<>(observers)) o.onItemStateChanged(key, selected);
        // The library passes SelectionTracker.SELECTION_CHANGED_MARKER as a payload when it
        // notifies the adapter; this stub notifies without a payload, so the holder rebinds fully.
        recyclerView.post(() -> {
            int position = keyProvider.getPosition(key);
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (position >= 0 && adapter != null) adapter.notifyItemChanged(position);
        });
    }

    public static final class Builder<K> {
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private SelectionPredicate<K> predicate = new SelectionPredicate<K>() {
            public boolean canSetStateForKey(K key, boolean nextState) { return true; }
            public boolean canSetStateAtPosition(int position, boolean nextState) { return true; }
            public boolean canSelectMultiple() { return true; }
        };

        /**
         * Unlike the library's builder, this one ignores selectionId and storage, so nothing here
         * saves or restores the selection with instance state.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            SelectionTracker<K> tracker = new SelectionTracker<>(predicate, recyclerView, keyProvider);
            // Touch selection here knows only long press and taps, whereas the library also
            // extends a selection by dragging after a long press and offers mouse band selection.
            GestureDetector gestures = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                private K keyAt(MotionEvent e) {
                    ItemDetailsLookup.ItemDetails<K> d = detailsLookup.getItemDetails(e);
                    return d == null || d.getPosition() < 0 || !predicate.canSetStateAtPosition(d.getPosition(), true) ? null : d.getSelectionKey();
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    K key = tracker.hasSelection() ? keyAt(e) : null;
                    if (key == null) return false;
                    return tracker.isSelected(key) ? tracker.deselect(key) : tracker.select(key);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    K key = keyAt(e);
                    if (key != null) tracker.select(key);
                }
            });
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    gestures.onTouchEvent(e);
                    return false;
                }
            });
            return tracker;
        }
    }
}
