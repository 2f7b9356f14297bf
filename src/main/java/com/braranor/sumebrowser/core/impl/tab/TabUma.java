package com.braranor.sumebrowser.core.impl.tab;

/**
 * How a Tab came to life; the Tab factory methods pass it to the constructor.
 */
public class TabUma {
    public enum TabCreationState {
        LIVE_IN_FOREGROUND,
        LIVE_IN_BACKGROUND,
        FROZEN_ON_RESTORE,
        FROZEN_FOR_LAZY_LOAD
    }
}
