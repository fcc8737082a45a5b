// Stands in for Realm Java 10's io.realm.Realm (in-memory; the real library cannot run here).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.UnaryOperator;

/**
 * One store per configuration name, kept for the life of the process; a Realm is a per-thread handle on it.
 * Managed objects are the stored instances themselves, so setters called on them inside a transaction are stored.
 */
public class Realm {
    /**
     * Nothing reaches disk: the tables live in this map and are gone when the process ends, while
     * Realm keeps them in a file.
     */
    private static final Map<String, Store> STORES = new ConcurrentHashMap<>();
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);
    private static volatile RealmConfiguration defaultConfiguration;

    /**
     * A handle used from another thread is not rejected here, while Realm throws on access from a
     * thread other than the one that opened it.
     */
    final Store store;
    private final String name;
    private int references;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        name = configuration.name;
        store = STORES.computeIfAbsent(name, n -> new Store());
    }

    /**
     * The context is not used, so a null one is accepted; Realm.init throws on a null context.
     */
    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /** The same thread gets the same Realm until it has been closed as often as it was opened. */
    public static Realm getInstance(RealmConfiguration configuration) {
        Realm realm = OPEN.get().computeIfAbsent(configuration.name, n -> new Realm(configuration));
        realm.references++;
        return realm;
    }

    public void close() {
        if (--references <= 0 && OPEN.get().get(name) == this) {
            if (inTransaction) {
                cancelTransaction();
            }
            OPEN.get().remove(name);
        }
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.lock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        endTransaction(true);
    }

    /** Rows added or deleted in the transaction are put back; values set on stored objects stay. */
    public void cancelTransaction() {
        endTransaction(false);
    }

    private void endTransaction(boolean commit) {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction.");
        }
        inTransaction = false;
        store.end(commit);
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            if (inTransaction) {
                commitTransaction();
            }
        } catch (Throwable e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Runs the transaction on this thread's next looper turn (at once on a thread without a looper). */
    public void executeTransactionAsync(Transaction transaction) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            executeTransaction(transaction);
        } else {
            // Realm runs an async transaction on a background thread with its own Realm; here it
            // runs later on this same thread, holding up its looper while it does.
            new Handler(looper).post(() -> executeTransaction(transaction));
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        if (inTransaction) {
            // objects read in a write transaction may be changed, so their listeners are told at commit
            store.write(clazz);
        }
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return store.copyIn(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return copyAll(objects, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store.copyIn(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return copyAll(objects, true);
    }

    private <E extends RealmModel> List<E> copyAll(Iterable<E> objects, boolean update) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> list = new ArrayList<>();
        for (E object : objects) {
            list.add(store.copyIn(object, update, done));
        }
        return list;
    }

    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        if (!(realmObject instanceof RealmObject) || !((RealmObject) realmObject).isValid()
                || ((RealmObject) realmObject).realmStore == null) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return Store.copyOut(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> list = new ArrayList<>();
        for (E object : realmObjects) {
            list.add(copyFromRealm(object));
        }
        return list;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        // A class with a primary key gets the field's default value as its key, where Realm throws
        // and asks for createObject with a key value.
        return store.copyIn(Store.newInstance(clazz), false, new IdentityHashMap<>());
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.clear(clazz);
    }

    public void deleteAll() {
        for (Class<?> clazz : new ArrayList<>(store.tables.keySet())) {
            store.clear(clazz);
        }
    }

    /** Tables of one configuration, the write lock and the change listeners. */
    static final class Store {
        private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
        final Map<Class<?>, List<RealmModel>> tables = new ConcurrentHashMap<>();
        final ReentrantLock lock = new ReentrantLock();
        final List<Observer> observers = new CopyOnWriteArrayList<>();
        /** Table contents at the first write of the running transaction, for cancel; its keys are the changed classes. */
        private final Map<Class<?>, List<RealmModel>> before = new HashMap<>();
        volatile long version;

        List<RealmModel> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new CopyOnWriteArrayList<>());
        }

        void checkWrite() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        List<RealmModel> write(Class<?> clazz) {
            checkWrite();
            version++;
            List<RealmModel> table = table(clazz);
            before.computeIfAbsent(clazz, c -> new ArrayList<>(table));
            return table;
        }

        void end(boolean commit) {
            Set<Class<?>> changed = new HashSet<>(before.keySet());
            if (!commit) {
                for (Map.Entry<Class<?>, List<RealmModel>> entry : before.entrySet()) {
                    List<RealmModel> table = table(entry.getKey());
                    table.forEach(o -> setRemoved(o, true));
                    table.clear();
                    table.addAll(entry.getValue());
                    table.forEach(o -> setRemoved(o, false));
                }
            }
            before.clear();
            version++;
            lock.unlock();
            if (commit) {
                for (Observer observer : observers) {
                    if (changed.contains(observer.clazz)) {
                        observer.fire(false);
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        <E extends RealmModel> E copyIn(E object, boolean update, Map<Object, Object> done) {
            List<RealmModel> table = write(object.getClass());
            if (object instanceof RealmObject && ((RealmObject) object).realmStore == this) {
                return object;
            }
            if (done.containsKey(object)) {
                return (E) done.get(object);
            }
            Field key = primaryKey(object.getClass());
            E target = key == null ? null : (E) find(table, key, get(key, object));
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
            }
            boolean added = target == null;
            if (added) {
                target = (E) newInstance(object.getClass());
            }
            done.put(object, target);
            copyFields(object, target, v -> v instanceof RealmModel ? copyIn((RealmModel) v, update, done) : v);
            if (added) {
                if (target instanceof RealmObject) {
                    ((RealmObject) target).realmStore = this;
                }
                table.add(target);
            }
            return target;
        }

        @SuppressWarnings("unchecked")
        static <E> E copyOut(E object, Map<Object, Object> done) {
            if (done.containsKey(object)) {
                return (E) done.get(object);
            }
            E copy = (E) newInstance(object.getClass());
            done.put(object, copy);
            copyFields(object, copy, v -> v instanceof RealmModel ? copyOut(v, done) : v);
            return copy;
        }

        void delete(Object object) {
            write(object.getClass()).removeIf(o -> o == object);
            setRemoved(object, true);
        }

        void clear(Class<?> clazz) {
            List<RealmModel> table = write(clazz);
            table.forEach(o -> setRemoved(o, true));
            table.clear();
        }

        Observer observe(Object target, Class<?> clazz, RealmChangeListener<?> listener) {
            Observer observer = new Observer(target, clazz, listener);
            observers.add(observer);
            return observer;
        }

        /** Removes the target's listener, or all its listeners when listener is null. */
        void unobserve(Object target, RealmChangeListener<?> listener) {
            observers.removeIf(o -> o.target == target && (listener == null || o.listener == listener));
        }

        /** A listener is called on the thread that added it: at once when that is the committing thread. */
        final class Observer {
            final Object target;
            final Class<?> clazz;
            final RealmChangeListener<Object> listener;
            private final Handler handler;

            @SuppressWarnings("unchecked")
            Observer(Object target, Class<?> clazz, RealmChangeListener<?> listener) {
                if (listener == null) {
                    throw new IllegalArgumentException("Listener should not be null");
                }
                this.target = target;
                this.clazz = clazz;
                this.listener = (RealmChangeListener<Object>) listener;
                // A listener added on a thread without a looper is kept and called directly on the
                // committing thread; Realm refuses to add listeners on such threads.
                handler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
            }

            void fire(boolean later) {
                Runnable call = () -> {
                    if (observers.contains(this)) {
                        listener.onChange(target);
                    }
                };
                if (handler != null && (later || handler.getLooper() != Looper.myLooper())) {
                    handler.post(call);
                } else {
                    call.run();
                }
            }
        }

        private static void setRemoved(Object object, boolean removed) {
            if (object instanceof RealmObject) {
                ((RealmObject) object).realmRemoved = removed;
            }
        }

        private static RealmModel find(List<RealmModel> table, Field key, Object value) {
            for (RealmModel object : table) {
                if (same(get(key, object), value)) {
                    return object;
                }
            }
            return null;
        }

        private static void copyFields(Object from, Object to, UnaryOperator<Object> link) {
            for (Field field : fields(from.getClass())) {
                Object value = get(field, from);
                // a list field is never null in Realm: an unset one reads as an empty list
                if (value instanceof List && field.getType().isAssignableFrom(RealmList.class)
                        || value == null && field.getType() == RealmList.class) {
                    value = value == null ? new RealmList<>() : value;
                    RealmList<Object> list = new RealmList<>();
                    for (Object item : (List<?>) value) {
                        list.add(link.apply(item));
                    }
                    value = list;
                } else {
                    value = link.apply(value);
                }
                set(field, to, value);
            }
        }

        /** Stored fields: not static or transient, declared below RealmObject. */
        static List<Field> fields(Class<?> clazz) {
            return FIELDS.computeIfAbsent(clazz, c -> {
                List<Field> list = new ArrayList<>();
                for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                    for (Field field : k.getDeclaredFields()) {
                        if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                            field.setAccessible(true);
                            list.add(field);
                        }
                    }
                }
                return list;
            });
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        /** Value of a field, or of a dotted path through linked objects ("dev_num.count"). */
        static Object value(Object object, String path) {
            for (String name : path.split("\\.")) {
                if (object == null) {
                    return null;
                }
                Field found = null;
                for (Field field : fields(object.getClass())) {
                    if (found == null && field.getName().equals(name)) {
                        found = field;
                    }
                }
                if (found == null) {
                    throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                            + object.getClass().getSimpleName() + "'.");
                }
                object = get(found, object);
            }
            return object;
        }

        static Object get(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static void set(Field field, Object object, Object value) {
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static <E> E newInstance(Class<E> clazz) {
            try {
                java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Realm model " + clazz.getName() + " needs a no-argument constructor", e);
            }
        }

        /** Orders values as Realm does: null first, whole numbers of any width compared by value. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        static int compare(Object a, Object b) {
            if (a == null || b == null) {
                return a == b ? 0 : a == null ? -1 : 1;
            }
            if (a instanceof Number && b instanceof Number) {
                return whole(a) && whole(b) ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                        : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return ((Comparable) a).compareTo(b);
        }

        static boolean same(Object a, Object b) {
            return Objects.equals(a, b) || a instanceof Number && b instanceof Number && compare(a, b) == 0;
        }

        private static boolean whole(Object n) {
            return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
        }
    }
}
