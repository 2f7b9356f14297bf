/*
 * Keeps one shared instance that opens the "common-conf-db" database, creates a single DAO session
 * from it, and builds every repository and helper on that same session. init must run before the
 * getters are used. Until then, the checked getters throw IllegalStateException and the unchecked
 * ones return null. release clears the session and closes the database underneath it.
 */
package com.braranor.configcenter;

import android.content.Context;

import com.braranor.configcenter.store.UpdateChecker;
import com.braranor.configcenter.dao.DaoAccessHelper;
import com.braranor.configcenter.dao.UmeBrowserDaoMaster;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;

public class ConfigCenterManager {

    /**
     * Created on the first getInstance call and never reset by this class, so every caller shares
     * the same repositories.
     */
    private static ConfigCenterManager instance;

    private UmeBrowserDaoMaster daoMaster;
    /**
     * The one session passed to all repositories, so they share its identity cache and database
     * connection.
     */
    private UmeBrowserDaoSession daoSession;

    private UpdateChecker configStore;
    private TopSiteRepository menuConfigHandler;
    private DroiNewsConfigRepository newsConfigHandler;
    private WeatherRepository weatherConfigHandler;
    private DaoSessionHolder todayConfigHandler;
    private DaoSessionWrapper contentConfigHandler;
    private ContentTabRepository tabConfigHandler;
    private SearchRepository gameConfigHandler;
    private SearchEngineRepository searchConfigHandler;
    private TodayRecommendRepository defsearchRepository;
    private AdContentRepository adcontentRepository;
    private OnlineBookRepository onlinebookRepository;
    private HomePageViewTypeRepository homepageViewtypeRepository;
    private SuggestAppRepository suggestAppRepository;
    private AdScheduleFacedWrapper adScheduleFacedWrapper;

    private ConfigCenterManager() {
    }

    public static ConfigCenterManager getInstance() {
        if (instance == null) {
            instance = new ConfigCenterManager();
        }
        return instance;
    }

    /**
     * Order matters here: the database is opened first, then the session, then the repositories
     * that depend on it. Calling init a second time builds a new session and new repositories,
     * while references obtained earlier still point at the old ones.
     */
    public void init(Context context) {
        try {
            daoMaster = new UmeBrowserDaoMaster(new DaoAccessHelper(context, "common-conf-db").getWritableDatabase());
        } catch (Exception e) {
            // If opening fails, the stack trace is printed, the database file is deleted, and the
            // database is opened once more from empty. If that second attempt also throws, the
            // exception leaves init and no session or repository is created.
            e.printStackTrace();
            // Database could not be opened: drop it and recreate from scratch
            context.deleteDatabase("common-conf-db");
            daoMaster = new UmeBrowserDaoMaster(new DaoAccessHelper(context, "common-conf-db").getWritableDatabase());
        }
        daoSession = daoMaster.newSession();
        configStore = new UpdateChecker(context, daoSession);
        menuConfigHandler = new TopSiteRepository(daoSession);
        newsConfigHandler = new DroiNewsConfigRepository(daoSession);
        weatherConfigHandler = new WeatherRepository(daoSession);
        todayConfigHandler = new DaoSessionHolder(daoSession);
        contentConfigHandler = new DaoSessionWrapper(daoSession);
        tabConfigHandler = new ContentTabRepository(daoSession);
        gameConfigHandler = new SearchRepository(daoSession);
        searchConfigHandler = new SearchEngineRepository(daoSession);
        defsearchRepository = new TodayRecommendRepository(daoSession);
        adcontentRepository = new AdContentRepository(daoSession);
        homepageViewtypeRepository = new HomePageViewTypeRepository(daoSession);
        // This must come after adcontentRepository is assigned, otherwise the weather repository
        // would receive null.
        weatherConfigHandler.setAdContentRepository(adcontentRepository);
        onlinebookRepository = new OnlineBookRepository(daoSession);
        suggestAppRepository = new SuggestAppRepository(daoSession);
        adScheduleFacedWrapper = new AdScheduleFacedWrapper(daoSession);
    }

    /**
     * daoSession is set only after daoMaster, so a non-null session means daoMaster is also set.
     * Before init, this does nothing.
     */
    public void release() {
        if (daoSession != null) {
            daoSession.clear();
            daoMaster.getDatabase().close();
        }
    }

    /**
     * Each checked getter throws IllegalStateException while its repository is null, which is the
     * case only before init has finished. The getter name need not match the type it returns. For
     * example, getConfigItemHandler returns the TopSiteRepository.
     */
    public TopSiteRepository getConfigItemHandler() {
        if (menuConfigHandler == null) {
            throw new IllegalStateException("handler not initialized yet!!!");
        }
        return menuConfigHandler;
    }

    public DroiNewsConfigRepository getConfigGroupHandler() {
        if (newsConfigHandler == null) {
            throw new IllegalStateException("handler not initialized yet!!!");
        }
        return newsConfigHandler;
    }

    public DaoSessionHolder getAppConfigHandler() {
        if (todayConfigHandler == null) {
            throw new IllegalStateException("handler not initialized yet!!!");
        }
        return todayConfigHandler;
    }

    public WeatherRepository getConfigSyncHandler() {
        if (weatherConfigHandler == null) {
            throw new IllegalStateException("handler not initialized yet!!!");
        }
        return weatherConfigHandler;
    }

    public ContentTabRepository getDeviceConfigHandler() {
        if (tabConfigHandler == null) {
            throw new IllegalStateException("handler not initialized yet!!!");
        }
        return tabConfigHandler;
    }

    public SearchRepository getHostConfigHandler() {
        if (gameConfigHandler == null) {
            throw new IllegalStateException("handler not initialized yet!!!");
        }
        return gameConfigHandler;
    }

    public DaoSessionWrapper getUrlConfigHandler() {
        if (contentConfigHandler == null) {
            throw new IllegalStateException("handler not initialized yet!!!");
        }
        return contentConfigHandler;
    }

    public SearchEngineRepository getLogConfigHandler() {
        if (searchConfigHandler == null) {
            throw new IllegalStateException("handler not initialized yet!!!");
        }
        return searchConfigHandler;
    }

    /**
     * This returns the SuggestAppRepository, not the menu handler field.
     */
    public SuggestAppRepository getMenuConfigHandler() {
        if (suggestAppRepository == null) {
            throw new IllegalStateException("handler not initialized yet!!!");
        }
        return suggestAppRepository;
    }

    public TodayRecommendRepository getNotifyConfigHandler() {
        if (defsearchRepository == null) {
            throw new IllegalStateException("handler not initialized yet!!!");
        }
        return defsearchRepository;
    }

    /**
     * Unlike the checked getters above, this and the getters below return null when called before
     * init.
     */
    public AdScheduleFacedWrapper getAdScheduleWrapper() {
        return adScheduleFacedWrapper;
    }

    public AdContentRepository getAdConfigHandler(){
        return adcontentRepository;
    }

    public OnlineBookRepository getTabConfigHandler(){
        return onlinebookRepository;
    }
    public HomePageViewTypeRepository getFeatureConfigHandler(){
        return homepageViewtypeRepository;
    }
    public UpdateChecker getConfigStore() {
        return configStore;
    }
}
