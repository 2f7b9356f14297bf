/*
 * Declares one operation that maps an item of type T to an int index.
 */
package com.braranor.homeview.newslist.adapter;

public interface ItemIndexer<T> {
    int indexOf(T item);
}
