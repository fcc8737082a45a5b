// Stands in for Realm Java 10's io.realm.RealmSchema (in-memory; the real library cannot run here).
package io.realm;

import java.util.HashMap;
import java.util.Map;

/** Records class and field names only; the store itself takes its columns from the model classes. */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema();
        classes.put(className, schema);
        return schema;
    }

    /** A class not yet recorded is recorded empty. */
    public RealmObjectSchema get(String className) {
        return classes.computeIfAbsent(className, n -> new RealmObjectSchema());
    }
}
