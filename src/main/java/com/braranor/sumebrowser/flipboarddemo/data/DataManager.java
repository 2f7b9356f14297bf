package com.braranor.sumebrowser.flipboarddemo.data;

import android.content.Context;

/**
 * The flip tab's handle on its data, one per process; the pages themselves are kept by
 * com.braranor.HomeDataManager.
 */
public class DataManager {
    private static DataManager instance;
    private final Context context;

    private DataManager(Context context) {
        // Holds the application context, so the process-wide instance keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is used; later contexts are ignored.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }
}
