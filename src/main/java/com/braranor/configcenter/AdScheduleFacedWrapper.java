/*
 * Gives access to stored ad schedules by slot type and sends two kinds of request through the
 * shared ConfigCenterClient rest service: fetching self-served ad content, and reporting show or
 * click actions. Both requests build their URL by replacing brace placeholders in a template the
 * caller supplies. The self-ads call is kept in a field so cancelSelfAdsRequest can stop the
 * latest one. The remaining helpers parse a schedule's JSON extra data with the shared Gson and
 * pick URLs by the SOURCE_ constants.
 */
package com.braranor.configcenter;

import android.content.Context;

import com.braranor.configcenter.dao.EAdSchedule;
import com.braranor.configcenter.dao.EAdScheduleDao;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.configcenter.rest.ConfigCenterClient;
import com.braranor.configcenter.rest.model.AdScheduleInfo;
import com.braranor.configcenter.rest.model.ResponseStatus;
import com.braranor.configcenter.rest.model.SelfAdsContentResp;
import com.braranor.configcenter.util.DeviceUtil;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdScheduleFacedWrapper {
    private UmeBrowserDaoSession daoSession;
    private final String scheduleTableName = "gudd_adschedle";
    private Call<SelfAdsContentResp> selfAdsCall;

    public static final int AD_TYPE_SPLASH = 1;
    public static final int AD_TYPE_BANNER = 2;
    public static final int AD_TYPE_FEED = 3;
    public static final int AD_TYPE_POPUP = 4;

    // 广告的来源
    public static final int SOURCE_API = 1;
    public static final int SOURCE_SDK = 2;
    public static final int SOURCE_UME = 3;

    /**
     * The action string is what reportAdAction substitutes for the {action} placeholder.
     */
    public enum AdAction {
        TYPE_SHOW("show"),
        TYPE_CLICK("click");

        String action;

        AdAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    AdScheduleFacedWrapper(UmeBrowserDaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public List<EAdSchedule> loadAllAdSchedules() {
        EAdScheduleDao eAdScheduleDao = daoSession.getEAdScheduleDao();
        return eAdScheduleDao.loadAll();
    }

    /**
     * 返回该类型的第一条广告计划
     *
     * @param type 广告位的类型
     * @return 没有记录时返回null
     */
    public EAdSchedule getAdScheduleByType(int type) {
        EAdScheduleDao eAdScheduleDao = daoSession.getEAdScheduleDao();
        QueryBuilder<EAdSchedule> queryBuilder = eAdScheduleDao.queryBuilder();
        // No ordering is set, so which matching row counts as first depends on the order the
        // database returns.
        Query<EAdSchedule> query = queryBuilder.where(
                EAdScheduleDao.Properties.Ad_type.eq(type))
                .build();
        List<EAdSchedule> adSchedleList = query.list();
        if (null == adSchedleList || adSchedleList.size() <= 0) {
            return null;
        }

        return adSchedleList.get(0);
    }

    /**
     * 返回与此广告位相关的信息
     *
     * @param type 广告位的类型
     * @return List<EAdSchedule>
     */
    public List<EAdSchedule> listAdSchedulesByType(int type) {
        EAdScheduleDao eAdScheduleDao = daoSession.getEAdScheduleDao();
        QueryBuilder<EAdSchedule> queryBuilder = eAdScheduleDao.queryBuilder();
        Query<EAdSchedule> query = queryBuilder.where(
                EAdScheduleDao.Properties.Ad_type.eq(type))
                .build();
        return query.list();
    }

    public void requestSelfAdsContent(Context context, String api_adInfo, String type,
                                      Callback<SelfAdsContentResp> callback) {
        // String.replace swaps every occurrence of each placeholder. These replacements run before
        // the try block, so an exception here reaches the caller, not the callback.
        String api = api_adInfo.replace("{adType}", type)
                .replace("{version}", DeviceUtil.getVersionNumber(context))
                .replace("{channel}", DeviceUtil.getProductChannel(context));

        try {
            // The call is stored before enqueue so cancelSelfAdsRequest can cancel it. A later
            // request overwrites the field, so only the newest call can be cancelled.
            selfAdsCall = ConfigCenterClient.getInstance().getRestService()
                    .getSelfAdsContent(api);
            selfAdsCall.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while creating or enqueueing the call go to the callback with a null Call,
            // so callbacks must not rely on that argument.
            callback.onFailure(null, e);
        }
    }

    public void cancelSelfAdsRequest() {
        // The field is cleared only when a live call is cancelled; a call that is already
        // cancelled stays referenced.
        if (selfAdsCall != null && !selfAdsCall.isCanceled()) {
            selfAdsCall.cancel();
            selfAdsCall = null;
        }
    }

    /**
     * 向给定地址汇报广告的展示或点击，结果不做处理
     *
     * @param adverId 广告id
     * @param action  展示或点击
     * @param type    广告类型
     */
    public void reportAdAction(Context context, String api, String adverId, String type,
                               AdAction action) {
        // The placeholders are filled with the ad id, the type, the action string, and the device
        // token as {uid}.
        String adApi = api.replace("{adId}", adverId)
                .replace("{adType}", type)
                .replace("{action}", action.getAction())
                .replace("{uid}", DeviceUtil.getDeviceToken(context));

        ConfigCenterClient.getInstance()
                .getRestService()
                .onAdActionUpdate(adApi)
                .enqueue(new Callback<ResponseStatus>() {
                    @Override
                    public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseStatus> call, Throwable t) {
                    }
                });
    }

    /**
     * 根据广告来源返回对应的下载URL列表
     *
     * @param extradata 广告计划的附加数据(json)
     * @return 下载URL 列表
     */
    public List<String> getAdUrls(String extradata, int source) {
        List<String> downloadList = null;

        // Null or empty extra data returns null without any parsing.
        if (null == extradata || "".equals(extradata)) {
            return downloadList;
        }

        // Gson parses the whole JSON text into ExtraData; malformed JSON throws from here to the
        // caller.
        AdScheduleInfo.ExtraData data
                = DeviceUtil.getGson().fromJson(extradata, AdScheduleInfo.ExtraData.class);
        // For example, source 2 (SOURCE_SDK) returns the SDK URL list, and an unknown source
        // leaves downloadList null.
        switch (source) {
            case SOURCE_API:
                downloadList = data.getApiUrls();
                break;
            case SOURCE_SDK:
                downloadList = data.getSdkUrls();
                break;
            case SOURCE_UME:
                downloadList = data.getUmeUrls();
                break;
            default:
                break;
        }

        return downloadList;
    }

    public List<AdScheduleInfo.ExtraData.Info> getUmeInfos(String extradata) {

        // Null or empty input returns null; otherwise the method returns the umes list from the
        // parsed extra data.
        if (null == extradata || "".equals(extradata)) {
            return null;
        }

        AdScheduleInfo.ExtraData data
                = DeviceUtil.getGson().fromJson(extradata, AdScheduleInfo.ExtraData.class);
        return data.getUmes();
    }

    public String getAdSrcUrl(String extradata, int source) {
        String result = null;

        if (null == extradata || "".equals(extradata)) {
            return null;
        }

        AdScheduleInfo.ExtraData data
                = DeviceUtil.getGson().fromJson(extradata, AdScheduleInfo.ExtraData.class);
        // Picks the source URL for the given source the same way getAdUrls picks lists; an unknown
        // source returns null.
        switch (source) {
            case SOURCE_API:
                result = data.getApiSrcUrl();
                break;
            case SOURCE_SDK:
                result = data.getSdkSrcUrl();
                break;
            case SOURCE_UME:
                result = data.getUmeSrcUrl();
                break;
            default:
                break;
        }

        return result;
    }
}
