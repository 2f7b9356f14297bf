/*
 * Part of the stand-in for the app maker's backend-as-a-service and account SDK (DroiCore), which
 * cannot be had: the store that takes the place of its cloud tables. It lives in the process's
 * memory: a table per class (users in "_User", groups in "_Group", others by the class's simple
 * name), a row per object id holding the object's exposed fields and SDK keys. Rows the cloud would
 * hold from the start (tasks, groups, ...) are read once from the JSON file named by the system
 * property "droicore.data" ({"Table":[{field: value, ...}, ...]}); without it the store starts empty.
 * It also keeps the open sessions and the one-time codes it has "sent".
 */
package com.ixvirex.sdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LocalStore {
    static final String DATA_PROPERTY = "droicore.data";

    /** A stored pointer to another object (a @DroiReference field). */
    static final class Ref {
        final Class<?> type;
        final String id;

        Ref(Class<?> type, String id) {
            this.type = type;
            this.id = id;
        }
    }

    private static final Map<String, Map<String, Map<String, Object>>> TABLES = new HashMap<>();
    /** Open session token to the user's object id. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** The last code sent to each phone number. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static boolean loaded;

    private LocalStore() {
    }

    static String tableOf(Class<?> type) {
        if (DroiUser.class.isAssignableFrom(type)) {
            return "_User";
        }
        if (DroiGroup.class.isAssignableFrom(type)) {
            return "_Group";
        }
        return type.getSimpleName();
    }

    static synchronized Map<String, Map<String, Object>> table(String name) {
        if (!loaded) {
            loaded = true;
            load();
        }
        Map<String, Map<String, Object>> table = TABLES.get(name);
        if (table == null) {
            table = Collections.synchronizedMap(new LinkedHashMap<>());
            TABLES.put(name, table);
        }
        return table;
    }

    private static void load() {
        String file = System.getProperty(DATA_PROPERTY);
        if (file == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray rows = data.getJSONArray(name);
                Map<String, Map<String, Object>> table = Collections.synchronizedMap(new LinkedHashMap<>());
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    Map<String, Object> record = new HashMap<>();
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        record.put(key, row.isNull(key) ? null : row.get(key));
                    }
                    table.put((String) record.get("_Id"), record);
                }
                TABLES.put(name, table);
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + file, e);
        }
    }

    /** The stored fields of the object's class and its parents, up to DroiObject. */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DroiObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && (field.isAnnotationPresent(DroiExpose.class)
                        || field.isAnnotationPresent(DroiReference.class))) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Map<String, Object> snapshot(DroiObject object) {
        Map<String, Object> record;
        synchronized (object.values()) {
            record = new HashMap<>(object.values());
        }
        try {
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof DroiObject) {
                    value = new Ref(value.getClass(), ((DroiObject) value).getObjectId());
                } else if (value instanceof Date) {
                    value = new Date(((Date) value).getTime());
                }
                record.put(field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return record;
    }

    /** Copies a stored row into the object's keys and fields. */
    static void fill(DroiObject object, Map<String, Object> record) {
        try {
            Map<String, Object> rest = new HashMap<>(record);
            for (Field field : fields(object.getClass())) {
                Object value = rest.remove(field.getName());
                if (value instanceof Ref) {
                    Ref ref = (Ref) value;
                    Map<String, Object> target = table(tableOf(ref.type)).get(ref.id);
                    value = target == null ? null : create(ref.type, target);
                } else if (value instanceof Date) {
                    value = new Date(((Date) value).getTime());
                } else {
                    value = convert(field.getType(), value);
                }
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(object, value);
                }
            }
            // Swapped in one step, so a reader on another thread never sees the keys (the id) gone.
            Map<String, Object> values = object.values();
            synchronized (values) {
                values.clear();
                values.putAll(rest);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T create(Class<T> type, Map<String, Object> record) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            fill((DroiObject) object, record);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    /** Values from the data file come as JSON numbers and strings; fit them to the field. */
    private static Object convert(Class<?> type, Object value) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        } else if (type == long.class || type == Long.class) {
            return number.longValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        } else if (type == Date.class) {
            return new Date(number.longValue());
        }
        return value;
    }

    /** The value at a path such as "MetaTask.EventId", following stored references. */
    static Object resolve(Map<String, Object> record, String path) {
        Object value = null;
        for (String part : path.split("\\.")) {
            if (record == null) {
                return null;
            }
            value = record.get(part);
            if (value instanceof Ref) {
                Ref ref = (Ref) value;
                record = table(tableOf(ref.type)).get(ref.id);
                value = ref.id;
            } else {
                record = null;
            }
        }
        return value;
    }

    /** A copy of the table's rows, in the order they were first stored. */
    static List<Map<String, Object>> rows(String name) {
        Map<String, Map<String, Object>> table = table(name);
        synchronized (table) {
            return new ArrayList<>(table.values());
        }
    }

    /** Compares two stored values: numbers by value, dates by time, others by their text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
