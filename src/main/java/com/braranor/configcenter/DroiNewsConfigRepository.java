/*
 * Reads the news configuration as a single row stored under primary key 1. The null check returns
 * null when that row is absent, the same result as returning the load directly.
 */
package com.braranor.configcenter;

import com.braranor.configcenter.dao.EDroiNewsConfig;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;

public class DroiNewsConfigRepository {
    private UmeBrowserDaoSession daoSession;

    DroiNewsConfigRepository(UmeBrowserDaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * 获取详细配置信息, 主键固定为1
     *
     * @return 没有记录时返回null
     */
    public EDroiNewsConfig getDroiNewsConfig() {
        EDroiNewsConfig config = daoSession.getEDroiNewsConfigDao().load(1L);
        if (config == null) {
            return null;
        }
        return config;
    }
}
