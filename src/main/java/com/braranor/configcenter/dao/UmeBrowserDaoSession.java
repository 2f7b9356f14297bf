/*
 * Holds one greenDAO DAO for each of eighteen entity types and ties them all to a single database
 * connection. The constructor looks up each DAO's config in the supplied map, clones it, gives the
 * clone an identity scope of the requested type, builds the DAO on that clone and registers the
 * DAO under its entity class. That registration lets the inherited generic session methods route
 * an entity to its DAO. The cloned configs stay in fields so clear() can later empty every
 * identity-scope cache, and the getters return the same DAO instances for the life of the session.
 */
package com.braranor.configcenter.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class UmeBrowserDaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the DAO configs. Each carries the identity scope that its
     * DAO reads and writes, and clear() reaches those caches only through these fields.
     */
    private final DaoConfig eCommonConfDaoConfig;
    private final DaoConfig eAdScheduleDaoConfig;
    private final DaoConfig eAdContentDaoConfig;
    private final DaoConfig eCoolH5WebDaoConfig;
    private final DaoConfig eTopSiteDaoConfig;
    private final DaoConfig eDroiNewsConfigDaoConfig;
    private final DaoConfig eRulesInfoDaoConfig;
    private final DaoConfig eHomePageViewTypeDaoConfig;
    private final DaoConfig eWeatherConfigDaoConfig;
    private final DaoConfig eSearchEngineDaoConfig;
    private final DaoConfig eOnlineBookDaoConfig;
    private final DaoConfig eHotWordDaoConfig;
    private final DaoConfig eTodayRecommendExtraDaoConfig;
    private final DaoConfig eTodayRecommendDaoConfig;
    private final DaoConfig eContentTabDaoConfig;
    private final DaoConfig eSearchHistoryDaoConfig;
    private final DaoConfig eSuggestAppDaoConfig;
    private final DaoConfig eCoolWebEntityDaoConfig;

    /**
     * Each DAO is built once in the constructor and never replaced, so every getter call returns
     * the same DAO, and that DAO shares this session's caches.
     */
    private final ECommonConfDao eCommonConfDao;
    private final EAdScheduleDao eAdScheduleDao;
    private final EAdContentDao eAdContentDao;
    private final ECoolH5WebDao eCoolH5WebDao;
    private final ETopSiteDao eTopSiteDao;
    private final EDroiNewsConfigDao eDroiNewsConfigDao;
    private final ERulesInfoDao eRulesInfoDao;
    private final EHomePageViewTypeDao eHomePageViewTypeDao;
    private final EWeatherConfigDao eWeatherConfigDao;
    private final ESearchEngineDao eSearchEngineDao;
    private final EOnlineBookDao eOnlineBookDao;
    private final EHotWordDao eHotWordDao;
    private final ETodayRecommendExtraDao eTodayRecommendExtraDao;
    private final ETodayRecommendDao eTodayRecommendDao;
    private final EContentTabDao eContentTabDao;
    private final ESearchHistoryDao eSearchHistoryDao;
    private final ESuggestAppDao eSuggestAppDao;
    private final ECoolWebEntityDao eCoolWebEntityDao;

    /**
     * daoConfigMap must hold an entry for every one of the eighteen DAO classes named below; a
     * missing key makes get return null and the following clone call throw NullPointerException.
     * The steps run in a fixed order: configs first, because each DAO constructor takes its
     * config, then the DAOs, then registration, which needs the finished DAO objects.
     */
    public UmeBrowserDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which keeps it for its own operations.
        super(db);

        // Cloning first keeps the identity scope created on the next line in this session's own
        // copy and leaves the map's entry untouched for any other session built from the same map.
        eCommonConfDaoConfig = daoConfigMap.get(ECommonConfDao.class).clone();
        // type decides the cache kind. With IdentityScopeType.Session, loaded entities are cached
        // by key so repeated loads return the same object; None keeps no cache.
        eCommonConfDaoConfig.initIdentityScope(type);

        eAdScheduleDaoConfig = daoConfigMap.get(EAdScheduleDao.class).clone();
        eAdScheduleDaoConfig.initIdentityScope(type);

        eAdContentDaoConfig = daoConfigMap.get(EAdContentDao.class).clone();
        eAdContentDaoConfig.initIdentityScope(type);

        eCoolH5WebDaoConfig = daoConfigMap.get(ECoolH5WebDao.class).clone();
        eCoolH5WebDaoConfig.initIdentityScope(type);

        eTopSiteDaoConfig = daoConfigMap.get(ETopSiteDao.class).clone();
        eTopSiteDaoConfig.initIdentityScope(type);

        eDroiNewsConfigDaoConfig = daoConfigMap.get(EDroiNewsConfigDao.class).clone();
        eDroiNewsConfigDaoConfig.initIdentityScope(type);

        eRulesInfoDaoConfig = daoConfigMap.get(ERulesInfoDao.class).clone();
        eRulesInfoDaoConfig.initIdentityScope(type);

        eHomePageViewTypeDaoConfig = daoConfigMap.get(EHomePageViewTypeDao.class).clone();
        eHomePageViewTypeDaoConfig.initIdentityScope(type);

        eWeatherConfigDaoConfig = daoConfigMap.get(EWeatherConfigDao.class).clone();
        eWeatherConfigDaoConfig.initIdentityScope(type);

        eSearchEngineDaoConfig = daoConfigMap.get(ESearchEngineDao.class).clone();
        eSearchEngineDaoConfig.initIdentityScope(type);

        eOnlineBookDaoConfig = daoConfigMap.get(EOnlineBookDao.class).clone();
        eOnlineBookDaoConfig.initIdentityScope(type);

        eHotWordDaoConfig = daoConfigMap.get(EHotWordDao.class).clone();
        eHotWordDaoConfig.initIdentityScope(type);

        eTodayRecommendExtraDaoConfig = daoConfigMap.get(ETodayRecommendExtraDao.class).clone();
        eTodayRecommendExtraDaoConfig.initIdentityScope(type);

        eTodayRecommendDaoConfig = daoConfigMap.get(ETodayRecommendDao.class).clone();
        eTodayRecommendDaoConfig.initIdentityScope(type);

        eContentTabDaoConfig = daoConfigMap.get(EContentTabDao.class).clone();
        eContentTabDaoConfig.initIdentityScope(type);

        eSearchHistoryDaoConfig = daoConfigMap.get(ESearchHistoryDao.class).clone();
        eSearchHistoryDaoConfig.initIdentityScope(type);

        eSuggestAppDaoConfig = daoConfigMap.get(ESuggestAppDao.class).clone();
        eSuggestAppDaoConfig.initIdentityScope(type);

        eCoolWebEntityDaoConfig = daoConfigMap.get(ECoolWebEntityDao.class).clone();
        eCoolWebEntityDaoConfig.initIdentityScope(type);

        // Each DAO receives its own config, whose identity scope is already initialized above,
        // plus this session so it can reach back to it.
        eCommonConfDao = new ECommonConfDao(eCommonConfDaoConfig, this);
        eAdScheduleDao = new EAdScheduleDao(eAdScheduleDaoConfig, this);
        eAdContentDao = new EAdContentDao(eAdContentDaoConfig, this);
        eCoolH5WebDao = new ECoolH5WebDao(eCoolH5WebDaoConfig, this);
        eTopSiteDao = new ETopSiteDao(eTopSiteDaoConfig, this);
        eDroiNewsConfigDao = new EDroiNewsConfigDao(eDroiNewsConfigDaoConfig, this);
        eRulesInfoDao = new ERulesInfoDao(eRulesInfoDaoConfig, this);
        eHomePageViewTypeDao = new EHomePageViewTypeDao(eHomePageViewTypeDaoConfig, this);
        eWeatherConfigDao = new EWeatherConfigDao(eWeatherConfigDaoConfig, this);
        eSearchEngineDao = new ESearchEngineDao(eSearchEngineDaoConfig, this);
        eOnlineBookDao = new EOnlineBookDao(eOnlineBookDaoConfig, this);
        eHotWordDao = new EHotWordDao(eHotWordDaoConfig, this);
        eTodayRecommendExtraDao = new ETodayRecommendExtraDao(eTodayRecommendExtraDaoConfig, this);
        eTodayRecommendDao = new ETodayRecommendDao(eTodayRecommendDaoConfig, this);
        eContentTabDao = new EContentTabDao(eContentTabDaoConfig, this);
        eSearchHistoryDao = new ESearchHistoryDao(eSearchHistoryDaoConfig, this);
        eSuggestAppDao = new ESuggestAppDao(eSuggestAppDaoConfig, this);
        eCoolWebEntityDao = new ECoolWebEntityDao(eCoolWebEntityDaoConfig, this);

        // Registration keys each DAO by its entity class, so inherited calls such as insert,
        // update, delete or load on a bare entity can find the matching DAO. Those calls fail for
        // any entity class not registered here.
        registerDao(ECommonConf.class, eCommonConfDao);
        registerDao(EAdSchedule.class, eAdScheduleDao);
        registerDao(EAdContent.class, eAdContentDao);
        registerDao(ECoolH5Web.class, eCoolH5WebDao);
        registerDao(ETopSite.class, eTopSiteDao);
        registerDao(EDroiNewsConfig.class, eDroiNewsConfigDao);
        registerDao(ERulesInfo.class, eRulesInfoDao);
        registerDao(EHomePageViewType.class, eHomePageViewTypeDao);
        registerDao(EWeatherConfig.class, eWeatherConfigDao);
        registerDao(ESearchEngine.class, eSearchEngineDao);
        registerDao(EOnlineBook.class, eOnlineBookDao);
        registerDao(EHotWord.class, eHotWordDao);
        registerDao(ETodayRecommendExtra.class, eTodayRecommendExtraDao);
        registerDao(ETodayRecommend.class, eTodayRecommendDao);
        registerDao(EContentTab.class, eContentTabDao);
        registerDao(ESearchHistory.class, eSearchHistoryDao);
        registerDao(ESuggestApp.class, eSuggestAppDao);
        registerDao(ECoolWebEntity.class, eCoolWebEntityDao);
    }
    
    /**
     * Empties the identity-scope caches of all eighteen configs, so entities loaded before the
     * call are no longer served from memory and later loads build fresh objects from the database.
     * Rows in the database are not touched.
     */
    public void clear() {
        eCommonConfDaoConfig.clearIdentityScope();
        eAdScheduleDaoConfig.clearIdentityScope();
        eAdContentDaoConfig.clearIdentityScope();
        eCoolH5WebDaoConfig.clearIdentityScope();
        eTopSiteDaoConfig.clearIdentityScope();
        eDroiNewsConfigDaoConfig.clearIdentityScope();
        eRulesInfoDaoConfig.clearIdentityScope();
        eHomePageViewTypeDaoConfig.clearIdentityScope();
        eWeatherConfigDaoConfig.clearIdentityScope();
        eSearchEngineDaoConfig.clearIdentityScope();
        eOnlineBookDaoConfig.clearIdentityScope();
        eHotWordDaoConfig.clearIdentityScope();
        eTodayRecommendExtraDaoConfig.clearIdentityScope();
        eTodayRecommendDaoConfig.clearIdentityScope();
        eContentTabDaoConfig.clearIdentityScope();
        eSearchHistoryDaoConfig.clearIdentityScope();
        eSuggestAppDaoConfig.clearIdentityScope();
        eCoolWebEntityDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the fields set in the constructor without creating anything, so callers
     * may fetch a DAO as often as they like and always get the same instance.
     */
    public ECommonConfDao getECommonConfDao() {
        return eCommonConfDao;
    }

    public EAdScheduleDao getEAdScheduleDao() {
        return eAdScheduleDao;
    }

    public EAdContentDao getEAdContentDao() {
        return eAdContentDao;
    }

    public ECoolH5WebDao getECoolH5WebDao() {
        return eCoolH5WebDao;
    }

    public ETopSiteDao getETopSiteDao() {
        return eTopSiteDao;
    }

    public EDroiNewsConfigDao getEDroiNewsConfigDao() {
        return eDroiNewsConfigDao;
    }

    public ERulesInfoDao getERulesInfoDao() {
        return eRulesInfoDao;
    }

    public EHomePageViewTypeDao getEHomePageViewTypeDao() {
        return eHomePageViewTypeDao;
    }

    public EWeatherConfigDao getEWeatherConfigDao() {
        return eWeatherConfigDao;
    }

    public ESearchEngineDao getESearchEngineDao() {
        return eSearchEngineDao;
    }

    public EOnlineBookDao getEOnlineBookDao() {
        return eOnlineBookDao;
    }

    public EHotWordDao getEHotWordDao() {
        return eHotWordDao;
    }

    public ETodayRecommendExtraDao getETodayRecommendExtraDao() {
        return eTodayRecommendExtraDao;
    }

    public ETodayRecommendDao getETodayRecommendDao() {
        return eTodayRecommendDao;
    }

    public EContentTabDao getEContentTabDao() {
        return eContentTabDao;
    }

    public ESearchHistoryDao getESearchHistoryDao() {
        return eSearchHistoryDao;
    }

    public ESuggestAppDao getESuggestAppDao() {
        return eSuggestAppDao;
    }

    public ECoolWebEntityDao getECoolWebEntityDao() {
        return eCoolWebEntityDao;
    }

}
