package com.braranor.sumebrowser.core.impl.tabmodel;

/**
 * Another name of {@link TabModelSelector}, kept for its callers.
 */
public interface TabModelManager extends TabModelSelector {
}
