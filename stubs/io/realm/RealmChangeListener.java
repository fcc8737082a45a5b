// Stands in for Realm Java 10's io.realm.RealmChangeListener (in-memory; the real library cannot run here).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
