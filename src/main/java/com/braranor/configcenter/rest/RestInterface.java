/*
 * Declares the configuration server's HTTP endpoints for Retrofit. ConfigCenterClient turns this
 * interface into a proxy whose methods return Call objects, which the caller runs synchronously or
 * asynchronously to get the parsed response. Most methods send a version and channel as query
 * parameters, and body arguments go out as JSON through the client's Gson converter. Methods
 * marked @Url with no path take a whole address instead of a path on the base URL.
 */
package com.braranor.configcenter.rest;

import com.braranor.configcenter.dao.ECommonConf;
import com.braranor.configcenter.dao.EDroiNewsConfig;
import com.braranor.configcenter.rest.model.AdBlockMultiResp;
import com.braranor.configcenter.rest.model.AdsContentResp;
import com.braranor.configcenter.rest.model.AdsScheduleResp;
import com.braranor.configcenter.rest.model.CommonConfResp;
import com.braranor.configcenter.rest.model.CommonResp;
import com.braranor.configcenter.rest.model.ContentTabsResp;
import com.braranor.configcenter.rest.model.CoolWebEntityResp;
import com.braranor.configcenter.rest.model.HomePageTypeResp;
import com.braranor.configcenter.rest.model.HotWordResp;
import com.braranor.configcenter.rest.model.Icon;
import com.braranor.configcenter.rest.model.NightModeMultiResp;
import com.braranor.configcenter.rest.model.OnlineBooksResp;
import com.braranor.configcenter.rest.model.ResponseStatus;
import com.braranor.configcenter.rest.model.SearchEnginsResp;
import com.braranor.configcenter.rest.model.SelfAdsContentResp;
import com.braranor.configcenter.rest.model.SuggestAppsResp;
import com.braranor.configcenter.rest.model.TodayRecommendResp;
import com.braranor.configcenter.rest.model.TopSitesResp;
import com.braranor.configcenter.rest.model.UnifiedSwitcher;
import com.braranor.configcenter.rest.model.WeatherConfResp;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RestInterface {
    /**
     * Paths here begin with a slash, so Retrofit resolves them against the host of the base URL
     * and drops any path the base URL itself carries.
     */
    @GET("/cn_ume_api/v2/adblock")
    Call<AdBlockMultiResp> getAdBlockRule(@Query("versionName") String versionName,
                                          @Query("productChannel") String productChannel);

    @GET("/browser_server/advertisement/getLatestData")
    Call<AdsContentResp> getAds(@Query("version") String version, @Query("channel") String channel);

    @GET("/cn_ume_liaoduoduo/admanager/api/list")
    Call<AdsScheduleResp> getAdsSchedule(@Query("versionName") String versionName,
                                         @Query("productChannel") String productChannel,
                                         @Query("admanagerUt") long admanagerUt);

    /**
     * arg1 and arg2 fill the two path segments, URL-encoded by Retrofit, so one method reaches any
     * two-level resource under browser_server. Both must be non-null, because Retrofit rejects a
     * null path value.
     */
    @GET("/browser_server/{arg1}/{arg2}")
    Call<CommonResp> getAvailableData(@Path("arg1") String arg1,
                                      @Path("arg2") String arg2,
                                      @Query("v") String version,
                                      @Query("channel") String channel);

    /**
     * Gson serializes the ECommonConf argument to JSON and sends it as the request body.
     */
    @POST("/cn_ume_api/v2/configs")
    Call<CommonConfResp> getCommonConf(@Body ECommonConf config);

    @GET("/cn_ume_api/v1/newstabs")
    Call<ContentTabsResp> getContentTabs(@Query("version") String version, @Query("channel") String channel);

    /**
     * Uses the same path as getTopSites below; the two differ only in the model Gson fills from
     * the response.
     */
    @GET("/cn_ume_api/v1130/top_sites")
    Call<CoolWebEntityResp> getCoolWebSites(@Query("version") String version, @Query("channel") String channel);

    @GET("/cn_ume_api/v1130/newconfig")
    Call<EDroiNewsConfig> getDroiNewsConf(@Query("version") String version, @Query("channel") String channel);

    /**
     * Returns the raw body unparsed, so the caller reads it and must close it to release the
     * connection.
     */
    @GET("/cn_ume_api/v2/settings")
    Call<ResponseBody> getExtraSettings(@Query("versionName") String versionName,
                                        @Query("productChannel") String productChannel,
                                        @Query("operator") String operator);

    /**
     * The query string, including a JSON where clause, is fixed in the path. getUniformSwitcher
     * uses the same form with another Type value.
     */
    @GET("/cn_ume_api/droi/api/obj?class=UMeConfig&where={\"Type\":\"PortraitLink\"}")
    Call<UnifiedSwitcher> getH5Url();

    @GET("/cn_ume_api/v2/homepage")
    Call<HomePageTypeResp> getHomePageConf(@Query("versionName") String versionName,
                                           @Query("productChannel") String productChannel);

    /**
     * An absolute url replaces the base URL entirely, and a relative one is resolved against it.
     * The caller must close the raw body.
     */
    @GET
    Call<ResponseBody> loadData(@Url String url);

    @GET("/browser_server/hotWord/getLatestData")
    Call<HotWordResp> getHotwords(@Query("version") String version, @Query("channel") String channel);

    /**
     * type is a primitive int, so it is always sent, whereas String query parameters elsewhere in
     * this interface are left out of the URL when passed null.
     */
    @GET("/cn_ume_api/ads/api/ume/list")
    Call<AdsContentResp> getMoreRecommedUrl(@Query("type") int type);

    @GET("/cn_ume_api/v2/nightmode")
    Call<NightModeMultiResp> getNightModeContent(@Query("versionName") String versionName,
                                                 @Query("productChannel") String productChannel);

    @GET("/cn_ume_api/v2/novels")
    Call<OnlineBooksResp> getOnlineBookConf(@Query("versionName") String versionName,
                                            @Query("productChannel") String productChannel);

    @GET
    Call<ResponseStatus> onAdActionUpdate(@Url String url);

    @GET("/cn_ume_api/v2/searchengines")
    Call<SearchEnginsResp> getSearchEngines(@Query("versionName") String versionName,
                                            @Query("productChannel") String productChannel);

    @GET
    Call<SelfAdsContentResp> getSelfAdsContent(@Url String url);

    @GET("/cn_ume_api/suggest_app/api/list")
    Call<SuggestAppsResp> getSuggestApps(@Query("versionName") String versionName,
                                         @Query("productChannel") String productChannel);

    @GET("/cn_ume_api/v1/marquee")
    Call<TodayRecommendResp> getTodayRecommend(@Query("version") String version, @Query("channel") String channel);

    @GET("/cn_ume_api/v1130/top_sites")
    Call<TopSitesResp> getTopSites(@Query("version") String version, @Query("channel") String channel);

    /**
     * Posts the Icon as a JSON body and parses the reply with the same TopSitesResp model that
     * getTopSites uses.
     */
    @POST("/cn_ume_api/v1/top_sites/icons")
    Call<TopSitesResp> getTopSitesIcons(@Body Icon icon);

    @GET("/cn_ume_api/droi/api/obj?class=UMeConfig&where={\"Type\":\"MasterSys\"}")
    Call<UnifiedSwitcher> getUniformSwitcher();

    @GET("/cn_ume_api/v1130/weather")
    Call<WeatherConfResp> getWeatherConf(@Query("version") String version, @Query("channel") String channel);
}
