package com.ixvirex.sdk.news.picker;

import java.util.Map;

/**
 * Over ten sources uses the tree picker, otherwise the linear list.
 */
public class PickerFactory {

    /**
     * Create picker; large sources use a tree, small ones a list
     */
    public static <NAMET> Picker<NAMET> create(Map<NAMET, Float> source) {
        return source.size() > 10 ? new TreePicker<NAMET>(source) : new ListPicker<NAMET>(source);
    }
}
