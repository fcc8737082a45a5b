// Stands in for Realm Java 10's io.realm.RealmQuery (in-memory; the real library cannot run here).
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Conditions on fields named as in the model class, read by reflection. Conditions are joined by AND; or() starts
 * a new AND-group (AND binds tighter, as in Realm); not() negates the next condition.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> groups = new ArrayList<>();
    private Predicate<Object> group = o -> true;
    private boolean negateNext;
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Field names are read only when rows are filtered, unlike Realm, which rejects an unknown
     * field name as soon as the condition is added.
     */
    private RealmQuery<E> add(String field, Predicate<Object> test) {
        Predicate<Object> condition = o -> test.test(Realm.Store.value(o, field));
        group = group.and(negateNext ? condition.negate() : condition);
        negateNext = false;
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return add(fieldName, v -> Realm.Store.same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return add(fieldName, v -> !Realm.Store.same(v, value));
    }

    /**
     * An empty values array here simply matches nothing, whereas Realm throws
     * IllegalArgumentException for it.
     */
    public RealmQuery<E> in(String fieldName, Object[] values) {
        return add(fieldName, v -> {
            for (Object value : values) {
                if (Realm.Store.same(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return add(fieldName, v -> v != null && v.toString().contains(value));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return add(fieldName, v -> v != null && v.toString().startsWith(value));
    }

    public RealmQuery<E> greaterThan(String fieldName, Object value) {
        return add(fieldName, v -> v != null && Realm.Store.compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Object value) {
        return add(fieldName, v -> v != null && Realm.Store.compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Object value) {
        return add(fieldName, v -> v != null && Realm.Store.compare(v, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Object value) {
        return add(fieldName, v -> v != null && Realm.Store.compare(v, value) <= 0);
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        groups.add(group);
        group = o -> true;
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        order = order(fieldNames, sortOrders);
        return this;
    }

    static Comparator<Object> order(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        Comparator<Object> order = (a, b) -> 0;
        for (int i = 0; i < fieldNames.length; i++) {
            String field = fieldNames[i];
            Comparator<Object> key = (a, b) -> Realm.Store.compare(Realm.Store.value(a, field), Realm.Store.value(b, field));
            order = order.thenComparing(sortOrders[i] == Sort.DESCENDING ? key.reversed() : key);
        }
        return order;
    }

    private Predicate<Object> filter() {
        Predicate<Object> filter = group;
        for (Predicate<Object> earlier : groups) {
            filter = filter.or(earlier);
        }
        return filter;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, filter(), order, false);
    }

    /** The same results, whose first listener is also called once on the next looper turn, as when the query loads. */
    public RealmResults<E> findAllAsync() {
        // Rows can be read at once here, whereas Realm's async results stay empty with isLoaded()
        // false until the background query has loaded.
        return new RealmResults<>(realm, clazz, filter(), order, true);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /** Unlike Realm's placeholder, this is null when nothing matches. */
    public E findFirstAsync() {
        return findFirst();
    }

    public long count() {
        return findAll().size();
    }
}
