/*
 * Keeps the home feed as one shared instance: resources, page layout styles, per-item comment,
 * like and share counts, and the pages built from them. Data is restored from preferences at
 * construction with action read, and fetched from the home API through loadInitialData,
 * loadNewerData and loadOlderData, which run on a loader thread and hand the response to
 * parseHomeResponse, handleData and updateHomePageData. updateHomePageData sorts new resources by
 * interest level and recency, cuts them into pages with the page styles, and merges them into
 * homePageDataList as a replacement, in front or behind, depending on the action. Count statistics
 * are fetched in a second loader step, copied onto matching resources, and can invoke the caller's
 * callback a second time. It also caches the bottom bar tab config and syncs user interest tags
 * with the server.
 */
package com.braranor;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixvirex.sdk.core.DroiUser;
import com.braranor.commontools.util.DeviceUtils;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.configcenter.dao.EContentTab;
import com.braranor.sumebrowser.flipboarddemo.data.HomePageData;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.data.HomeStyles;
import com.braranor.sumebrowser.flipboarddemo.data.PageStyle;
import com.braranor.sumebrowser.flipboarddemo.data.UserInterestClassification;
import com.braranor.sumebrowser.request.InterestPostBean;
import com.braranor.sumebrowser.request.RequestDelegate;
import com.braranor.sumebrowser.request.module.comment.CountRequest;
import com.braranor.sumebrowser.request.module.comment.response.ResCountData;
import com.braranor.sumebrowser.request.module.comment.response.ResCountStats;
import com.braranor.sumebrowser.request.response.BottombarConfigResponseBean;
import com.braranor.sumebrowser.request.response.HomeResponce;
import com.braranor.sumebrowser.request.response.InterestResponse;
import com.braranor.sumebrowser.request.response.PageStylesResponce;
import com.braranor.sumebrowser.request.response.ResResponce;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class HomeDataManager {

    /**
     * Action strings used by the request and merge code: init replaces the feed, down adds newer
     * pages in front, up adds older pages behind, and read rebuilds from preferences without any
     * network call.
     */
    public final static String ACTION_INIT = "init";
    public final static String ACTION_UP = "up";
    public final static String ACTION_DOWN = "down";
    public final static String ACTION_READ = "read";
    /**
     * Lazily created single instance; it keeps the Context it was first built with.
     */
    private static HomeDataManager sInstance = null;
    private Context context;
    private List<HomeResource> homeResources;
    private List<PageStyle> pageStyles;
    /**
     * Count statistics collected so far; init replaces the list and other actions append to it,
     * and entries are matched to homeResources by news id.
     */
    private List<ResCountStats> statsCounts;
    private UserInterestClassification interestClassification;
    /**
     * Pages shown by the home screen; replaced on init, prefixed on down, appended on up and read.
     * Down swaps in a new list object, so a reference obtained earlier from getHomePageDataList no
     * longer reflects later changes.
     */
    private List<HomePageData> homePageDataList = new ArrayList<>();
    /**
     * True from the start of a home request's background work until its result is delivered;
     * exposed through isLoading.
     */
    private boolean loading = false;
    /**
     * Set by an init request and cleared by destroy; only isActive reads it.
     */
    private boolean active = false ;

    /**
     * Construction restores the cached feed at once, so cached pages are available before any
     * request.
     */
    private HomeDataManager(Context context) {
        this.context = context;
        interestClassification = new UserInterestClassification(this.context);
        loadDataFromLocalStorage();
    }

    public static HomeDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HomeDataManager(context);
        }
        // Reloads from preferences whenever the page list is empty, so a caller after an empty or
        // failed load gets another attempt from the cache.
        if (sInstance.homePageDataList.isEmpty()) {
            sInstance.loadDataFromLocalStorage();
        }
        return sInstance ;
    }

    /**
     * Preference keys: raw JSON for resources, page styles and counts, plus the update times sent
     * back to the home API.
     */
    private final static String KEY_HOME_STYLES = "home_styles"  ;
    private final static String KEY_HOME_RES = "home_res"  ;
    private final static String KEY_HOME_RES_UPDATE_TIME = "home_res_updateTime" ;
    private final static String KEY_HOME_STYLES_UPDATE_TIME = "home_styles_updateTime";
    private final static String KEY_STATS_COUNT_JSON = "stats_count_json" ;

    public boolean isLoading(){
        return loading ;
    }

    /**
     * Receives success, the resources and the page layouts of a request; one request can call it
     * twice, once with the response and once after counts arrive.
     */
    public static interface HomeDataCallback {
        void onResult(boolean success , List<HomeResource> homeResources , List<PageStyle> pageStyles) ;
    }

    /**
     * Restores resources, page styles and counts from the JSON strings saved by handleData and
     * fetchStatsCounts, then builds pages through handleData with action read.
     */
    private void loadDataFromLocalStorage(){
        Log.i("HomeDataManager", "loadDataFromLocalStorage ....");
        ResResponce resResponce = null;
        String sResResponce = (String) PreferenceUtils.get(context, KEY_HOME_RES, "");
        if (!TextUtils.isEmpty(sResResponce)) {
            try {
                JSONObject obj = new JSONObject(sResResponce);
                if (obj != null) {
                    resResponce = new ResResponce();
                    resResponce.parseJson(obj);
                }
                // Set directly because handleData only stores resources for init;
                // updateHomePageData later applies cached counts to this same list.
                homeResources =  resResponce.getData() ;
            } catch (JSONException e) {
                Log.e("HomeDataManager", "loadDataFromLocalStorage resResponce error :" + e);
            }
        }

        PageStylesResponce pageStylesResponce = null;
        String sPageStylesResponce = (String) PreferenceUtils.get(context, KEY_HOME_STYLES, "");
        if (!TextUtils.isEmpty(sPageStylesResponce)) {
            try {
                JSONObject obj = new JSONObject(sPageStylesResponce);
                if (obj != null) {
                    pageStylesResponce = new PageStylesResponce();
                    pageStylesResponce.parseJson(obj);
                }
            }catch (JSONException e){
                Log.e("HomeDataManager", "loadDataFromLocalStorage pageStylesResponce error :" + e);
            }
        }

        // Counts are restored before handleData so updateHomePageData can copy them onto the
        // restored resources.
        String sStatsCountJson = (String) PreferenceUtils.get(context, KEY_STATS_COUNT_JSON, "");
        if (!TextUtils.isEmpty(sStatsCountJson)) {
            try {
                JSONObject obj = new JSONObject(sStatsCountJson);
                if (obj != null) {
                    ResCountData data = new ResCountData() ;
                    data.parseResult(obj) ;
                    statsCounts = data.getStatsList() ;
                }
            }catch (JSONException e){
                Log.e("HomeDataManager", "loadDataFromLocalStorage pageStylesResponce error :" + e);
            }
        }
        // A null JSON object tells handleData not to write back to preferences, and the null
        // callback is never reached because read never starts a stats load; entries that were
        // missing or unparsable leave that part empty.
        handleData(resResponce , pageStylesResponce , null , ACTION_READ , null);
    }


    public void destroy() {
        Log.i("HomeDataManager" , "destroy ..... LiaoduoDataManager") ;
        active = false ;
    }
    public boolean isActive(){
        return active ;
    }


    /**
     * Reads the body as a string once; on a read or parse failure, or a status that is not ok,
     * returns null and changes nothing, otherwise applies resources and styles through handleData
     * before returning the parsed response.
     */
    private HomeResponce parseHomeResponse(ResponseBody body , String action , HomeDataCallback callback){
        Log.i("HomeDataManager", "saveDataToLocalStorage ....");
        HomeResponce homeResponce = null;
        String sHomeResponce = null;
        try {
            sHomeResponce = body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(sHomeResponce)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(sHomeResponce);
                homeResponce = new HomeResponce();
                homeResponce.parseJson(jsonObject);
            } catch (Exception e) {
                // an unparsable body is treated like a failed response
            }
            if (homeResponce != null && homeResponce.isOk()) {
                handleData(homeResponce.getResources(), homeResponce.getPageStyle() , jsonObject , action , callback);
                return homeResponce ;
            }
        }
        return null ;
    }
    /**
     * Resources are kept and persisted only for init with more than three items and a raw JSON
     * object, while every style with pages contributes its layouts to pageStyles. The resource
     * list is passed to updateHomePageData whatever its size, so short lists still become pages.
     */
    private void handleData(ResResponce resResponce , PageStylesResponce pageStylesResponce , JSONObject jsonObject , String action , HomeDataCallback callback){
        List<HomeResource> newHomeResources = null  ;
        if(resResponce != null){
            List<HomeResource> resources = resResponce.getData();
            newHomeResources = resources;
            // Example: an init response with three resources leaves the saved resource JSON and
            // update time as they were, though updateHomePageData still replaces homeResources
            // with the three items.
            if (resources != null && resources.size() >3) {
                if(action.equals(ACTION_INIT)){
                    homeResources = resources;
                    if(jsonObject != null) {
                        // Only the resources sub-object is saved, the same shape
                        // loadDataFromLocalStorage later parses with ResResponce.
                        PreferenceUtils.put(context, KEY_HOME_RES, jsonObject.optString("resources"));
                        long updateTime = resResponce.getUpdatetime() ;
                        Log.i("HomeDataManager" , "handleData HomeResource updateTime :" +updateTime +" > " +new Date(updateTime)) ;
                        PreferenceUtils.put(context, KEY_HOME_RES_UPDATE_TIME, updateTime);
                    }
                }
            }
        }
        if(pageStylesResponce != null) {
            List<HomeStyles> datas = pageStylesResponce.getData();
            if (datas !=null && datas.size()>0) {
                List<PageStyle> pageStyles = new ArrayList<>();
                for(HomeStyles data : datas){
                    if(data != null && data.getPageCount() > 0){
                        Log.i("HomeDataManager", "getPageCount :" + data.getPageCount());

                        // Layouts are converted from the style data on first use and reused when
                        // already present.
                        if(data.getPageLayouts().isEmpty()) {
                            data.convertPageStyle() ;
                        }
                        pageStyles.addAll(data.getPageLayouts()) ;
                    }
                }
                Log.i("HomeDataManager", "getPageLayouts :" + pageStyles.size());
                // An empty result keeps the previous pageStyles, so a response whose styles all
                // have zero pages does not erase the layouts.
                if(pageStyles != null && pageStyles.size() >0 ){
                    this.pageStyles = pageStyles ;
                    if(jsonObject != null) {
                        PreferenceUtils.put(context, KEY_HOME_STYLES, jsonObject.optString("pageStyle"));
                        long updateTime = pageStylesResponce.getUpdatetime() ;
                        Log.i("HomeDataManager" , "handleData pageStylesResponce updateTime :" +updateTime+" > " +new Date(updateTime)) ;
                        PreferenceUtils.put(context, KEY_HOME_STYLES_UPDATE_TIME, updateTime);
                    }
                }
            }
        }

        // Runs for every response, including ones whose resources failed the checks above.
        updateHomePageData(newHomeResources,action , callback);
        Log.i("HomeDataManager", "handleData resources :" + (homeResources == null ? null : homeResources.size()) + " pageStyles :" + (pageStyles == null ? null : pageStyles.size()));
    }


    public void loadInitialData(HomeDataCallback callback) {
        //loaddata task
        requestHomeData(ACTION_INIT , callback);
    }

    public void loadNewerData(HomeDataCallback callback) {
        //loaddata task
        requestHomeData(ACTION_DOWN , callback);
    }

    public void loadOlderData(HomeDataCallback callback) {
        //loaddata task
        requestHomeData(ACTION_UP , callback);
    }

    /**
     * Runs the home request on a loader's background thread, then parses and merges the result
     * when the load completes; only init marks the manager active.
     */
    private void requestHomeData(final String action , final HomeDataCallback callback) {
        if(!TextUtils.isEmpty(action) && action.equals(ACTION_INIT)){
            active = true ;
        }
        // The anonymous loader and listener capture action and callback, which is why these
        // parameters are final.
        AsyncTaskLoader loader = new AsyncTaskLoader(context) {
            @Override
            public Object loadInBackground() {
                return loadResponse();
            }

            public Response<ResponseBody> loadResponse() {
                loading = true ;
                long beforeTime = 0;
                long afterTime = 0;
                // beforeTime and afterTime become the oldest and newest modifyTime in the current
                // feed, or both 0 when it is empty. Example: times 50, 20 and 80 give before 20
                // and after 80.
                if ( homeResources != null && homeResources.size()>0) {
                    afterTime = beforeTime = homeResources.get(0).getModifyTime();
                    for (HomeResource res : homeResources) { //compute beforeTime afterTime

                        long final_temp = res.getModifyTime();
                        if (beforeTime > final_temp) {
                            beforeTime = final_temp;
                        }
                        if (afterTime < final_temp) {
                            afterTime = final_temp;
                        }
                    }
                }
                Log.i("HomeDataManager" , "loadNewData action :"+ action +" before :" + beforeTime+ " after :" +afterTime);
                // The synchronous call belongs here because loadInBackground runs on a worker
                // thread.
                return fetchHomeResources(action, beforeTime, afterTime);
            }
        };

        // Completion runs deliverResponse, which clears loading first, so isLoading is false even
        // while a follow-up stats load is still running.
        loader.registerListener(1, new Loader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Loader loader, Object data) {
                deliverResponse(loader, (Response<ResponseBody>) data);
            }

            public void deliverResponse(Loader<Response<ResponseBody>> loader, Response<ResponseBody> homeResponceResponse) {
                // A null response means the request threw in fetchHomeResources; the callback then
                // reports failure with no data.
                loading = false ;
                List<HomeResource> resources = null;
                List<PageStyle> pageStyleList = null;
                if (homeResponceResponse == null) {
                    callback.onResult( false, resources, pageStyleList);
                } else {
                    ResponseBody body = homeResponceResponse.body();
                    Log.i("HomeDataManager", "homeResponceResponse :" + homeResponceResponse);
                    if (body != null) {
                        // Parsing also updates the cached feed and page list and may start a stats
                        // load that calls the callback again later.
                        HomeResponce homeResponce = parseHomeResponse(body,action , callback);
                        if (homeResponce != null) {
                            ResResponce resResponce = homeResponce.getResources();
                            resources = resResponce != null ? resResponce.getData() : null;
                            PageStylesResponce pageStylesResponce = homeResponce.getPageStyle();
                            if (pageStylesResponce != null) {
                                List<HomeStyles> homeStylers = pageStylesResponce.getData();
                                if (homeStylers != null && homeStylers.size() > 0) {
                                    // The callback receives only the layouts of the first style
                                    // entry, while handleData keeps layouts from all entries in
                                    // pageStyles.
                                    HomeStyles author = homeStylers.get(0);
                                    if (author != null && author.getPageCount() > 0) {
                                        if (author.getPageLayouts().isEmpty()) {
                                            author.convertPageStyle();
                                        }
                                        pageStyleList = author.getPageLayouts();
                                    }
                                }
                            }
                        }
                        callback.onResult(homeResponce != null && homeResponce.isOk(), resources, pageStyleList);
                    } else {
                        callback.onResult(false, resources, pageStyleList);
                    }
                }

            }
        });
        // The loader is used directly, without a LoaderManager; forceLoad starts the background
        // work.
        loader.forceLoad();


    }

    /**
     * Builds the home request from the app version code, channel meta-data, screen id, current
     * user id, the saved update times and the feed window, and executes it synchronously. Returns
     * null when the call throws.
     */
    private Response<ResponseBody> fetchHomeResources(String action, long beforeTime, long afterTime) {
        // Fallback values kept when the package lookups below throw; those exceptions are
        // swallowed.
        String cur_versionName = "123";
        String cur_screen_id = DeviceUtils.getInstance(context).getScreenId(context);
        String app_id = "exampleapp";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = null;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            cur_versionName = packageInfo.versionCode + "";
        } catch (Exception e) {
        }
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            app_id = appInfo.metaData.getString("com.ixvirex.sdk.channel_name");
        } catch (Exception e) {
        }

        String cur_user_id = null;
        if (DroiUser.getCurrentUser() != null)
            cur_user_id = DroiUser.getCurrentUser().getUserId();

        // Saved update times, 0 until a successful init stores them.
        long pageStyleUpdateTime = (long) PreferenceUtils.get(context, KEY_HOME_STYLES_UPDATE_TIME, 0l);
        long resourcesUpdateTime = (long) PreferenceUtils.get(context, KEY_HOME_RES_UPDATE_TIME, 0l);
        Log.i("HomeDataManager", "loaddata pageStyleUpdateTime :" + pageStyleUpdateTime + " resourcesUpdateTime :" + resourcesUpdateTime);

        Call<ResponseBody> replicaStatsRequestCall = RequestDelegate.getInstance().getRequestClient().getHomePageResources(cur_versionName, app_id, pageStyleUpdateTime, resourcesUpdateTime, cur_screen_id, cur_user_id, action, beforeTime, afterTime);
        Response<ResponseBody> homeResponceResponse = null;
        try {
            homeResponceResponse = replicaStatsRequestCall.execute();
        } catch (Exception e) {
            Log.i("HomeDataManager", "loaddata error :" + e);
        }
        return homeResponceResponse;
    }
    /**
     * Fetches counts for the given resources in the background; on a non-empty result it merges
     * them into statsCounts, copies them onto homeResources and reports success with the current
     * pageStyles. An empty or failed result calls nothing.
     */
    private void loadStatsAndNotify(final String action , final List<HomeResource> resources , final HomeDataCallback callback){
        AsyncTaskLoader loader = new AsyncTaskLoader(context) {
            @Override
            public Object loadInBackground() {
                return loadStatsInBackground();
            }

            public List<ResCountStats> loadStatsInBackground() {
                // No request is made for a null or empty resource list.
                List<ResCountStats> statsList = (resources == null || resources.isEmpty()) ? null : fetchStatsCounts(action , resources) ;
                return statsList ;
            }
        };

        loader.registerListener(1, new Loader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Loader loader, Object data) {
                deliverStats(loader, (List<ResCountStats>) data);
            }

            public void deliverStats(Loader<List<ResCountStats>> loader, List<ResCountStats> statsList) {
                if(statsList != null && !statsList.isEmpty()) {
                    // Init starts the count set over; other actions add to the existing set.
                    if(action.equals(ACTION_INIT)) {
                        statsCounts = statsList ;
                    }else{
                        if(statsCounts == null ){
                            statsCounts = new ArrayList<>() ;
                        }
                        statsCounts.addAll(statsList) ;
                    }
                    // Only the newly fetched stats are applied, since earlier ones were applied
                    // when they arrived.
                    applyStatsToResources(statsList);
                    callback.onResult( true, resources, pageStyles);
                }
            }
        });
        loader.forceLoad();

    }
    /**
     * Sends a count request built from the resources and parses the reply; returns null on an
     * unsuccessful status, a missing body or any exception.
     */
    private List<ResCountStats> fetchStatsCounts(String action, List<HomeResource> resources) {
        CountRequest countRequest = new CountRequest() ;
        countRequest.addNewsId(resources);
        Log.i("HomeDataManager", "loadstatsdata with  action :" + action);
        Call<ResponseBody> replicaStatsRequestCall = RequestDelegate.getInstance().getRequestClient().getStatsCountInfoOfRes(countRequest) ;
        Response<ResponseBody> statsCountsResponse = null;
        try {
            statsCountsResponse = replicaStatsRequestCall.execute();
            if (statsCountsResponse == null || !statsCountsResponse.isSuccessful()) {
                return null ;
            }
            ResponseBody body = statsCountsResponse.body() ;
            if (body != null) {
                String bodyString = body.string() ;
                JSONObject jsonBody = new JSONObject(bodyString);
                ResCountData countData = new ResCountData() ;
                List<ResCountStats> statsList = countData.parseResult(jsonBody) ;
                // Only init saves the raw body, so the cached counts are those of the latest init
                // feed.
                if(action != null && action.equals(ACTION_INIT) && statsList != null && !statsList.isEmpty()){
                    PreferenceUtils.put(context, KEY_STATS_COUNT_JSON, bodyString);
                }
                return statsList ;
            }
        } catch (Exception e) {
            Log.i("HomeDataManager", "action = "+action+", loadstatsdata error :" + e);
            return null ;
        }
        return null ;
    }

    /**
     * Synchronous bottom bar config request with the cached tabs update time; returns null if the
     * call throws.
     */
    private Response<ResponseBody> fetchBottombarConfig(long timestamp) {
        Call<ResponseBody> configRequest = RequestDelegate.getInstance().getRequestClient().getBottombarConfig(timestamp);
        Response<ResponseBody> bottombarConfigResponse = null;
        try {
            bottombarConfigResponse = configRequest.execute();
        }catch (Exception exception){
            exception.printStackTrace();;
        }
        return bottombarConfigResponse;
    }

    /**
     * Reads the cached bottom bar config, requests a new one on the io scheduler with its tabs
     * update time, 0 without a cache, and on the main thread stores the new config and its tab
     * list when the status is OK and the update time changed.
     */
    public void refreshBottombarConfig() {
        String sdgBean = null;
        BottombarConfigResponseBean configResponseBean = null;
        sdgBean = (String) PreferenceUtils.get(context, "bottombarConfig", "");
        if (!TextUtils.isEmpty(sdgBean)) {
            // Parsed with fastjson; the bean's tabsUt is both the request timestamp and the value
            // compared below to detect a change.
            configResponseBean = JSON.parseObject(sdgBean, new TypeReference<BottombarConfigResponseBean>() {
            });
            Log.i("BottombarConfig", "configResponseBean : " + configResponseBean.toString());
        }

        long timestamp = configResponseBean != null ? configResponseBean.getTabsUt() : 0;
        // A separate local is needed because configResponseBean is reassigned, and the anonymous
        // observer can only capture effectively final locals.
        BottombarConfigResponseBean cachedBean = configResponseBean;

        Observable.create(BottombarConfigFetcher.create(this, timestamp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Response<ResponseBody> bottombarConfigResponse) {
                        handleBottombarResponse(bottombarConfigResponse);
                    }

                    // Errors from the stream are ignored, leaving the cached config unchanged.
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleBottombarResponse(Response<ResponseBody> bottombarConfigResponse) {
                        // With no body or an empty string nothing is stored.
                        ResponseBody body = bottombarConfigResponse.body();
                        if (body == null) {
                            return;
                        }
                        String stringBody = null;
                        try {
                            stringBody = body.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (TextUtils.isEmpty(stringBody)) {
                            return;
                        }

                        try {
                            BottombarConfigResponseBean configResponseBean = JSON.parseObject(stringBody, new TypeReference<BottombarConfigResponseBean>() {
                            });
                            if("OK".equals(configResponseBean.getStatus())){
                                // Example: cached tabsUt 100 and a response with tabsUt 100 store
                                // nothing; a response with 120 rewrites both preference entries.
                                if (cachedBean == null || (cachedBean != null && cachedBean.getTabsUt() != configResponseBean.getTabsUt())) {
                                    List<EContentTab> tabs = new ArrayList<EContentTab>();
                                    for (BottombarConfigResponseBean.TabsBean tabsBean : configResponseBean.getTabs()) {
                                        EContentTab ecoTab = new EContentTab();
                                        ecoTab.setName(tabsBean.getName());
                                        ecoTab.setUrl(tabsBean.getUrl());
                                        tabs.add(ecoTab);
                                    }
                                    // The tab list is saved as JSON of name and url pairs next to
                                    // the raw response, under separate keys.
                                    String tabsString = JSON.toJSONString(tabs);

                                    PreferenceUtils.put(context, "bottombarConfig", stringBody);
                                    PreferenceUtils.put(context, "bottombarTabs", tabsString);
                                }
                            }else{
                                Log.e("bottombarConfigLog", configResponseBean.getErrMsg());
                            }
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                    }
                });
    }

    // Emits the bottom bar config fetched for the given timestamp; used by BottombarConfigFetcher.
    static void emitBottombarConfig(HomeDataManager homeDataManager, long timestamp, ObservableEmitter<Response<ResponseBody>> emitter) throws Exception {
        // Runs on the io scheduler thread chosen in refreshBottombarConfig, so the blocking
        // request stays off the main thread.
        emitter.onNext(homeDataManager.fetchBottombarConfig(timestamp));
    }

    public int getPageLayoutId(int position) {
        PageStyle pageStyle = getPageStyle(position);
        return  pageStyle == null?0 : pageStyle.getPageLayoutId() ;
    }

    /**
     * Fallback layouts when no styles are loaded: position 0 or below uses "1", even positions
     * "5,5,5,5" and odd ones "3,5,5". Example: position 4 is even and gets "5,5,5,5".
     */
    private PageStyle defaultPageStyle(int position ){
        PageStyle pageStyle = null;
        if (position <= 0) {
            pageStyle = new PageStyle("1" );
        } else if ((position % 2) == 0) {
            pageStyle = new PageStyle("5,5,5,5");
        } else {
            pageStyle = new PageStyle("3,5,5");
        }
        return pageStyle ;
    }
    /**
     * Positions past the list wrap by modulo. Example: with 3 styles, position 7 becomes 7 % 3 =
     * 1.
     */
    public PageStyle getPageStyle(int position) {
        PageStyle pageStyle = null;
        if (pageStyles == null ||pageStyles.isEmpty()) {
            pageStyle = defaultPageStyle(position) ;
        } else {
            if(position >= pageStyles.size()){
                position = position %pageStyles.size() ;
            }
            pageStyle = pageStyles.get(position);
        }
        return pageStyle ;
    }
    /**
     * Returns null for a position beyond the current list.
     */
    public HomePageData getHomePageData(int position) {
        return homePageDataList.size() > position ? homePageDataList.get(position) : null ;
    }

    public List<HomePageData> getHomePageDataList() {
        return homePageDataList ;
    }


    /**
     * Turns new resources into pages and merges them into homePageDataList according to the
     * action. Empty input only triggers a stats reload for init, using the current homeResources.
     */
    private void updateHomePageData(List<HomeResource> newHomeResources , String action , HomeDataCallback callback) {
        if(newHomeResources == null || newHomeResources.isEmpty()) {
            Log.i("HomeDataManager" , "updateHomePageData with none resources action = "+action) ;
            if(action.equals(ACTION_INIT)) {
                loadStatsAndNotify(action, homeResources, callback);
            }
            return;
        }
        // Cached counts go onto homeResources before it may be replaced below; for read,
        // homeResources is already the restored list, so the counts land on the items being paged.
        applyStatsToResources(statsCounts);
        // Read comes from local storage, so it skips the network count request.
        if(!action.equals(ACTION_READ)){
            loadStatsAndNotify(action , newHomeResources , callback) ;
        }

        if (action.equals(ACTION_INIT) || action.equals(ACTION_READ)) {
            homeResources = newHomeResources ;
        } else {
            homeResources.addAll(newHomeResources);
        }
        List<HomePageData> newPageDataList = new ArrayList();
        int newResSize = newHomeResources.size();
        ArrayList<HomeResource> copyList = null;
        // The cast requires an ArrayList; the shallow clone lets sorting and page filling work on
        // a copy while newHomeResources keeps its order.
        copyList = (ArrayList<HomeResource>) ((ArrayList<HomeResource>) newHomeResources).clone() ;
        // Sorts by favorite level, highest first, then by modifyTime, newest first. Example:
        // levels 1 and 3 give gap 3 - 1 = 2, so the level-3 item comes first; equal levels with
        // times 90 and 60 put 90 first. computeFavoriteLevel also stores the level on each
        // resource.
        Collections.sort(copyList, new Comparator<HomeResource>() {
            @Override
            public int compare(HomeResource resource1, HomeResource resource2) {
                int favorite1 = computeFavoriteLevel(resource2);
                int favorite2 = computeFavoriteLevel(resource1);
                int gap = favorite1 - favorite2;
                if (gap == 0) {
                    long timeGap = resource1.getModifyTime() - resource2.getModifyTime();
                    if (timeGap == 0) {
                        return 0;
                    } else if (timeGap > 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                return gap;
            }
        });

        // Passes over all styles repeatedly, each time on a fresh PageStyle parsed from the layout
        // string; the loop ends after a pass in which findResourcesIn returns null for every valid
        // style.
        if (pageStyles != null && !pageStyles.isEmpty()) {
            int lastLoopFilledPageCount = 0;
            int loop = 0;
            do {
                lastLoopFilledPageCount = 0;
                for (PageStyle pageStyle : pageStyles) {
                    pageStyle = new PageStyle(pageStyle.getPageLayoutString());
                    if (!pageStyle.isValid()) {
                        Log.i("HomeDataManager", "pageStyle " + pageStyle.getPageLayoutString() + " is not Valid ");
                        continue;
                    }
                    HomeResource[] pageData = pageStyle.findResourcesIn(copyList, newPageDataList);
                    if (pageData != null) {
                        lastLoopFilledPageCount++;
                    }
                }
                loop++;
            }while(lastLoopFilledPageCount > 0) ;
        }
        // With no styles, or no page filled, default layouts are used for max(newResSize / 4, 7)
        // pages. Example: 40 resources give 10 pages, 20 give 7.
        if(newPageDataList.isEmpty() ){
            int pageCount = newResSize/4 > 7 ? newResSize/4 : 7 ;
            for(int i=0 ; i<pageCount ; i++){
                PageStyle pageStyle = defaultPageStyle(i) ;
                pageStyle.findResourcesIn(copyList, newPageDataList);
            }
        }
        Log.i("HomeDataManager", "updateHomePageData all page size begin:" + homePageDataList.size() + " action :" + action + " newRes :" + newHomeResources.size());
        // Read and up both fall through to the append branch.
        if (action.equals(ACTION_INIT)) {
            homePageDataList.clear();
            homePageDataList.addAll(newPageDataList);
        } else if (action.equals(ACTION_DOWN)) { //load newer , insertToBeginning
            // The old pages are appended after the new ones, and the combined list is swapped in,
            // even when the old list was empty.
            newPageDataList.addAll(homePageDataList);
            homePageDataList = newPageDataList ;
        } else {//loadOlder
            homePageDataList.addAll(newPageDataList);
        }
        Log.i("HomeDataManager", "updateHomePageData all page size end:" + homePageDataList.size() + " action :" + action + " newPage :" + newPageDataList.size());
    }


    /**
     * Copies comment, like and share counts from each stat onto the first resource with the same
     * news id. Returns early when homeResources or statsCounts is empty, and skips stats without a
     * url or id and resources without a url.
     */
    private void applyStatsToResources(List<ResCountStats> statsList) {
        Log.i("HomeDataManager" , "transStatsCountTOHomeResources with statsList is "+ (statsList == null ? null : statsList.size())) ;
        if(homeResources == null || homeResources.isEmpty()  || statsCounts == null || statsCounts.isEmpty() ){
            return ;
        }
        for (ResCountStats stats: statsList) {
            if(stats == null || TextUtils.isEmpty(stats.getNews_url()) || TextUtils.isEmpty(stats.getNews_id())){
                continue;
            }
            for(HomeResource resource : homeResources){
                if(resource == null || TextUtils.isEmpty(resource.getUrl())){
                    continue;
                }
                if(resource.getNews_id().equals(stats.getNews_id())){
                    resource.setComment_count(stats.getComment_count());
                    resource.setLike_count(stats.getLike_count());
                    resource.setShare_count(stats.getShare_count());
                    break;
                }
            }
        }
    }

    /**
     * Looks up the interest level for the resource's tags and records it on the resource as a side
     * effect of sorting.
     */
    private int computeFavoriteLevel(HomeResource resource) {
        int favoriteLevel = interestClassification.getTagFavoriteLevel(resource.getTags());
        resource.setFav_status(favoriteLevel);
        return favoriteLevel;
    }


    /**
     * An empty category or tags string leaves that part of the interest data untouched.
     */
    public void updateUserInterest(String category, String tags, boolean isAdd) {
        if(!TextUtils.isEmpty(category)) {
            interestClassification.updateCategory(category, isAdd);
        }
        if(!TextUtils.isEmpty(tags)) {
            interestClassification.updateTags(tags, isAdd);
        }
    }

    /**
     * A negative count leaves that field unchanged; every resource with the URL is updated, not
     * only the first.
     */
    public void updateResourceCounts(String newsUrl , int shareCount , int likeCount , int commentCount){
        if(TextUtils.isEmpty(newsUrl) || homeResources == null || homeResources.isEmpty()){
            return;
        }
        for(HomeResource resource : homeResources){
            String url = resource.getUrl();
            if(url != null && url.equals(newsUrl)){
                if(shareCount >= 0)resource.setShare_count(shareCount) ;
                if(likeCount >= 0)resource.setLike_count(likeCount) ;
                if(commentCount >= 0)resource.setComment_count(commentCount) ;
            }
        }
    }

    /**
     * Posts the local interest data for this screen, app and user in the background, and replaces
     * the local interest data with the server's when the response is ok and not empty. Failures
     * are only logged.
     */
    public void syncUserInterest( ) {
        AsyncTaskLoader loader = new AsyncTaskLoader(context) {
            @Override
            public Object loadInBackground() {
                return loadInterestInBackground();
            }

            public Response<InterestResponse> loadInterestInBackground() {
                Response<InterestResponse> callResponse = null;
                String cur_screen_id = DeviceUtils.getInstance(context).getScreenId(context) ;
                String app_id = "exampleapp";
                String cur_user_id = null;
                if (DroiUser.getCurrentUser() != null)
                    cur_user_id = DroiUser.getCurrentUser().getUserId();
                InterestPostBean postBean = interestClassification.getRequestSyncData( cur_screen_id , app_id, cur_user_id) ;
                Call<InterestResponse> interestResponseCall = RequestDelegate.getInstance().getRequestClient().sync(postBean);
                try {
                    callResponse = interestResponseCall.execute();
                    Log.i("HomeDataManager", "syncUserInterest response :"+ callResponse) ;
                } catch (Exception e) {
                    Log.i("HomeDataManager", "syncUserInterest loaddata error :" + e);
                }
                return callResponse ;
            }
        };
        loader.registerListener(1, new Loader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Loader loader, Object data) {
                deliverInterest(loader, (Response<InterestResponse>) data);
            }

            public void deliverInterest(Loader<Response<InterestResponse>> loader, Response<InterestResponse> callResponse) {
                if (callResponse != null) {
                    InterestResponse interestResponse = callResponse.body();
                    if (interestResponse != null) {
                        Log.i("HomeDataManager", interestResponse.toString());
                        if (interestResponse.isOk()) {
                            if (!interestResponse.isEmpty()) {
                                interestClassification.resetToInterestResponseData(interestResponse);
                            }
                        }
                    }
                }
            }
        });
        loader.forceLoad();
    }

}
