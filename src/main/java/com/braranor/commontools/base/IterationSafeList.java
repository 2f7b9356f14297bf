package com.braranor.commontools.base;

/**
 * An ObserverList under add/remove names.
 */
public class IterationSafeList<E> extends ObserverList<E> {

    /**
     * Same rules as addObserver: null and duplicates are refused.
     */
    public boolean add(E item) {
        return addObserver(item);
    }

    public boolean remove(E item) {
        return removeObserver(item);
    }
}
