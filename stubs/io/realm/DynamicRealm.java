// Stands in for Realm Java 10's io.realm.DynamicRealm (in-memory; the real library cannot run here).
package io.realm;

/** Schema view handed to a migration. The in-memory store starts empty at the configured version, so no migration runs. */
public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
