// Replacement for Realm's DynamicRealm, the type a RealmMigration receives.
package io.realm;

public class DynamicRealm {}
