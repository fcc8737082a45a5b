// Stands in for Realm Java 10's io.realm.RealmMigration (in-memory; the real library cannot run here).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
