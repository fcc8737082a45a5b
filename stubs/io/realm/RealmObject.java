// Stands in for Realm Java 10's io.realm.RealmObject (in-memory; the real library cannot run here).
package io.realm;

/** Base of the model classes; the state fields are transient, so Gson and the store's copies leave them out. */
public abstract class RealmObject implements RealmModel {
    /** The store holding this object, or null while unmanaged. */
    transient Realm.Store realmStore;
    transient boolean realmRemoved;

    /** False once the object has been deleted from its Realm; unmanaged objects are always valid. */
    public final boolean isValid() {
        return realmStore == null || !realmRemoved;
    }

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.delete(this);
    }

    /** Called after each commit that changes this object's class (or deletes the object). */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (realmStore == null) {
            throw new IllegalArgumentException("Listeners cannot be used on unmanaged objects.");
        }
        realmStore.observe(this, getClass(), listener);
    }
}
