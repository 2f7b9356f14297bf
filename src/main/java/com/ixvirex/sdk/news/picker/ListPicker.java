/*
 * Picks a name with probability proportional to its weight. It walks a fixed list of entries and
 * subtracts each weight from a random point in the range from 0 up to totalWeight.
 */
package com.ixvirex.sdk.news.picker;

import java.util.ArrayList;
import java.util.Map;

public class ListPicker<NAMET> extends AbstractWeightedPicker<NAMET> {
    protected ArrayList<Map.Entry<NAMET, WeightedItem>> entries;

    public ListPicker(Map<NAMET, Float> source) {
        super(source);
        // The snapshot is taken once, so every pick walks the entries in the same order.
        entries = new ArrayList<>(items.entrySet());
    }

    /**
     * Pick one
     */
    @Override
    public NAMET pick() {
        float carry = (float) (Math.random() * totalWeight);
        for (int i  = 0; i < entries.size(); i++) {
            carry -= entries.get(i).getValue().weight;
            if (carry <= 0) {
                return entries.get(i).getKey();
            }

        }

        //should never go here
        return entries.get(entries.size() - 1).getKey();
    }
}
