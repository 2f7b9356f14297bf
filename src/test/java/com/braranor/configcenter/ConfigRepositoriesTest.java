package com.braranor.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.configcenter.dao.DaoAccessHelper;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.EAdSchedule;
import com.braranor.configcenter.dao.EHotWord;
import com.braranor.configcenter.dao.ESearchEngine;
import com.braranor.configcenter.dao.ESearchHistory;
import com.braranor.configcenter.dao.ESuggestApp;
import com.braranor.configcenter.dao.ETodayRecommend;
import com.braranor.configcenter.dao.ETodayRecommendExtra;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.configcenter.dao.EWeatherConfig;
import com.braranor.configcenter.dao.UmeBrowserDaoMaster;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigRepositoriesTest {
    private static final long DAY = 24L * 3600 * 1000;

    private Context context;
    private UmeBrowserDaoMaster master;
    private UmeBrowserDaoSession session;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        master = new UmeBrowserDaoMaster(new DaoAccessHelper(context, "repo-test-db").getWritableDatabase());
        session = master.newSession();
    }

    @After
    public void tearDown() {
        master.getDatabase().close();
    }

    @Test
    public void initOpensConfigDatabaseEvenOverACorruptFile() throws Exception {
        File db = context.getDatabasePath("common-conf-db");
        db.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write("not a database".getBytes("UTF-8"));
        }
        ConfigCenterManager manager = ConfigCenterManager.getInstance();
        manager.init(context);
        try {
            manager.getHostConfigHandler().saveSearchHistory(new ESearchHistory(null, "kept", "", 0));
            assertEquals("kept", manager.getHostConfigHandler().getSearchHistories().get(0).getTitle());
            assertTrue(manager.getConfigItemHandler().getAllTopSites().isEmpty());
        } finally {
            manager.release();
        }
    }

    @Test
    public void searchHistoryAddsOncePerTitleNewestFirstAndClears() throws Exception {
        SearchRepository repo = new SearchRepository(session);
        repo.saveSearchHistory(new ESearchHistory(null, "a", "", 0));
        Thread.sleep(5);
        repo.saveSearchHistory(new ESearchHistory(null, "b", "", 0));
        Thread.sleep(5);
        repo.saveSearchHistory(new ESearchHistory(null, "a", "", 0));
        List<ESearchHistory> list = repo.getSearchHistories();
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).getTitle());
        repo.clearSearchHistory();
        assertTrue(repo.getSearchHistories().isEmpty());
    }

    @Test
    public void topSitesAreListedInSavedOrderAndFoundByLinkOrName() {
        TopSiteRepository repo = new TopSiteRepository(session);
        repo.saveTopSites(Arrays.asList(site("Video", "video.example.org", 7), site("News", "news.example.org", 3)));
        List<ETopSite> sites = repo.getTopSites(context);
        assertEquals("Video", sites.get(0).getName());
        assertEquals(1, sites.get(1).getPosition());
        assertTrue(repo.existsByLink("https://www.news.example.org"));
        assertFalse(repo.existsByLink("other.example.org"));
        assertEquals("News", repo.findSiteByLinkOrName("no-such-md5", "News").getName());
    }

    @Test
    public void currentSearchEngineMatchesStoredNameElseFirst() {
        session.getESearchEngineDao().insert(new ESearchEngine(null, "Baidu", "https://b/", "", 0));
        session.getESearchEngineDao().insert(new ESearchEngine(null, "Bing", "https://m/", "", 0));
        SearchEngineRepository repo = new SearchEngineRepository(session);
        assertEquals(2, repo.getAllEngines(context).size());
        ThemeManager.getInstance(context).setSearchEngineName(" Bing ");
        assertEquals("Bing", repo.getCurrentEngine(context).getName());
        ThemeManager.getInstance(context).setSearchEngineName("Gone");
        assertEquals("Baidu", repo.getCurrentEngine(context).getName());
    }

    @Test
    public void emptyDatabaseUsesShippedTopSitesAndSearchEngines() {
        assertFalse(new TopSiteRepository(session).getTopSites(context).isEmpty());
        SearchEngineRepository repo = new SearchEngineRepository(session);
        List<ESearchEngine> engines = repo.getAllEngines(context);
        ESearchEngine current = repo.getCurrentEngine(context);
        assertTrue(engines.contains(current));
        assertTrue(current.getUrl().contains("{searchTerms}"));
    }

    @Test
    public void hotWordsByTypeAndSearchHotWordsRisingBeforePinned() {
        session.getEHotWordDao().insert(new EHotWord(null, "pinned", "", SearchRepository.WORD_TYPE_PINNED, 0));
        session.getEHotWordDao().insert(new EHotWord(null, "hot", "", SearchRepository.WORD_TYPE_HOT, 0));
        session.getEHotWordDao().insert(new EHotWord(null, "rising", "", SearchRepository.WORD_TYPE_RISING, 0));
        SearchRepository repo = new SearchRepository(session);
        assertEquals("hot", repo.getHotWordsByType(SearchRepository.WORD_TYPE_HOT).get(0).getTitle());
        List<EHotWord> words = repo.getSearchHotWords();
        assertEquals(2, words.size());
        assertEquals("rising", words.get(0).getTitle());
    }

    @Test
    public void suggestAppsSearchByTitleOrKeywordsAndLimitedCountsShows() {
        session.getESuggestAppDao().insert(new ESuggestApp(null, "Maps", "", "", "", "map,navigation", 1, 1, 0, 0));
        session.getESuggestAppDao().insert(new ESuggestApp(null, "Music", "", "", "", "songs", 1, 1, 2, 0));
        SuggestAppRepository repo = new SuggestAppRepository(session);
        assertEquals("Maps", repo.searchByTitleOrKeywords("navigation").get(0).getTitle());
        assertNull(repo.searchByTitleOrKeywords("zzz"));
        List<ESuggestApp> shown = repo.getSuggestAppsLimited(1);
        assertEquals("Maps", shown.get(0).getTitle());
        session.clear();
        assertEquals(1, session.getESuggestAppDao().load(shown.get(0).getId()).getShowTime());
    }

    @Test
    public void upgradeKeepsStoredRowsWhenANumberColumnIsAdded() {
        Database db = master.getDatabase();
        // the suggested apps table as an older schema made it, before SHOW_TIME
        db.execSQL("DROP TABLE \"ESUGGEST_APP\"");
        db.execSQL("CREATE TABLE \"ESUGGEST_APP\" (\"_id\" INTEGER PRIMARY KEY ,\"TITLE\" TEXT,"
                + "\"DETAIL\" TEXT,\"ICON\" TEXT,\"URL\" TEXT,\"KEYWORDS\" TEXT,\"TYPE\" INTEGER NOT NULL ,"
                + "\"DISPLAY_TYPE\" INTEGER NOT NULL ,\"UPDATE_TIME\" INTEGER NOT NULL );");
        db.execSQL("INSERT INTO \"ESUGGEST_APP\" (\"TITLE\",\"KEYWORDS\",\"TYPE\",\"DISPLAY_TYPE\",\"UPDATE_TIME\")"
                + " VALUES (?,?,?,?,?)", new Object[] {"Maps", "map", 1, 2, 3});

        new DaoAccessHelper(context, "repo-test-db").onUpgrade(db, 1, 2);
        List<ESuggestApp> apps = session.getESuggestAppDao().loadAll();
        assertEquals(1, apps.size());
        assertEquals("Maps", apps.get(0).getTitle());
        assertEquals(2, apps.get(0).getDisplayType());
        assertEquals(0, apps.get(0).getShowTime());
    }

    @Test
    public void adContentByTypeKeepsOnlyShowableAds() throws Exception {
        long now = System.currentTimeMillis();
        EAdContent live = ad(7, 1, now - DAY, now + DAY, 5);
        EAdContent counted = ad(7, 2, now - DAY, now + DAY, 1);
        session.getEAdContentDao().insertInTx(live, counted, ad(7, 1, now - 2 * DAY, now - DAY, 5),
                ad(7, 2, now - DAY, now + DAY, 0), ad(8, 1, now - DAY, now + DAY, 5));
        AdContentRepository repo = new AdContentRepository(session);
        assertEquals(2, repo.queryAdContentsByType(7).size());
        repo.decrementAdTtl(counted);
        List<EAdContent> left = repo.queryAdContentsByType(7);
        assertEquals(1, left.size());
        assertEquals(live.getId(), left.get(0).getId());
    }

    @Test
    public void todayRecommendListsOnlyUnendedAndImage() {
        long now = System.currentTimeMillis();
        session.getETodayRecommendDao().insert(new ETodayRecommend(null, "today", "u1", now + DAY));
        session.getETodayRecommendDao().insert(new ETodayRecommend(null, "old", "u2", now - DAY));
        session.getETodayRecommendExtraDao().insert(new ETodayRecommendExtra(1L, "https://img/today.png", 3));
        TodayRecommendRepository repo = new TodayRecommendRepository(session);
        assertEquals("https://img/today.png", repo.getTodayImageUrl());
        assertEquals(1, repo.getActiveTodayRecommends().size());
        assertEquals(2, repo.getAllTodayRecommends().size());
    }

    @Test
    public void weatherLinkDefaultsUntilConfigured() {
        WeatherRepository repo = new WeatherRepository(session);
        assertTrue(repo.getWeatherLinkUrl().contains("cityid=%s"));
        session.getEWeatherConfigDao().insert(new EWeatherConfig(1L, "https://weather/?c=%s", 0));
        assertEquals("https://weather/?c=%s", repo.getWeatherLinkUrl());
    }

    @Test
    public void adSchedulesByTypeAndUrlsBySource() {
        EAdSchedule schedule = new EAdSchedule();
        schedule.setAd_type(AdScheduleFacedWrapper.AD_TYPE_FEED);
        schedule.setExtra_info("{\"apiUrls\":[\"https://api\"],\"sdkSrcUrl\":\"https://sdk/src\"}");
        session.getEAdScheduleDao().insert(schedule);
        AdScheduleFacedWrapper wrapper = new AdScheduleFacedWrapper(session);
        EAdSchedule found = wrapper.getAdScheduleByType(AdScheduleFacedWrapper.AD_TYPE_FEED);
        assertNull(wrapper.getAdScheduleByType(AdScheduleFacedWrapper.AD_TYPE_SPLASH));
        assertEquals(1, wrapper.listAdSchedulesByType(AdScheduleFacedWrapper.AD_TYPE_FEED).size());
        String extra = found.getExtra_info();
        assertEquals(Arrays.asList("https://api"), wrapper.getAdUrls(extra, AdScheduleFacedWrapper.SOURCE_API));
        assertEquals("https://sdk/src", wrapper.getAdSrcUrl(extra, AdScheduleFacedWrapper.SOURCE_SDK));
        assertNull(wrapper.getAdUrls(extra, 99));
        assertNull(wrapper.getAdUrls("", AdScheduleFacedWrapper.SOURCE_API));
    }

    @Test
    public void operatorConfigAppliesOnceAndLoadsFromStoredData() {
        String json = "{\"homePage\":{\"type\":1,\"url\":\"https://op/home\",\"government_site_toggle\":true},"
                + "\"searchEngine\":{\"name\":\"Bing\"},\"splash\":{\"toggle\":true,\"type\":2}}";
        OperatorConfigManager.parseAndApply(context, json);
        assertTrue(PreferenceHelper.getBoolean(context, OperatorConfigManager.HOMEPAGE_UPDATE_KEY, false));
        assertTrue(ThemeManager.getInstance(context).isGovernmentSitesEnabled());
        assertEquals("Bing", ThemeManager.getInstance(context).getSearchEngineName());
        // the user's own choice survives a reload of the same operator config
        ThemeManager.getInstance(context).setSearchEngineName("Baidu");
        OperatorConfigManager.parseAndApply(context, json);
        assertEquals("Baidu", ThemeManager.getInstance(context).getSearchEngineName());

        PreferenceHelper.putString(context, OperatorConfigManager.CONFIG_DATA_KEY, "{\"splash\":{\"toggle\":false}}");
        OperatorConfigManager.load(context);
        assertFalse(OperatorConfigManager.isSplashEnabled());
        assertTrue(OperatorConfigManager.isDefaultHomePage());
        assertNull(OperatorConfigManager.getSearchEngineName());
    }

    private static ETopSite site(String name, String link, int position) {
        ETopSite site = new ETopSite();
        site.setName(name);
        site.setLink(link);
        site.setPosition(position);
        site.setLock("0");
        site.setDeletable("1");
        return site;
    }

    private static EAdContent ad(int type, int lifeType, long start, long end, int ttl) {
        EAdContent ad = new EAdContent();
        ad.setAdvType(type);
        ad.setAdLifeType(lifeType);
        ad.setAdStartShowTimeDate(start);
        ad.setAdEndShowTimeDate(end);
        ad.setTtl(ttl);
        return ad;
    }
}
