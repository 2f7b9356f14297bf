package com.braranor.homeview.newslist.loader;

/**
 * Common parent of the callbacks that hear about news loads (see NewsListContract).
 */
public interface NewsLoadCallback {
}
