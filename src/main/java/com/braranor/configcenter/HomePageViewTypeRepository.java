/*
 * Reads home page display settings from the single row with primary key 1, loading it again on
 * each call.
 */
package com.braranor.configcenter;

import com.braranor.configcenter.dao.EHomePageViewType;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;

public class HomePageViewTypeRepository {
    private UmeBrowserDaoSession daoSession;

    HomePageViewTypeRepository(UmeBrowserDaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public boolean isCmccPageShown() {
        EHomePageViewType hpViewType = daoSession.getEHomePageViewTypeDao().load(1L);
        // With no stored row, the page flag defaults to false and getHomePageUrl falls back to a
        // built-in default URL.
        if (null == hpViewType) {
            return false;
        }
        return hpViewType.isShowCmccPage();
    }

    public String getHomePageUrl() {
        EHomePageViewType pageUrl = daoSession.getEHomePageViewTypeDao().load(1L);
        return null == pageUrl ? "http://go.10086.cn/rd/go/dh/" : pageUrl.getUrl();
    }
}
