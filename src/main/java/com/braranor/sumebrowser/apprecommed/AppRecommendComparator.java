/*
 * Provides one shared Comparator over AppRecommendInfo objects whose ordering comes entirely from
 * AppRecommendManager.compareApps; the private constructor keeps INSTANCE the only instance, and
 * getInstance returns it.
 */
package com.braranor.sumebrowser.apprecommed;

import java.util.Comparator;

/**
 * Orders recommended apps by delegating to {@link AppRecommendManager}.
 */
final class AppRecommendComparator implements Comparator {
    private static final AppRecommendComparator INSTANCE = new AppRecommendComparator();

    private AppRecommendComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments are cast, so sorting a list that holds anything other than
        // AppRecommendInfo throws ClassCastException.
        return AppRecommendManager.compareApps((AppRecommendInfo)lhs, (AppRecommendInfo)rhs);
    }
}
