/*
 * Decides which remote configuration sections are stale and refreshes them into the local
 * database, preference store and private update folder. run() compares each server update stamp in
 * confResp with the last applied stamp in the local common-conf row and queues one sync task per
 * stale section on the executor. Ad schedules are queued on every run, and the extra settings are
 * also queued when the carrier operator changes. Each task makes a blocking REST call, advances
 * its stamp in the shared commonConf row through updateCommonConf, and replaces its table or
 * single row. Rule scripts and ad images are then fetched with asynchronous calls whose callbacks
 * write the files. When the ad-block or night-mode stamps are current, run() instead checks the
 * script files on disk against their stored hashes and downloads any that are missing or differ.
 */
package com.braranor.configcenter.store;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.state.ChannelInfo;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.OperatorConfigManager;
import com.braranor.configcenter.TopSiteRepository;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.EAdSchedule;
import com.braranor.configcenter.dao.ECommonConf;
import com.braranor.configcenter.dao.ECoolH5Web;
import com.braranor.configcenter.dao.EDroiNewsConfig;
import com.braranor.configcenter.dao.EHomePageViewType;
import com.braranor.configcenter.dao.EHotWord;
import com.braranor.configcenter.dao.EOnlineBook;
import com.braranor.configcenter.dao.ERulesInfo;
import com.braranor.configcenter.dao.ESearchEngine;
import com.braranor.configcenter.dao.ESuggestApp;
import com.braranor.configcenter.dao.ETodayRecommendExtra;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.configcenter.dao.EWeatherConfig;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.configcenter.rest.ConfigCenterClient;
import com.braranor.configcenter.rest.model.AdBlockMultiResp;
import com.braranor.configcenter.rest.model.AdsContentResp;
import com.braranor.configcenter.rest.model.AdsScheduleResp;
import com.braranor.configcenter.rest.model.CommonConfResp;
import com.braranor.configcenter.rest.model.ContentTabsResp;
import com.braranor.configcenter.rest.model.HomePageTypeResp;
import com.braranor.configcenter.rest.model.HotWordResp;
import com.braranor.configcenter.rest.model.NightModeMultiResp;
import com.braranor.configcenter.rest.model.OnlineBooksResp;
import com.braranor.configcenter.rest.model.SearchEnginsResp;
import com.braranor.configcenter.rest.model.SuggestAppsResp;
import com.braranor.configcenter.rest.model.TodayRecommendResp;
import com.braranor.configcenter.rest.model.TopSitesResp;
import com.braranor.configcenter.rest.model.WeatherConfResp;
import com.braranor.configcenter.util.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfWorker implements Runnable {

    private final Context context;
    private String version;
    private String channel;
    private UmeBrowserDaoSession daoSession;
    /**
     * Freshly fetched summary of the server's per-section update stamps; each sync copies its
     * section's stamp from here into commonConf once that section's data is accepted.
     */
    private CommonConfResp confResp;
    /**
     * Local row with key 0 holding the last applied stamp per section, plus version name, channel
     * and operator; every queued task reads and mutates this one shared object.
     */
    private ECommonConf commonConf;
    /**
     * Receives one task per stale section; run() shuts it down after queueing, so a second run()
     * on the same executor would have its execute calls rejected.
     */
    private ExecutorService executor;
    private Handler handler = new Handler(Looper.getMainLooper());

    ConfWorker(Context context, String version, String channel, UmeBrowserDaoSession daoSession, CommonConfResp confResp, ExecutorService executor) {
        this.context = context;
        this.version = version;
        this.channel = channel;
        this.daoSession = daoSession;
        this.confResp = confResp;
        this.executor = executor;
        // run() reads stamps from this row directly, so the row with key 0 must exist before the
        // worker runs.
        commonConf = daoSession.getECommonConfDao().load(0L);
    }

    // 获取version
    public String getVersion() {
        return version == null ? "" : version;
    }

    /**
     * Like getVersion, this empty-string fallback feeds the hot-word, weather, top-site, news,
     * recommend, tab and ad requests; the other syncs send the version name and channel stored in
     * commonConf instead.
     */
    public String getChannel() {
        return channel == null ? "" : channel;
    }

    /**
     * Read on each call rather than cached, so syncExtraSettings both sends and stores the
     * operator that is current at that moment.
     */
    public String getOperator() {
        return ChannelInfo.getInstance().getOperatorCode();
    }

    /**
     * Runs on the caller's thread and only schedules work, apart from the two verify calls. Apart
     * from the ad schedule, every section is skipped when its stamps match.
     */
    @Override
    public void run() {
        // 检查更新内容
        // 搜索引擎
        if (confResp.getSearchEnginUpdateTime() - commonConf.getSearchengineUt() > 0) {
            // A section is queued only when the server stamp is strictly later than the stored
            // one. For example, a server stamp of 1500 against a stored 1200 gives 300 > 0 and
            // queues the sync, while equal stamps give 0 and skip it. The same test guards every
            // section below.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncSearchEngines();
                }
            });
        }
        // 内容Tabs
        if (confResp.getContentTabsUpdateTime() - commonConf.getTabsUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncContentTabs();
                }
            });
        }

        // 夜间模式脚本
        if (confResp.getNightModeUpdateTime() - commonConf.getNightmodeUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncNightModeRules();
                }
            });
        } else {
            // When the scripts are current, the files on disk are still checked here on the
            // calling thread, so a missing or altered script is fetched again without any server
            // change.
            verifyNightModeRules();
        }

        // 广告规则
        if (confResp.getAdBlocksUpdateTime() - commonConf.getAdblockUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncAdBlockRules();
                }
            });
        } else {
            // Same disk check as for night mode, over the five ad-block rule files.
            verifyLocalAdRules();
        }

        // 今日推荐
        if (confResp.getTodayRecommendUpdateTime() - commonConf.getMarqueeUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncTodayRecommend();
                }
            });
        }

        // Droi新闻配置
        if (confResp.getDroiNewsConfUpdateTime() - commonConf.getDroiAdUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncDroiNews();
                }
            });
        }
        // 常用网址
        if (confResp.getTopSitesUpdateTime() - commonConf.getTopsitesUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The cool-link URL comes from the summary, not from the top-sites reply.
                    syncTopSites(confResp.getCoolWebLinkUrl());
                }
            });
        }

        // 广告内容
        if (confResp.getAdContentUpdateTime() - commonConf.getUmeAdUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncAds();
                }
            });
        }

        // 天气配置
        if (confResp.getWeatherConfUpdateTime() - commonConf.getWeatherUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncWeather();
                }
            });
        }

        // 热词
        if (confResp.getHotWordsUpdateTime() - commonConf.getHotwordsUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncHotWords();
                }
            });
        }

        // 首页配置
        if (confResp.getHomePageConfUpdateTime() - commonConf.getHomepageUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncHomePageConf();
                }
            });
        }

        // 在线小说配置
        if (confResp.getOnlineBookUpdateTime() - commonConf.getNovelUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncOnlineBooks();
                }
            });
        }
        // 推荐应用
        if (confResp.getSuggestAppsUpdateTime() - commonConf.getSuggestappsUt() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncSuggestApps();
                }
            });
        }
        // 额外设置：有更新或运营商变化时重新拉取
        String operator = getOperator();
        // The operator stored by the last successful syncExtraSettings, compared against the
        // current one below.
        String commonOperator = commonConf.getOperator();
        // A changed operator forces a refetch even with an unchanged stamp, but only when both
        // values are non-empty: stored "" with current "A" does not trigger it, while stored "A"
        // with current "B" does.
        if (confResp.getExtraSettingsUpdateTime() - commonConf.getSettingsUt() > 0 ||
                (!TextUtils.isEmpty(commonOperator) && !TextUtils.isEmpty(operator) && !commonOperator.equals(operator))) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncExtraSettings();
                }
            });
        }

        Log.i("[devlog]", "ConfWorker updateAdsScheduleConfData");
        // Ad schedules are queued on every run with no stamp comparison.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                syncAdsSchedule();
            }
        });

        // shutdown accepts no new tasks but lets the queued ones finish; run() returns without
        // waiting for them.
        executor.shutdown();
    }

    /**
     * Each sync runs on an executor thread with a blocking execute() call. Any exception is
     * printed and swallowed, so the thread survives and the other sections are unaffected. Here an
     * OK status advances the stamp, then the table is cleared and refilled row by row, with every
     * row sharing the timestamp ud.
     */
    private void syncOnlineBooks() {
        Call<OnlineBooksResp> call = ConfigCenterClient.getInstance().getRestService().getOnlineBookConf(commonConf.getVersionName(), commonConf.getProductChannel());
        try {
            Response<OnlineBooksResp> resp = call.execute();
            OnlineBooksResp onlineBooksResp = resp.body();
            if (onlineBooksResp.isStatusOk()) {
                commonConf.setNovelUt(confResp.getOnlineBookUpdateTime());
                updateCommonConf();

                daoSession.getEOnlineBookDao().deleteAll();
                long ud = System.currentTimeMillis();
                for (EOnlineBook topSite : onlineBooksResp.getSites()) {
                    topSite.setUpdateTime(ud);
                    daoSession.getEOnlineBookDao().insert(topSite);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncExtraSettings() {
        // Unlike the other requests, this one also carries the current operator, so the reply can
        // differ per carrier.
        Call<ResponseBody> call = ConfigCenterClient.getInstance().getRestService().getExtraSettings(commonConf.getVersionName(), commonConf.getProductChannel(), getOperator());
        try {
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            // Retrofit returns a null body for non-success responses, so only a successful reply
            // records the operator and stamp.
            if(responseBody != null) {
                commonConf.setOperator(getOperator());
                commonConf.setSettingsUt(confResp.getExtraSettingsUpdateTime());
                updateCommonConf();

                // string() consumes the body stream, so the JSON is read once here and the same
                // text is both applied through OperatorConfigManager and kept under
                // operator_config_data.
                String json = responseBody.string();
                OperatorConfigManager.parseAndApply(context, json);

                PreferenceHelper.putString(context, "operator_config_data", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no status flag here: a non-null body with a non-null app list is enough. The list
     * replaces the table, and the reply's suggest_app_type goes to preferences.
     */
    private void syncSuggestApps() {
        Call<SuggestAppsResp> call = ConfigCenterClient.getInstance().getRestService().getSuggestApps(commonConf.getVersionName(), commonConf.getProductChannel());
        try {
            Response<SuggestAppsResp> resp = call.execute();
            SuggestAppsResp suggestAppsResp = resp.body();
            if(suggestAppsResp != null && suggestAppsResp.getApps() != null){
                commonConf.setSuggestappsUt(confResp.getSuggestAppsUpdateTime());
                updateCommonConf();
                daoSession.getESuggestAppDao().deleteAll();
                long ud = System.currentTimeMillis();
                for (ESuggestApp suggestApp : suggestAppsResp.getApps())
                {
                    suggestApp.setUpdateTime(ud);
                    daoSession.getESuggestAppDao().insert(suggestApp);
                }

                String type = suggestAppsResp.getSuggest_app_type();
                PreferenceUtils.putString(context, "suggest_app_type", type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request carries the current time in whole seconds. The stamp saved comes from
     * getAdsScheduleUpdateTime, although run() never compares it before queueing.
     */
    private void syncAdsSchedule() {
        Call<AdsScheduleResp> call = ConfigCenterClient.getInstance().getRestService().getAdsSchedule(commonConf.getVersionName(),
                commonConf.getProductChannel(),System.currentTimeMillis()/1000);
        try {
            Response<AdsScheduleResp> resp = call.execute();
            AdsScheduleResp adsScheduleResp = resp.body();
            if (adsScheduleResp.isStatusOk()) {
                commonConf.setAdmanagerUt(confResp.getAdsScheduleUpdateTime());
                updateCommonConf();

                daoSession.getEAdScheduleDao().deleteAll();
                long ud = System.currentTimeMillis();
                for (EAdSchedule schedule : adsScheduleResp.getAdmanagers()) {
                    schedule.setUpdateTime(ud);
                    daoSession.getEAdScheduleDao().insert(schedule);
                    // Only schedules with ad type 3 and source type 1 have a script to fetch. Both
                    // fields are boxed and checked for null first, because unboxing null in the
                    // subtraction would throw.
                    if (schedule.getAd_type() != null && schedule.getAd_source_type() != null &&
                            schedule.getAd_type() - 3 == 0 &&
                            schedule.getAd_source_type() - 1 == 0) {
                        try {
                            // The expected hash is taken from the md5 query parameter of the
                            // source URL itself, and the file lands at adsniffer/sniffer.js under
                            // the update folder. A failure here is caught per schedule, so the
                            // loop goes on to the next one.
                            Uri uri = Uri.parse(schedule.getAd_source_url());
                            String md5 = uri.getQueryParameter("md5");
                            downloadFile(schedule.getAd_source_url(), md5, "adsniffer", "sniffer.js");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a single row with key 1, replaced on each sync, that holds the page type, the H5 URL
     * and the write time.
     */
    private void syncHomePageConf() {
        Call<HomePageTypeResp> call = ConfigCenterClient.getInstance().getRestService().getHomePageConf(commonConf.getVersionName(), commonConf.getProductChannel());
        try {
            Response<HomePageTypeResp> resp = call.execute();
            HomePageTypeResp homePageTypeResp = resp.body();
            if (homePageTypeResp.isStatusOk()) {
                commonConf.setHomepageUt(confResp.getHomePageConfUpdateTime());
                updateCommonConf();
                EHomePageViewType homePageViewType = new EHomePageViewType(1L);
                homePageViewType.setType(homePageTypeResp.getPageType());
                homePageViewType.setUrl(homePageTypeResp.getCmccH5Url());
                homePageViewType.setUpdateTime(System.currentTimeMillis());
                daoSession.getEHomePageViewTypeDao().insertOrReplace(homePageViewType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncHotWords() {
        Call<HotWordResp> call = ConfigCenterClient.getInstance().getRestService().getHotwords(getVersion(), getChannel());
        try {
            Response<HotWordResp> resp = call.execute();
            final HotWordResp hotWordResp = resp.body();
            // Only a null body is rejected; there is no status check for hot words.
            if (hotWordResp != null) {

                commonConf.setHotwordsUt(confResp.getHotWordsUpdateTime());
                updateCommonConf();

                // The clear and the refill run in one transaction, so they commit together or not
                // at all.
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        daoSession.getEHotWordDao().deleteAll();
                        long ud = System.currentTimeMillis();
                        for (EHotWord hotWord : hotWordResp.getHotWordsData()) {
                            hotWord.setUpdateTime(ud);
                            daoSession.getEHotWordDao().insert(hotWord);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the home-page config, the weather link lives in a single row with key 1 that is
     * replaced each time.
     */
    private void syncWeather() {
        Call<WeatherConfResp> call = ConfigCenterClient.getInstance().getRestService().getWeatherConf(getVersion(), getChannel());
        try {
            Response<WeatherConfResp> resp = call.execute();
            WeatherConfResp weatherConfResp = resp.body();
            if (weatherConfResp.isStatusOk()) {
                commonConf.setWeatherUt(confResp.getWeatherConfUpdateTime());
                updateCommonConf();
                EWeatherConfig weatherConfig = new EWeatherConfig(1L);
                weatherConfig.setLinkUrl(weatherConfResp.getWeatherLinkUrl());
                weatherConfig.setUpdateTime(System.currentTimeMillis());
                daoSession.getEWeatherConfigDao().insertOrReplace(weatherConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncTopSites(String coolH5Url) {
        if (coolH5Url != null) {
            // Written before the network call, so the URL is stored even if the top-sites fetch
            // fails.
            daoSession.getECoolH5WebDao().insertOrReplace(
                    new ECoolH5Web(1L, coolH5Url, System.currentTimeMillis()));
        }

        Call<TopSitesResp> call = ConfigCenterClient.getInstance().getRestService().getTopSites(getVersion(), getChannel());
        try {
            Response<TopSitesResp> resp = call.execute();
            TopSitesResp topSitesResp = resp.body();
            if (topSitesResp.isStatusOk()) {
                commonConf.setTopsitesUt(confResp.getTopSitesUpdateTime());
                updateCommonConf();

                // Locking on TopSiteRepository.class serialises this save or merge with any other
                // code that takes the same class lock.
                synchronized (TopSiteRepository.class) {
                    saveTopSites(topSitesResp.getSites());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the existing sites from the repository, falling back to readLegacyTopSites when that
     * list is null or empty. If both are null or empty, the server list is saved as is; otherwise
     * mergeTopSites combines the local list with the server list.
     */
    private void saveTopSites(List<ETopSite> sites) {
        TopSiteRepository repo = ConfigCenterManager.getInstance().getConfigItemHandler();
        List<ETopSite> topSites = repo.getAllTopSites();
        if (topSites == null || topSites.isEmpty()) {
            topSites = repo.readLegacyTopSites(context);
        }

        if (topSites == null || topSites.isEmpty()) {
            repo.saveTopSites(sites);
        } else {
            repo.mergeTopSites(topSites, sites);
        }
    }

    /**
     * The response object is itself the entity: it is given key 1 and a timestamp, then replaces
     * the previous row.
     */
    private void syncDroiNews() {
        Call<EDroiNewsConfig> call = ConfigCenterClient.getInstance().getRestService().getDroiNewsConf(getVersion(), getChannel());
        try {
            Response<EDroiNewsConfig> resp = call.execute();
            EDroiNewsConfig ret = resp.body();
            if (ret.isStatusOk()) {
                commonConf.setDroiAdUt(confResp.getDroiNewsConfUpdateTime());
                updateCommonConf();

                ret.setId(1L);
                ret.setUpdateTime(System.currentTimeMillis());
                daoSession.getEDroiNewsConfigDao().insertOrReplace(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncTodayRecommend() {
        Call<TodayRecommendResp> call = ConfigCenterClient.getInstance().getRestService().getTodayRecommend(getVersion(), getChannel());
        try {
            Response<TodayRecommendResp> resp = call.execute();
            final TodayRecommendResp res = resp.body();
            if (res.isStatusOk()) {
                commonConf.setMarqueeUt(confResp.getTodayRecommendUpdateTime());
                updateCommonConf();
                // Image URL and ver go into the single extra row with key 1, separate from the
                // news list.
                daoSession.getETodayRecommendExtraDao().insertOrReplace(new ETodayRecommendExtra(1L, res.getImgurl(), res.getVer()));

                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        // The news list is replaced in one transaction, the same way as tabs and
                        // hot words.
                        daoSession.getETodayRecommendDao().deleteAll();
                        daoSession.getETodayRecommendDao().insertInTx(res.getNews());
                    }
                });

                // Posted through the main looper after the transaction has returned, so
                // BusEventData 51 reaches subscribers on the main thread once the rows are
                // committed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getInstance().post(new BusEventData(51));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncContentTabs() {
        Call<ContentTabsResp> call = ConfigCenterClient.getInstance().getRestService().getContentTabs(getVersion(), getChannel());
        try {
            Response<ContentTabsResp> resp = call.execute();
            final ContentTabsResp contentTabsResp = resp.body();
            if (contentTabsResp.isStatusOk()) {
                commonConf.setTabsUt(confResp.getContentTabsUpdateTime());
                updateCommonConf();
                // Clearing and bulk insert share one transaction, so a failed insert keeps the
                // previous tabs.
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        daoSession.getEContentTabDao().deleteAll();
                        daoSession.getEContentTabDao().insertInTx(contentTabsResp.getTabs());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the five ad-block rule rows by the same keys syncAdBlockRules writes. A key that was
     * never written loads as null and is skipped by verifyAndDownloadRules.
     */
    private void verifyLocalAdRules() {
        List<ERulesInfo> ruleList = new ArrayList<>();
        ruleList.add(daoSession.getERulesInfoDao().load("adblockrules"));
        ruleList.add(daoSession.getERulesInfoDao().load("adcsscookierules"));
        ruleList.add(daoSession.getERulesInfoDao().load("adwhitedomainrules"));
        ruleList.add(daoSession.getERulesInfoDao().load("adclearcssrules"));
        ruleList.add(daoSession.getERulesInfoDao().load("adthirdapprules"));
        verifyAndDownloadRules(ruleList);
    }

    private synchronized void verifyAndDownloadRules(List<ERulesInfo> ruleInfos) {
        try {
            File updateFolder = context.getDir("update", Context.MODE_PRIVATE);
            File ruleFile = null;
            String updatePath = updateFolder.getAbsolutePath();
            for (ERulesInfo ruleInfo : ruleInfos) {
                if (ruleInfo == null || "".equals(ruleInfo.getFileName())) {
                    continue;
                }
                ruleFile = new File(updatePath + "/" + ruleInfo.getParentDirName() + "/" + ruleInfo.getFileName());
                if (ruleFile.exists()) {
                    try {
                        String md5 = DeviceUtil.md5File(ruleFile);
                        // For example, a stored md5 of abc against a file hashing to def starts a
                        // fresh download; an equal hash leaves the file alone.
                        if (!ruleInfo.getMd5().equals(md5)) {
                            downloadRule(ruleInfo);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    downloadRule(ruleInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three keys match the rows syncNightModeRules writes, covering the night-mode,
     * read-mode and sniffer scripts.
     */
    private void verifyNightModeRules() {
        List<ERulesInfo> ruleInfos = new ArrayList<>();
        ruleInfos.add(daoSession.getERulesInfoDao().load("ume_night_mode"));
        ruleInfos.add(daoSession.getERulesInfoDao().load("ume_read_mode"));
        ruleInfos.add(daoSession.getERulesInfoDao().load("ume_sniffer"));
        verifyAndDownloadRules(ruleInfos);
    }

    /**
     * On an OK status the five rule rows are written in one transaction, then every one is
     * downloaded without comparing hashes, because the server has announced newer rules.
     */
    private void syncAdBlockRules() {
        Call<AdBlockMultiResp> call = ConfigCenterClient.getInstance().getRestService().getAdBlockRule(commonConf.getVersionName(), commonConf.getProductChannel());
        try {
            Response<AdBlockMultiResp> resp = call.execute();
            final AdBlockMultiResp ruleResp = resp.body();
            if (ruleResp.isStatusOk()) {
                commonConf.setAdblockUt(confResp.getAdBlocksUpdateTime());
                updateCommonConf();

                List<ERulesInfo> ruleInfos = new ArrayList<>();
                // setRuleInfo returns the row, so each entry carries its key, the server's rule
                // data, the adblock folder and a .dat file name. verifyLocalAdRules depends on
                // these exact keys.
                ruleInfos.add(new ERulesInfo("adblockrules").setRuleInfo(ruleResp.getAdBlockRules(), "adblock", "adblockrules.dat"));
                ruleInfos.add(new ERulesInfo("adcsscookierules").setRuleInfo(ruleResp.getAdCssCookieRules(), "adblock", "adcsscookierules.dat"));
                ruleInfos.add(new ERulesInfo("adwhitedomainrules").setRuleInfo(ruleResp.getAdWhiteDomainRules(), "adblock", "adwhitedomainrules.dat"));
                ruleInfos.add(new ERulesInfo("adclearcssrules").setRuleInfo(ruleResp.getAdClearCSSRules(), "adblock", "adclearcssrules.dat"));
                ruleInfos.add(new ERulesInfo("adthirdapprules").setRuleInfo(ruleResp.getAdThirdAppRules(), "adblock", "adthirdapprules.dat"));

                daoSession.getERulesInfoDao().insertOrReplaceInTx(ruleInfos);

                downloadRules(ruleInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * enqueue returns at once, so the lock covers only starting the request. The callback later
     * passes the body, the row's md5 and the relative path to downloadVerified. On an unsuccessful
     * response or a failure, this code writes nothing.
     */
    private synchronized void downloadRule(final ERulesInfo ruleInfo) {
        Call<ResponseBody> call = ConfigCenterClient.getInstance().getRestService().loadData(ruleInfo.getUrl());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    DeviceUtil.downloadVerified(response.body(),
                            ruleInfo.getMd5(),
                            context.getDir("update", Context.MODE_PRIVATE).getAbsolutePath(),
                            ruleInfo.getParentDirName() + "/" + ruleInfo.getFileName());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Same asynchronous pattern as downloadRule, but the URL, expected hash and target path are
     * passed in directly instead of coming from a rule row.
     */
    private synchronized void downloadFile(final String url, final String md5, final String parentDirName, final String fileName) {
        Call<ResponseBody> call = ConfigCenterClient.getInstance().getRestService().loadData(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    DeviceUtil.downloadVerified(response.body(),
                            md5,
                            context.getDir("update", Context.MODE_PRIVATE).getAbsolutePath(),
                            parentDirName + "/" + fileName);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Starts one asynchronous download per row with a non-empty file name, without looking at what
     * is already on disk.
     */
    private synchronized void downloadRules(List<ERulesInfo> ruleInfos) {
        try {
            for (ERulesInfo ruleInfo : ruleInfos) {
                if (ruleInfo == null || "".equals(ruleInfo.getFileName())) {
                    continue;
                }
                downloadRule(ruleInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three scripts, each in its own folder under the update directory. Their rows are replaced in
     * one transaction and all three are downloaded anew.
     */
    private void syncNightModeRules() {
        Call<NightModeMultiResp> call = ConfigCenterClient.getInstance().getRestService().getNightModeContent(commonConf.getVersionName(), commonConf.getProductChannel());
        try {
            Response<NightModeMultiResp> resp = call.execute();
            final NightModeMultiResp ruleResp = resp.body();
            if (ruleResp.isStatusOk()) {
                commonConf.setNightmodeUt(confResp.getNightModeUpdateTime());
                updateCommonConf();

                List<ERulesInfo> ruleInfos = new ArrayList<>();
                ruleInfos.add(new ERulesInfo("ume_night_mode").setRuleInfo(ruleResp.getUmeNightMode(),
                        "nightmode", "ume_night_mode.js"));
                ruleInfos.add(new ERulesInfo("ume_read_mode").setRuleInfo(ruleResp.getUmeReadMode(),
                        "readmode", "ume_read_mode.js"));
                ruleInfos.add(new ERulesInfo("ume_sniffer").setRuleInfo(ruleResp.getUmeSniffer(),
                        "sniffer", "ume_sniffer.js"));

                daoSession.getERulesInfoDao().insertOrReplaceInTx(ruleInfos);

                downloadRules(ruleInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncSearchEngines() {
        Call<SearchEnginsResp> call = ConfigCenterClient.getInstance().getRestService().getSearchEngines(commonConf.getVersionName(), commonConf.getProductChannel());
        try {
            Response<SearchEnginsResp> resp = call.execute();
            final SearchEnginsResp engin = resp.body();
            if (engin.isStatusOk()) {
                commonConf.setSearchengineUt(confResp.getSearchEnginUpdateTime());
                updateCommonConf();
                // The delete and the per-row inserts share one transaction, and every engine gets
                // the same timestamp ud.
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        daoSession.getESearchEngineDao().deleteAll();
                        List<ESearchEngine> searchEngines = engin.getSearchEngines();
                        long ud = System.currentTimeMillis();
                        for (ESearchEngine searchEngine : searchEngines) {
                            searchEngine.setUpdateTime(ud);
                            daoSession.getESearchEngineDao().insert(searchEngine);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ads are replaced in one transaction. Rows with adv type 5 also get their image fetched;
     * since downloadAdImage only enqueues the request, the network does not hold the transaction
     * open.
     */
    private void syncAds() {
        Call<AdsContentResp> call = ConfigCenterClient.getInstance().getRestService().getAds(getVersion(), getChannel());
        try {
            Response<AdsContentResp> resp = call.execute();
            final AdsContentResp adsContentResp = resp.body();
            if (adsContentResp.isStatusOk()) {
                commonConf.setUmeAdUt(confResp.getAdContentUpdateTime());
                updateCommonConf();
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        daoSession.getEAdContentDao().deleteAll();
                        List<EAdContent> adContents = adsContentResp.getAdData();
                        long ud = System.currentTimeMillis();
                        for (EAdContent adContent : adContents) {
                            adContent.setUpdateTime(ud);
                            daoSession.getEAdContentDao().insert(adContent);
                            if (adContent.getAdvType() != null && adContent.getAdvType() - 5 == 0) {
                                downloadAdImage(adContent);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is fetched when isShowTimeOut is true. Otherwise the image URL is fetched
     * asynchronously and written to the file getLauncherAdImg returns, with no hash check.
     */
    private void downloadAdImage(final EAdContent adContent) {
        if (!adContent.isShowTimeOut()) {
            Call<ResponseBody> callAdImg = ConfigCenterClient.getInstance().getRestService().loadData(adContent.getUrlImage());
            callAdImg.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        DeviceUtil.downloadToFile(response.body(), adContent.getLauncherAdImg(context));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

    }

    // 更新数据库
    private synchronized void updateCommonConf() {
        // synchronized on the worker, so parallel tasks write the shared row one at a time. Each
        // update writes all of commonConf, including stamps that other tasks have set but not yet
        // saved.
        daoSession.getECommonConfDao().update(commonConf);
    }
}
