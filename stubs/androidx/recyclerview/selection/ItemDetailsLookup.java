// Replacement for androidx.recyclerview.selection's ItemDetailsLookup: finds the item under a touch.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

public abstract class ItemDetailsLookup<K> {
    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        public abstract K getSelectionKey();
    }

    public abstract ItemDetails<K> getItemDetails(MotionEvent e);
}
