package com.braranor.commontools.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A list of observers that may be added or removed while the list is being iterated. An observer
 * added during an iteration is not visited by it; one removed during an iteration is not visited
 * afterwards. Each observer is held once. Not thread safe: use it from one thread.
 */
public class ObserverList<E> implements Iterable<E> {
    private final List<E> mObservers = new ArrayList<E>();
    /**
     * Number of live iterators; while above zero, removals null their slot instead of shifting the
     * list.
     */
    private int mIterationDepth = 0;
    /**
     * Set when null slots exist that compactIfNeeded must drop.
     */
    private boolean mNeedsCompact = false;

    /**
     * @return false if the observer is null or already in the list.
     */
    public boolean addObserver(E observer) {
        // Refusing duplicates keeps each observer visited once per pass.
        if (observer == null || mObservers.contains(observer)) {
            return false;
        }
        // Appended past any running iterator's end marker, so those iterators skip it.
        return mObservers.add(observer);
    }

    /**
     * @return false if the observer is null or not in the list.
     */
    public boolean removeObserver(E observer) {
        if (observer == null) {
            return false;
        }
        int index = mObservers.indexOf(observer);
        if (index == -1) {
            return false;
        }
        if (mIterationDepth == 0) {
            mObservers.remove(index);
        } else {
            // While iterating, the slot is only emptied so running iterators keep their indexes.
            mObservers.set(index, null);
            mNeedsCompact = true;
        }
        return true;
    }

    public void clear() {
        if (mIterationDepth == 0) {
            mObservers.clear();
            return;
        }
        // Nulls every slot instead, so iterators in progress visit no further observers.
        for (int i = 0; i < mObservers.size(); i++) {
            mObservers.set(i, null);
        }
        mNeedsCompact = true;
    }

    @Override
    public Iterator<E> iterator() {
        return new ObserverListIterator();
    }

    private void compactIfNeeded() {
        if (mIterationDepth == 0 && mNeedsCompact) {
            // Walks backward so removing index i does not shift entries not yet checked.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                if (mObservers.get(i) == null) {
                    mObservers.remove(i);
                }
            }
            mNeedsCompact = false;
        }
    }

    private class ObserverListIterator implements Iterator<E> {
        /**
         * Size at creation: observers added later lie beyond it and are not visited.
         */
        private final int mListEndMarker;
        private int mIndex = 0;
        private boolean mIsExhausted = false;

        ObserverListIterator() {
            // Held until hasNext returns false or next throws; an iterator must be run to the end,
            // or removals keep nulling and the list never compacts.
            mIterationDepth++;
            mListEndMarker = mObservers.size();
        }

        @Override
        public boolean hasNext() {
            int lookupIndex = mIndex;
            // Looks ahead without moving mIndex, so hasNext can be called repeatedly.
            while (lookupIndex < mListEndMarker && mObservers.get(lookupIndex) == null) {
                lookupIndex++;
            }
            if (lookupIndex < mListEndMarker) {
                return true;
            }
            // The iteration is over: release this iterator's hold on the list once.
            if (!mIsExhausted) {
                mIsExhausted = true;
                mIterationDepth--;
                compactIfNeeded();
            }
            return false;
        }

        @Override
        public E next() {
            while (mIndex < mListEndMarker && mObservers.get(mIndex) == null) {
                mIndex++;
            }
            if (mIndex < mListEndMarker) {
                return mObservers.get(mIndex++);
            }
            // Same single release as in hasNext, for callers that call next without hasNext.
            if (!mIsExhausted) {
                mIsExhausted = true;
                mIterationDepth--;
                compactIfNeeded();
            }
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            // Removal goes through removeObserver instead.
            throw new UnsupportedOperationException();
        }
    }
}
