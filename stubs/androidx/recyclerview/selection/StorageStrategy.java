// Replacement for androidx.recyclerview.selection's StorageStrategy: the key type of a selection.
package androidx.recyclerview.selection;

public class StorageStrategy<K> {
    private final Class<K> type;

    private StorageStrategy(Class<K> type) { this.type = type; }

    public static StorageStrategy<String> createStringStorage() { return new StorageStrategy<>(String.class); }
}
