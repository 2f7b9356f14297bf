/*
 * Stand-in for com.ixvirex.sdk.core.DroiQuery from the app maker's backend-as-a-service and account
 * SDK (DroiCore), which cannot be had. A query runs over the class's table in the local store
 * (LocalStore): the condition's rows, ordered, then offset and limit applied.
 */
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiError;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DroiQuery {
    private final Builder builder;

    private DroiQuery(Builder builder) {
        this.builder = builder;
    }

    private List<Map<String, Object>> matching() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : LocalStore.rows(LocalStore.tableOf(builder.type))) {
            if (builder.condition == null || builder.condition.matches(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    public <T extends DroiObject> List<T> runQuery(DroiError error) {
        List<Map<String, Object>> rows = matching();
        Comparator<Map<String, Object>> order = null;
        for (Object[] by : builder.orders) {
            String field = (String) by[0];
            Comparator<Map<String, Object>> next = (a, b) -> LocalStore.compare(LocalStore.resolve(a, field),
                    LocalStore.resolve(b, field));
            if (!(Boolean) by[1]) {
                next = next.reversed();
            }
            order = order == null ? next : order.thenComparing(next);
        }
        if (order != null) {
            rows.sort(order);
        }
        int from = Math.min(builder.offset, rows.size());
        int to = builder.limit < 0 ? rows.size() : (int) Math.min((long) from + builder.limit, rows.size());
        List<T> result = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(from, to)) {
            result.add((T) LocalStore.create(builder.type, row));
        }
        if (error != null) {
            error.setCode(DroiError.OK);
            error.setAppendedMessage(null);
        }
        return result;
    }

    public int count(DroiError error) {
        if (error != null) {
            error.setCode(DroiError.OK);
            error.setAppendedMessage(null);
        }
        return matching().size();
    }

    public static class Builder {
        private Class<? extends DroiObject> type;
        private DroiCondition condition;
        private final List<Object[]> orders = new ArrayList<>();
        private int limit = -1;
        private int offset;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder query(Class<? extends DroiObject> type) {
            this.type = type;
            return this;
        }

        public Builder where(DroiCondition condition) {
            this.condition = condition;
            return this;
        }

        public Builder orderBy(String field, boolean ascending) {
            orders.add(new Object[] {field, ascending});
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder offset(int offset) {
            this.offset = Math.max(0, offset);
            return this;
        }

        public DroiQuery build() {
            return new DroiQuery(this);
        }
    }
}
