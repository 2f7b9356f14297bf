/*
 * Package-private contract for any object that can be asked to load a URL string.
 */
package com.braranor.selfspread;

interface UrlLoader {
    void loadUrl(String url);
}
