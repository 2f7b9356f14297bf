/*
 * Stand-in for com.ixvirex.sdk.core.DroiCondition from the app maker's backend-as-a-service and
 * account SDK (DroiCore), which cannot be had. A condition only records its text, since no query is
 * ever run against a server.
 */
package com.ixvirex.sdk.core;

public class DroiCondition {
    private final String text;

    private DroiCondition(String text) {
        this.text = text;
    }

    public static DroiCondition eq(String field, Object value) {
        return new DroiCondition(field + " == " + value);
    }

    public static DroiCondition gt(String field, Object value) {
        return new DroiCondition(field + " > " + value);
    }

    public static DroiCondition gtOrEq(String field, Object value) {
        return new DroiCondition(field + " >= " + value);
    }

    public static DroiCondition lt(String field, Object value) {
        return new DroiCondition(field + " < " + value);
    }

    public static DroiCondition contains(String field, String value) {
        return new DroiCondition(field + " contains " + value);
    }

    public DroiCondition and(DroiCondition other) {
        return new DroiCondition("(" + text + " AND " + other.text + ")");
    }

    @Override
    public String toString() {
        return text;
    }
}
