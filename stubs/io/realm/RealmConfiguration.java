// Replacement for Realm's RealmConfiguration: the settings the app builds (kept; the in-process store has one schema).
package io.realm;

public class RealmConfiguration {
    final long schemaVersion;
    final RealmMigration migration;
    final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder b) {
        schemaVersion = b.schemaVersion;
        migration = b.migration;
        deleteRealmIfMigrationNeeded = b.deleteRealmIfMigrationNeeded;
    }

    public long getSchemaVersion() { return schemaVersion; }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteRealmIfMigrationNeeded;

        public Builder deleteRealmIfMigrationNeeded() { deleteRealmIfMigrationNeeded = true; return this; }
        /**
         * Negative versions are accepted here; Realm throws IllegalArgumentException.
         */
        public Builder schemaVersion(long version) { schemaVersion = version; return this; }
        public Builder migration(RealmMigration m) { migration = m; return this; }
        public RealmConfiguration build() { return new RealmConfiguration(this); }
    }
}
