/*
 * Returns the weather link from the single config row with key 1, or a built-in default link when
 * that row is absent. It also passes weather ad queries and writes through to an
 * AdContentRepository. The constructor does not set that repository, so setAdContentRepository
 * must be called before any ad method, or they throw NullPointerException.
 */
package com.braranor.configcenter;

import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.EWeatherConfig;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;

import java.util.List;

public class WeatherRepository {
    private UmeBrowserDaoSession daoSession;
    private AdContentRepository adContentRepository;

    WeatherRepository(UmeBrowserDaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * 查询后台配置的天气链接，无配置时返回默认链接
     */
    public String getWeatherLinkUrl() {
        EWeatherConfig eWeatherConfig = daoSession.getEWeatherConfigDao().load(1L);
        return eWeatherConfig == null ? "http://cdn.moji.com/html5/moji_weather/weather/index.html?cityid=%s&channelno=CHANNEL_NO_PLACEHOLDER&platform=Example&showdown=0" : eWeatherConfig.getLinkUrl();
    }

    public List<EAdContent> getAdContentsByType(int type) {
        return adContentRepository.queryAdContentsByType(type);
    }

    /**
     * 返回类型为2的第一条可展示广告，没有则返回null
     */
    public EAdContent findFirstWeatherAd() {
        // Type 2 results are ascending by update time, so this returns the least recently updated
        // ad that can be shown.
        List<EAdContent> list = adContentRepository.queryAdContentsByType(2);
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<EAdContent> getWeatherAdContents() {
        // Combines types 2 and 6 with no ordering clause, unlike findFirstWeatherAd.
        return adContentRepository.queryAdContentsByTypes(2,
                6);
    }

    public void disableAdContent(EAdContent adContent) throws Exception {
        adContentRepository.disableAdContent(adContent);
    }

    public void decrementAdTtl(EAdContent adContent) throws Exception {
        adContentRepository.decrementAdTtl(adContent);
    }

    void setAdContentRepository(AdContentRepository adContentRepository) {
        this.adContentRepository = adContentRepository;
    }
}
