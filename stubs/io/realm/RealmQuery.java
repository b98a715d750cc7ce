// Replacement for Realm's RealmQuery: filters the rows of one class in the in-process store by field values.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) { this.clazz = clazz; }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(row -> Objects.equals(Realm.read(row, fieldName), value));
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.LOCK) {
            for (RealmObject row : Realm.rows(clazz))
                if (conditions.stream().allMatch(c -> c.test(row))) found.add(clazz.cast(row));
        }
        // A snapshot list that does not change when rows are later added or deleted, unlike
        // Realm's live RealmResults.
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
