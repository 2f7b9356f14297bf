package com.braranor.sumebrowser.dao;

import java.util.Map;

import com.braranor.sumebrowser.apprecommed.AppRecommendInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppDaoSession extends AbstractDaoSession {

    private final DaoConfig appDBInfoDaoConfig;
    private final AppDBInfoDao appDBInfoDao;

    public AppDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The config is cloned so this session gets an identity scope of its own. The map must
        // hold an entry for AppDBInfoDao.
        appDBInfoDaoConfig = daoConfigMap.get(AppDBInfoDao.class).clone();
        appDBInfoDaoConfig.initIdentityScope(type);
        appDBInfoDao = new AppDBInfoDao(appDBInfoDaoConfig, this);
        registerDao(AppRecommendInfo.class, appDBInfoDao);
    }

    /**
     * Empties the identity scope's cached entities for this session only.
     */
    public void clear() {
        appDBInfoDaoConfig.clearIdentityScope();
    }

    public AppDBInfoDao getAppDBInfoDao() {
        return appDBInfoDao;
    }
}
