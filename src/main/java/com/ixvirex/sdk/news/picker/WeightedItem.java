/*
 * Mutable pair of a decoded weight and count; copy and clone both return a new item that holds the
 * same boxed values.
 */
package com.ixvirex.sdk.news.picker;

public class WeightedItem {
    public Float weight;
    public Integer count;

    public WeightedItem(Float weight, Integer count) {
        this.weight = weight;
        this.count = count;
    }

    public WeightedItem copy() {
        return new WeightedItem(this.weight, this.count);
    }

    @Override
    public Object clone() {
        return copy();
    }
}
