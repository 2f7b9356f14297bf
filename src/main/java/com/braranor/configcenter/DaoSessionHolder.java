/*
 * Stores the DAO session given to its package-private constructor in a private field and exposes
 * no accessor.
 */
package com.braranor.configcenter;

import com.braranor.configcenter.dao.UmeBrowserDaoSession;

/**
 * Holds the daoSession.
 */
public class DaoSessionHolder {
    private UmeBrowserDaoSession daoSession;

    DaoSessionHolder(UmeBrowserDaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
