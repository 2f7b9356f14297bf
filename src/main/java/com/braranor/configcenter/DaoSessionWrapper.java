/*
 * Keeps the DAO session passed to its package-private constructor in a private field with no
 * accessor.
 */
package com.braranor.configcenter;

import com.braranor.configcenter.dao.UmeBrowserDaoSession;

/**
 * Holds the daoSession.
 */

public class DaoSessionWrapper {
    private UmeBrowserDaoSession daoSession;

    DaoSessionWrapper(UmeBrowserDaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
