// Stands in for Realm Java 10's io.realm.internal.RealmObjectProxy (in-memory; the real library cannot run here).
package io.realm.internal;

/** Implemented by generated proxies only; the in-memory store uses the model classes themselves. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
