// Stands in for Realm Java 10's io.realm.Sort (in-memory; the real library cannot run here).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
