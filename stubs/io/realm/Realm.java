// Replacement for Realm (native store cannot load on the JVM): an in-process store of RealmObject rows per class,
// written inside transactions (rolled back when the transaction throws), one row per @PrimaryKey value.
package io.realm;

import android.content.Context;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    public interface Transaction {
        void execute(Realm realm);
    }

    static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static volatile boolean initialized;
    private static Thread writer;
    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) { this.configuration = configuration; }

    public static void init(Context context) { initialized = true; }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (!initialized) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        // All instances share one static store whatever the configuration, unlike Realm, which
        // opens a separate file for each configuration.
        return new Realm(configuration);
    }

    public RealmConfiguration getConfiguration() { return configuration; }

    static List<RealmObject> rows(Class<?> clazz) {
        synchronized (LOCK) { return STORE.computeIfAbsent(clazz, c -> new ArrayList<>()); }
    }

    static void checkInTransaction() {
        synchronized (LOCK) {
            if (writer != Thread.currentThread()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static Field field(Class<?> clazz, String name, boolean primaryKey) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (primaryKey ? f.isAnnotationPresent(PrimaryKey.class) : f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
        if (primaryKey) return null;
        throw new IllegalArgumentException("Invalid query: field '" + name + "' does not exist in class " + clazz.getSimpleName() + ".");
    }

    static Object read(Object row, String fieldName) {
        try {
            return field(row.getClass(), fieldName, false).get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) { return new RealmQuery<>(clazz); }

    /**
     * Empty, as every instance reads the same lists; in Realm, refresh advances to the newest
     * committed version.
     */
    public void refresh() {}

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = field(clazz, null, true);
        if (key == null) throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined.");
        try {
            synchronized (LOCK) {
                for (RealmObject row : rows(clazz))
                    if (Objects.equals(key.get(row), primaryKeyValue))
                        throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                E object = clazz.getDeclaredConstructor().newInstance();
                key.set(object, primaryKeyValue);
                rows(clazz).add(object);
                return object;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void executeTransaction(Transaction transaction) {
        // LOCK stays held through the whole transaction, so queries on other threads wait for it
        // to end; Realm readers never wait for a writer.
        synchronized (LOCK) {
            if (writer == Thread.currentThread()) throw new IllegalStateException("The Realm is already in a write transaction.");
            Map<Class<?>, List<RealmObject>> before = new HashMap<>();
            STORE.forEach((c, l) -> before.put(c, new ArrayList<>(l)));
            writer = Thread.currentThread();
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                STORE.clear();
                STORE.putAll(before);
                throw e;
            } finally {
                writer = null;
            }
        }
    }
}
