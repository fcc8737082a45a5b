// Stands in for Realm Java 10's io.realm.RealmModel (in-memory; the real library cannot run here).
package io.realm;

public interface RealmModel {
}
