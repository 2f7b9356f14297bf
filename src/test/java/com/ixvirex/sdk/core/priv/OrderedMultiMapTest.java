package com.ixvirex.sdk.core.priv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class OrderedMultiMapTest {

    private static List<String> flatten(OrderedMultiMap<String, Integer> map) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : map.getEntries()) {
            out.add(e.getKey() + "=" + e.getValue());
        }
        return out;
    }

    @Test
    public void keepsEveryPutInOrderAndRemovesAllValuesOfAKey() {
        OrderedMultiMap<String, Integer> map = OrderedMultiMap.create();
        map.put("a", 1);
        map.put("b", 2);
        map.put("a", 3);
        map.put("a", 3);

        assertEquals(Arrays.asList("a=1", "b=2", "a=3", "a=3"), flatten(map));
        assertEquals(Arrays.asList(1, 3, 3), map.getValues("a"));

        map.removeKey("a");
        assertEquals(Arrays.asList("b=2"), flatten(map));
        assertFalse(map.containsKey("a"));
        assertNull(map.getValues("a"));
        assertTrue(map.containsKey("b"));
    }

    @Test
    public void copyHasItsOwnEntries() {
        OrderedMultiMap<String, Integer> source = OrderedMultiMap.create();
        source.put("a", 1);
        source.put("b", 2);

        OrderedMultiMap<String, Integer> copy = OrderedMultiMap.copy(source);
        assertEquals(flatten(source), flatten(copy));

        copy.removeKey("a");
        copy.put("c", 3);
        copy.put("b", 4);
        assertEquals(Arrays.asList("a=1", "b=2"), flatten(source));
        assertEquals(Arrays.asList(2), source.getValues("b"));
        assertTrue(source.containsKey("a"));
        assertFalse(source.containsKey("c"));
    }
}
