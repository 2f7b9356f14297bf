/*
 * Base for weighted pickers. Each source float is decoded into a weight and a count, the weights
 * are summed, and distribute splits a requested total across the names in proportion to weight.
 */
package com.ixvirex.sdk.news.picker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

abstract class AbstractWeightedPicker<NAMET> implements Picker<NAMET> {
    protected Map<NAMET, WeightedItem> items;
    protected float totalWeight = 0;

    public AbstractWeightedPicker(Map<NAMET, Float> source) {
        ArrayList<NAMET> names = new ArrayList<>(source.keySet());
        items = new HashMap<>();
        //Build the raw item list
        for (int i = 0; i < names.size(); i ++) {
            WeightedItem item = toWeightedItem(source.get(names.get(i)));
            items.put(names.get(i), item);
            totalWeight += item.weight;
        }
    }

    // tens digit is the count, the remainder is the weight
    protected WeightedItem toWeightedItem(Float float1) {
        // Example: 23.5 gives count 2 and weight 3.5, while 123 gives count 12 and weight 3.
        Integer count = (int) (float1/10);
        Float   weight = float1 - count* 10 ;
       return new WeightedItem(weight,count);
    }

    @Override
    public Map<NAMET, CountPriority> distribute(int totalCount) {
        // One threshold is drawn per call and shared by all entries, so the HashMap iteration
        // order decides which names get the extra units.
        float threshold = (float) Math.random();
        ArrayList<Map.Entry<NAMET, WeightedItem>> array = new ArrayList<>(items.entrySet());
        Map<NAMET,CountPriority> result = new HashMap<>();
        // fractional parts add up until they reach the random threshold, then one more is given
        float carry = 0;
        for (int i = 0; i < array.size(); i++) {
            // Example: weights 1 and 3, total 10, threshold 0.4 give shares 2.5 and 7.5; a carry
            // of 0.5 lifts the first to 3 and drops to -0.5, and the second brings the carry back
            // to 0 and stays at 7.
            float weight = array.get(i).getValue().weight / totalWeight;
            int count = array.get(i).getValue().count;

            int addition = (int) (totalCount * weight);
            carry += totalCount * weight - addition;

            if (carry >= threshold) {
                addition += 1;
                carry -= 1;
            }

            result.put(array.get(i).getKey(), new CountPriority(addition,count));
        }

        return result;
    }
}
