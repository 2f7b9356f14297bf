package com.ixvirex.sdk.news.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ListPickerTest {

    @Test
    public void picksOnlyByWeightNeverByTheCountInTheTensDigit() {
        // 20 decodes to count 2, weight 0; 1 and 13 decode to weights 1 and 3
        Map<String, Float> source = new HashMap<>();
        source.put("light", 1f);
        source.put("none", 20f);
        source.put("heavy", 13f);
        // Each value packs count × 10 + weight. "none" has the largest value but weight 0, so it
        // must never be drawn.
        Picker<String> picker = new ListPicker<>(source);

        Map<String, Integer> picks = new HashMap<>();
        // With shares 1/4 and 3/4, light expects about 500 of 2000 draws, so zero or heavy ≤ light
        // would not happen by chance.
        for (int i = 0; i < 2000; i++) {
            String name = picker.pick();
            picks.put(name, picks.containsKey(name) ? picks.get(name) + 1 : 1);
        }

        assertFalse(picks.containsKey("none"));
        assertTrue(picks.get("light") > 0);
        assertTrue(picks.get("heavy") > picks.get("light"));
    }

    @Test
    public void distributeSplitsTheTotalByWeightAndKeepsTheCountAsPriority() {
        // weights 1, 2, 1 (shares .25, .5, .25) with counts 1, 2, 3
        Map<String, Float> source = new HashMap<>();
        source.put("a", 11f);
        source.put("b", 22f);
        source.put("c", 31f);

        // Total 10 by shares: a 2.5, b 5, c 2.5.
        Map<String, CountPriority> result = new ListPicker<>(source).distribute(10);

        assertEquals(5, (int) result.get("b").count);
        assertEquals(2, (int) result.get("b").priority);
        assertEquals(1, (int) result.get("a").priority);
        assertEquals(3, (int) result.get("c").priority);
        // the two 2.5 shares round one up and one down, so the total is kept
        int a = result.get("a").count;
        int c = result.get("c").count;
        assertEquals(5, a + c);
        // Either a or c may take the extra unit.
        assertTrue(a == 2 || a == 3);
    }
}
