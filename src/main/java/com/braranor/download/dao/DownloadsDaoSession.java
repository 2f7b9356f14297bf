/*
 * Holds one DAO per entity for a single greenDAO session over the download database. Each DAO is
 * built from its own copy of the master's config, so its identity cache belongs to this session
 * alone. registerDao() routes generic session calls on EDownloadInfo and EWallpaper objects to the
 * matching DAO.
 */
package com.braranor.download.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownloadsDaoSession extends AbstractDaoSession {
    private final DaoConfig eDownloadInfoDaoConfig;
    private final EDownloadInfoDao eDownloadInfoDao;
    private final DaoConfig eWallpaperDaoConfig;
    private final EWallpaperDao eWallpaperDao;

    public DownloadsDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the master's shared config; if the master
        // never registered the class, get() returns null and this line throws a
        // NullPointerException.
        eDownloadInfoDaoConfig = daoConfigMap.get(EDownloadInfoDao.class).clone();
        eDownloadInfoDaoConfig.initIdentityScope(type);

        eWallpaperDaoConfig = daoConfigMap.get(EWallpaperDao.class).clone();
        eWallpaperDaoConfig.initIdentityScope(type);

        eDownloadInfoDao = new EDownloadInfoDao(eDownloadInfoDaoConfig, this);
        eWallpaperDao = new EWallpaperDao(eWallpaperDaoConfig, this);

        registerDao(EDownloadInfo.class, eDownloadInfoDao);
        registerDao(EWallpaper.class, eWallpaperDao);
    }

    /**
     * Empties both identity caches, so later loads read rows from the database instead of
     * returning cached objects.
     */
    public void clear(){
        eDownloadInfoDaoConfig.clearIdentityScope();
        eWallpaperDaoConfig.clearIdentityScope();
    }

    public EDownloadInfoDao getEDownloadInfoDao(){
        return eDownloadInfoDao;
    }

    public EWallpaperDao getEWallpaperDao(){
        return eWallpaperDao;
    }
}
