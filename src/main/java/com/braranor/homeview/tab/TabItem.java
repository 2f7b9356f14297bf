/*
 * Contract for one home-page tab: lifecycle, night and image-block modes, active state, refresh,
 * and building its view around a TabEventListener.
 */
package com.braranor.homeview.tab;

import android.view.View;

import com.braranor.sumebrowser.core.impl.ISettingsModel;

public interface TabItem {
    void resume();
    void reset();
    void onShown();
    void clear();
    boolean isAtTop();
    void release();
    void setNightMode(boolean nightMode);
    void refresh();
    void setImageBlockMode(ISettingsModel.BlockImageMode mode);
    View createView(TabEventListener tabEventListener, boolean local);
    void setCallTopPositionedNews(boolean called);
    void setActive(boolean active);
}
