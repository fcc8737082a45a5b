// Stands in for Realm Java 10's io.realm.RealmResults (in-memory; the real library cannot run here).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** Live results: the rows are read again from the store whenever it has changed since the last read. */
public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Predicate<Object> filter;
    private final Comparator<Object> order;
    private boolean loadPending;
    private List<E> rows;
    private long version;

    RealmResults(Realm realm, Class<E> clazz, Predicate<Object> filter, Comparator<Object> order, boolean async) {
        this.realm = realm;
        this.clazz = clazz;
        this.filter = filter;
        this.order = order;
        loadPending = async;
    }

    private List<E> rows() {
        long current = realm.store.version;
        if (rows == null || version != current) {
            List<E> list = new ArrayList<>();
            for (RealmModel object : realm.store.table(clazz)) {
                if (filter.test(object)) {
                    list.add(clazz.cast(object));
                }
            }
            if (order != null) {
                list.sort(order);
            }
            rows = list;
            version = current;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /**
     * Fixed true in this stub, whereas Realm reports false once its Realm instance has been
     * closed.
     */
    public boolean isValid() {
        return true;
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return new RealmResults<>(realm, clazz, filter, RealmQuery.order(fieldNames, sortOrders), false);
    }

    public void deleteFromRealm(int location) {
        realm.store.delete(get(location));
    }

    /** True when there was something to delete. */
    public boolean deleteAllFromRealm() {
        realm.store.checkWrite();
        List<E> list = new ArrayList<>(rows());
        for (E object : list) {
            realm.store.delete(object);
        }
        return !list.isEmpty();
    }

    /** Called after each commit that changes the results' class. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.Store.Observer observer = realm.store.observe(this, clazz, listener);
        if (loadPending) {
            loadPending = false;
            observer.fire(true);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store.unobserve(this, listener);
    }

    public void removeAllChangeListeners() {
        realm.store.unobserve(this, null);
    }
}
