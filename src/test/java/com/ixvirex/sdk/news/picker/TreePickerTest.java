package com.ixvirex.sdk.news.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TreePickerTest {

    @Test
    public void eachNameCoversAStretchOfTheTreeAsLongAsItsWeight() {
        // names n1..n9 with weights 1..9, plus three zero-weight names (counts 1..3)
        Map<String, Float> source = new HashMap<>();
        float total = 0;
        for (int w = 1; w <= 9; w++) {
            // 40 + w decodes to count 4 and weight w, so total = 1 + … + 9 = 45.
            source.put("n" + w, 40f + w);
            total += w;
        }
        for (int c = 1; c <= 3; c++) {
            // Weight-0 names must cover no stretch: hits ends with 9 keys, not 12.
            source.put("zero" + c, 10f * c);
        }
        TreePicker<String> picker = new TreePicker<>(source);

        assertEquals(total, picker.root.weight, 0f);
        // probe the middle of every unit step of [0, total]
        Map<String, Integer> hits = new HashMap<>();
        for (int i = 0; i < (int) total; i++) {
            // Probing at i + 0.5 stays off the borders between stretches.
            TreeNode<String, WeightedItem> leaf = picker.root.find(i + 0.5f);
            assertNotNull(leaf);
            hits.put(leaf.key, hits.containsKey(leaf.key) ? hits.get(leaf.key) + 1 : 1);
        }
        for (int w = 1; w <= 9; w++) {
            assertEquals("n" + w, Integer.valueOf(w), hits.get("n" + w));
        }
        assertEquals(9, hits.size());
        assertNotNull(picker.pick());
    }
}
