/*
 * Pairs a count with a priority; distribute fills count with each name's share and priority with
 * the decoded count.
 */
package com.ixvirex.sdk.news.picker;

public class CountPriority {
    public Integer count;
    public Integer priority;

    public CountPriority(Integer count, Integer priority) {
        this.count = count;
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "count==>" + count + "\n"
                + "priority==>" + priority;
    }
}
