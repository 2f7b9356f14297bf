/*
 * Builds a TabItem for a context from a title and id.
 */
package com.braranor.homeview.tab;

import android.content.Context;

public interface TabFactory {
    TabItem createTab(Context context, String title, String id);
}
