// Replacement for Realm's RealmObject (Realm's native store cannot load on the JVM): a row of the in-process store.
package io.realm;

public abstract class RealmObject {
    public final void deleteFromRealm() {
        Realm.checkInTransaction();
        // An object that is not stored is skipped here; Realm throws instead.
        Realm.rows(getClass()).removeIf(o -> o == this);
    }
}
