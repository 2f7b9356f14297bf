/*
 * Stand-in for com.ixvirex.sdk.core.DroiQuery from the app maker's backend-as-a-service and account
 * SDK (DroiCore), which cannot be had. Queries run on the server, so running one answers with a
 * "service unavailable" error and no rows (null).
 */
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiError;

import java.util.List;

public class DroiQuery {
    private DroiQuery() {
    }

    public <T extends DroiObject> List<T> runQuery(DroiError error) {
        NoServer.fail(error);
        return null;
    }

    public int count(DroiError error) {
        NoServer.fail(error);
        return 0;
    }

    /** Takes the query's parts and drops them: nothing would run the query. */
    public static class Builder {
        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder query(Class<? extends DroiObject> type) {
            return this;
        }

        public Builder where(DroiCondition condition) {
            return this;
        }

        public Builder orderBy(String field, boolean ascending) {
            return this;
        }

        public Builder limit(int limit) {
            return this;
        }

        public Builder offset(int offset) {
            return this;
        }

        public DroiQuery build() {
            return new DroiQuery();
        }
    }
}
