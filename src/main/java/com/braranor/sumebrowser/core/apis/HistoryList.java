package com.braranor.sumebrowser.core.apis;

/**
 * Back/forward list of a web view. The engines do not fill it yet (they return null).
 */
public interface HistoryList {
}
