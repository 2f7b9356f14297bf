package com.braranor.sumebrowser.core.impl.tabmodel;

/**
 * Another name of {@link TabModelSelector}, kept for its callers.
 */
public interface TabModel2 extends TabModelSelector {
}
