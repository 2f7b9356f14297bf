package com.braranor.sumebrowser.core.impl.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide source of tab ids. The next id is kept in the default SharedPreferences, so ids
 * keep rising across restarts.
 */
public class TabIdManager {
    public static final String NEXT_ID_KEY =
            "org.chromium.chrome.browser.tab.TabIdManager.NEXT_ID";

    private static TabIdManager instance;
    private static final Object instanceLock = new Object();

    private final AtomicInteger nextId = new AtomicInteger();
    private final Context context;

    private TabIdManager(Context context) {
        this.context = context;
        nextId.set(PreferenceManager.getDefaultSharedPreferences(this.context)
                .getInt(NEXT_ID_KEY, 0));
    }

    /**
     * Only the first context passed is kept. Later contexts are ignored.
     */
    public static TabIdManager getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new TabIdManager(context);
            }
        }
        return instance;
    }

    /**
     * 分配一个唯一的Tab Id
     * Allocates a new unique Tab id, or keeps the given one if it is valid.
     *
     * @return The Tab id.
     */
    public final int allocateId(int id) {
        // With nextId 5, allocateId(-1) returns 5 and leaves nextId at 6. allocateId(9) returns 9
        // and moves nextId to 10. allocateId(3) returns 3 and leaves nextId unchanged.
        if (id == Tab.INVALID_ID) {
            id = nextId.getAndIncrement();
        }
        updateNextId(id + 1);
        return id;
    }

    /**
     * 主要是新打开一个Tab，或者恢复的时候，将保存的ID传进来，更新nextId
     * Updates the unique Tab ID generator to assume that all numbers smaller than {@code id} have
     * already been used.
     *
     * @param id An id value that certainly has not been used.
     */
    public final void updateNextId(int id) {
        // Never lowers nextId. An equal value still triggers an asynchronous write through apply.
        int upgradeValue = id - nextId.get();
        if (upgradeValue >= 0) {
            nextId.addAndGet(upgradeValue);
            persist();
        }
    }

    private void persist() {
        SharedPreferences.Editor edit =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(NEXT_ID_KEY, nextId.get());
        edit.apply();
    }
}
