/*
 * Stores key/value pairs in insertion order while allowing repeated keys, alongside a per-key list
 * of values for lookup. put appends to both structures, and removeKey and clear empty both, which
 * keeps them in step. getEntries and getValues hand out the internal lists, so edits made through
 * them reach only one structure.
 */
package com.ixvirex.sdk.core.priv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class OrderedMultiMap<K, V> {
    class Entry<K, V> implements java.util.Map.Entry<K, V> {

        private final K key;
        private V value;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        /**
         * Changes only this entry; the value kept in the key's index list stays as it was.
         */
        public V setValue(V value) {
            V oldValue = this.value;
            this.value = value;
            return oldValue;
        }
    }

    private LinkedList<java.util.Map.Entry<K, V>> entries;
    private HashMap<K, LinkedList<V>> keyIndex;

    protected OrderedMultiMap() {
        entries = new LinkedList<java.util.Map.Entry<K, V>>();
        keyIndex = new HashMap<K, LinkedList<V>>();
    }

    public static <K, V> OrderedMultiMap<K, V> create() {
        return new OrderedMultiMap<K, V>();
    }

    public void removeKey(K key) {
        keyIndex.remove(key);
        // Matches are gathered first and removed afterwards because removing from entries inside
        // the for-each would throw ConcurrentModificationException.
        ArrayList<java.util.Map.Entry<K, V>> temp = new ArrayList<java.util.Map.Entry<K, V>>();
        for (java.util.Map.Entry<K, V> entry : entries) {
            if (entry.getKey().equals(key)) {
                temp.add(entry);
            }
        }
        entries.removeAll(temp);
    }

    /**
     * Repeated keys share one index list: put("a", 1) then put("a", 2) gives getValues("a") = [1,
     * 2] and two separate entries.
     */
    public void put(K key, V value) {
        java.util.Map.Entry<K, V> entry = new Entry<K, V>(key, value);
        LinkedList<V> list = keyIndex.get(key);

        if (list == null) {
            list = new LinkedList<V>();
            keyIndex.put(key, list);
        }
        list.add(value);

        entries.add(entry);
    }

    public void clear() {
        keyIndex.clear();
        entries.clear();
    }

    public boolean containsKey(K key) {
        return keyIndex.containsKey(key);
    }

    public List<java.util.Map.Entry<K, V>> getEntries() {
        return entries;
    }

    // Returns the internal list held for the key, or null if the key is absent
    public List<V> getValues(K key) {
        return keyIndex.get(key);
    }

    public static <K, V> OrderedMultiMap<K, V> copy(OrderedMultiMap<K, V> source) {
        OrderedMultiMap<K, V> d = create();
        // The list is new but holds the same Entry objects, so setValue on an entry of one map
        // shows in the other.
        d.entries = new LinkedList<java.util.Map.Entry<K, V>>(source.entries);
        // Each key gets its own copy of the value list, so a put on either map leaves the other.
        for (java.util.Map.Entry<K, LinkedList<V>> e : source.keyIndex.entrySet()) {
            d.keyIndex.put(e.getKey(), new LinkedList<V>(e.getValue()));
        }
        return d;
    }
}
