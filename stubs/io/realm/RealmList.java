// Stands in for Realm Java 10's io.realm.RealmList (in-memory; the real library cannot run here).
package io.realm;

import java.util.ArrayList;

/** List field of a model; the store copies it element by element. */
public class RealmList<E> extends ArrayList<E> {
}
