package com.braranor.configcenter.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.OperatorConfigManager;
import com.braranor.configcenter.dao.DaoAccessHelper;
import com.braranor.configcenter.dao.ECommonConf;
import com.braranor.configcenter.dao.EHotWord;
import com.braranor.configcenter.dao.ERulesInfo;
import com.braranor.configcenter.dao.UmeBrowserDaoMaster;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.configcenter.rest.ConfigCenterClient;

import configserver.ConfigServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Config sync against the stand-in server of stubs/configserver, started here on a free port. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    /**
     * This is the update time of the server's data, and a topic stored with it is treated as
     * unchanged.
     */
    private static final long SERVER_UT = 1546300800000L;
    private static final File DATA = new File(ConfigServer.DEFAULT_DATA_DIR);
    private static ConfigServer server;

    private Context context;
    private ConfigCenterManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ConfigServer(DATA);
        // Port 0 lets the server take any free port, and start returns the base URL to point the
        // client at.
        System.setProperty(ConfigCenterClient.BASE_URL_PROPERTY, server.start(0));
        // the client reads the property once, when first built; an earlier test may have built it
        ReflectionHelpers.setStaticField(ConfigCenterClient.class, "instance", null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = ConfigCenterManager.getInstance();
    }

    @After
    public void tearDown() {
        // Releasing the singleton lets each test's init open the database it prepared.
        manager.release();
    }

    @Test
    public void checkCommonConfigStoresChangedTopicsAndSkipsUnchanged() throws Exception {
        ECommonConf conf = storedConf(0);
        // Only hot words are marked current, and every other topic is at 0, so those are fetched.
        conf.setHotwordsUt(SERVER_UT);
        UmeBrowserDaoSession own = openOwnSession();
        own.getECommonConfDao().insert(conf);
        own.getEHotWordDao().insert(new EHotWord(null, "old", "", 1, 0));
        // The test closes its own connection before the manager opens the same file.
        own.getDatabase().close();

        manager.init(context);
        manager.getConfigStore().checkCommonConfig();
        File update = context.getDir("update", Context.MODE_PRIVATE);
        // Sync runs in the background, so the test polls until every fetched topic and script has
        // been written.
        await(() -> manager.getLogConfigHandler().getAllEngines(context).size() == 2
                && manager.getConfigItemHandler().getAllTopSites().size() == 2
                && manager.getDeviceConfigHandler().getAllContentTabs().size() == 2
                && manager.getNotifyConfigHandler().getAllTodayRecommends().size() == 2
                && manager.getMenuConfigHandler().getSuggestApps().size() == 2
                && manager.getAdConfigHandler().queryAdContentsByType(7).size() == 1
                && manager.getAdScheduleWrapper().loadAllAdSchedules().size() == 2
                && manager.getTabConfigHandler().getOnlineBooks(context).size() == 2
                && manager.getConfigGroupHandler().getDroiNewsConfig() != null
                && manager.getFeatureConfigHandler().isCmccPageShown()
                && "Bing".equals(OperatorConfigManager.getSearchEngineName())
                && new File(update, "nightmode/ume_night_mode.js").exists()
                && new File(update, "sniffer/ume_sniffer.js").exists()
                && new File(update, "adblock/adthirdapprules.dat").exists()
                && new File(update, "adsniffer/sniffer.js").exists());

        assertEquals("https://weather.example.org/?cityid=%s", manager.getConfigSyncHandler().getWeatherLinkUrl());
        assertTrue(manager.getConfigItemHandler().getTopSitesUrl(context).startsWith(server.getBaseUrl()));
        // hot words were up to date: the stored list is left alone
        List<EHotWord> hotWords = manager.getHostConfigHandler().getHotWordsByType(1);
        assertEquals(1, hotWords.size());
        assertEquals("old", hotWords.get(0).getTitle());
        // The request carries the stored hot words time, which tells the server that topic is
        // current.
        assertTrue(server.getLastConfigsRequest().contains("\"hotwordsUt\":" + SERVER_UT));
        UmeBrowserDaoSession check = openOwnSession();
        // After sync, the search engine topic's time is stored as the server's.
        assertEquals(SERVER_UT, check.getECommonConfDao().load(0L).getSearchengineUt());
        check.getDatabase().close();
    }

    @Test
    public void unchangedScriptsAreFetchedAgainWhenMissingAndAWrongMd5IsRefused() throws Exception {
        UmeBrowserDaoSession own = openOwnSession();
        own.getECommonConfDao().insert(storedConf(SERVER_UT));
        String base = server.getBaseUrl() + "/rules/";
        // This rule's checksum matches, but its file is absent from disk, so it is fetched again
        // although the topic is unchanged.
        own.getERulesInfoDao().insert(new ERulesInfo("ume_read_mode", base + "ume_read_mode.js",
                ConfigServer.md5(new File(DATA, "rules/ume_read_mode.js")), "readmode", "ume_read_mode.js"));
        // This checksum does not match the served file. The download stays in .cache and never
        // reaches nightmode/.
        own.getERulesInfoDao().insert(new ERulesInfo("ume_night_mode", base + "ume_night_mode.js",
                "0123456789abcdef0123456789abcdef", "nightmode", "ume_night_mode.js"));
        own.getDatabase().close();

        manager.init(context);
        manager.getConfigStore().checkCommonConfig();
        File update = context.getDir("update", Context.MODE_PRIVATE);
        byte[] night = Files.readAllBytes(new File(DATA, "rules/ume_night_mode.js").toPath());
        await(() -> new File(update, "readmode/ume_read_mode.js").exists() && cacheHolds(update, night));
        assertFalse(new File(update, "nightmode/ume_night_mode.js").exists());
    }

    @Test
    public void checkServerVersionReportsUpgradeAndHasNewVersionFollows() throws Exception {
        manager.init(context);
        CountDownLatch done = new CountDownLatch(1);
        // The slots hold the forced flag, the version code and the download URL.
        String[] got = new String[3];
        manager.getConfigStore().checkServerVersion(new UpdateChecker.UpdateCallback() {
            @Override
            public void onNewVersion(boolean forced, String version, String code, String size, String changes, String url) {
                got[0] = String.valueOf(forced);
                got[1] = code;
                got[2] = url;
                done.countDown();
            }

            @Override
            public void onCheckFinished(boolean success) {
                // A finished check also releases the latch, so a failed check ends the wait and
                // the asserts below fail instead of hanging.
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("true", got[0]);
        assertEquals("20190315", got[1]);
        assertEquals(server.getBaseUrl() + "/apk/browser.apk", got[2]);
        // hasNewVersion reads the server code stored by the check above.
        assertTrue(UpdateChecker.hasNewVersion(context));
    }

    @Test
    public void hasNewVersionIsFalseForAServerCodeThatIsNotANumber() {
        context.getSharedPreferences("update_check_pref", Context.MODE_PRIVATE).edit()
                .putString(UpdateChecker.SERVER_VERSION_KEY, "V2").commit();
        assertFalse(UpdateChecker.hasNewVersion(context));
    }

    /** The id-0 row as a client that has checked before, every topic at the given update time. */
    private static ECommonConf storedConf(long ut) {
        return new ECommonConf(0L, "V1.0.0", "test", null, "token", "model",
                ut, ut, ut, ut, ut, ut, ut, ut, ut, ut, ut, ut, ut, ut, ut, 0L);
    }

    private UmeBrowserDaoSession openOwnSession() {
        return new UmeBrowserDaoMaster(new DaoAccessHelper(context, "common-conf-db").getWritableDatabase())
                .newSession(IdentityScopeType.None);
    }

    private static boolean cacheHolds(File update, byte[] content) throws Exception {
        File[] files = new File(update, ".cache").listFiles();
        // listFiles gives null while .cache does not exist yet, and that is treated as empty.
        for (File f : files == null ? new File[0] : files) {
            if (Arrays.equals(content, Files.readAllBytes(f.toPath()))) {
                return true;
            }
        }
        return false;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // The sync gets up to 15 s, with a check every 50 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException stillWriting) {
                // a table being rewritten may be read half-way; try again
            }
            if (System.currentTimeMillis() > end) {
                fail("config sync did not finish in time");
            }
            Thread.sleep(50);
        }
    }
}
