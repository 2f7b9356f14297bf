package com.ixvirex.sdk.news.picker;

import java.util.Map;

/**
 * Weighted selection over names.
 */
public interface Picker<NAMET> {
    /**
     * Pick one name randomly
     */
    public NAMET pick();

    /**
     * Distribute items with given count
     */
    public Map<NAMET, CountPriority> distribute(int totalCount);
}
