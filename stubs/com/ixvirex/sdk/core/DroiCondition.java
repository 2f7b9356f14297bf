/*
 * Stand-in for com.ixvirex.sdk.core.DroiCondition from the app maker's backend-as-a-service and
 * account SDK (DroiCore), which cannot be had. A condition tests a stored row of the local store
 * (LocalStore); a field may be a path through a reference, such as "MetaTask.EventId".
 */
package com.ixvirex.sdk.core;

import java.util.Map;

public class DroiCondition {
    private interface Test {
        boolean matches(Map<String, Object> record);
    }

    private final String text;
    private final Test test;

    private DroiCondition(String text, Test test) {
        this.text = text;
        this.test = test;
    }

    public static DroiCondition eq(String field, Object value) {
        return new DroiCondition(field + " == " + value,
                record -> LocalStore.compare(LocalStore.resolve(record, field), value) == 0);
    }

    public static DroiCondition gt(String field, Object value) {
        return new DroiCondition(field + " > " + value, record -> {
            Object stored = LocalStore.resolve(record, field);
            return stored != null && LocalStore.compare(stored, value) > 0;
        });
    }

    public static DroiCondition gtOrEq(String field, Object value) {
        return new DroiCondition(field + " >= " + value, record -> {
            Object stored = LocalStore.resolve(record, field);
            return stored != null && LocalStore.compare(stored, value) >= 0;
        });
    }

    public static DroiCondition lt(String field, Object value) {
        return new DroiCondition(field + " < " + value, record -> {
            Object stored = LocalStore.resolve(record, field);
            return stored != null && LocalStore.compare(stored, value) < 0;
        });
    }

    public static DroiCondition contains(String field, String value) {
        return new DroiCondition(field + " contains " + value, record -> {
            Object stored = LocalStore.resolve(record, field);
            return stored != null && String.valueOf(stored).contains(value);
        });
    }

    public DroiCondition and(DroiCondition other) {
        return new DroiCondition("(" + text + " AND " + other.text + ")",
                record -> test.matches(record) && other.test.matches(record));
    }

    boolean matches(Map<String, Object> record) {
        return test.matches(record);
    }

    @Override
    public String toString() {
        return text;
    }
}
