// Replacement for Realm's RealmMigration (the schema of the in-process store never changes, so it is not run).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
