/*
 * Supplies the bottom tab list. It prefers JSON cached in preferences under "bottombarTabs" and
 * falls back to the bundled contenttabs.json asset when that cache is missing or yields no tabs.
 * The asset is read again on every fallback.
 */
package com.braranor.configcenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.configcenter.dao.EContentTab;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.configcenter.rest.model.ContentTabsResp;
import com.braranor.configcenter.util.DeviceUtil;

import java.util.List;

public class ContentTabRepository {
    private UmeBrowserDaoSession daoSession;

    ContentTabRepository(UmeBrowserDaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * 从数据库加载全部底部tab
     *
     * @deprecated
     */
    @Deprecated
    public List<EContentTab> getAllContentTabs() {
        return daoSession.getEContentTabDao().loadAll();
    }

    /**
     * 获取底部tab栏内容,
     * 首先从缓存中取数据-如果本地缓存中不存在数据,则从Assets中加载配置文件
     */
    public List<EContentTab> getContentTabs(Context context) {
        //从sp缓存的底部tab中读取
        List<EContentTab> tabs = null;
        String oriJson = (String) PreferenceUtils.getPreference(context, "bottombarTabs", "");
        if (!TextUtils.isEmpty(oriJson)) {
            // The text is parsed as a generic JSON array and serialized again before fastjson
            // binds it to EContentTab objects.
            String json = JSONArray.parseArray(oriJson).toJSONString();
            tabs = JSONObject.parseArray(json, EContentTab.class);
        }
        //如果底部tab从sp中拿不到数据,则从Assets目录下去读
        if (tabs == null || tabs.size() <= 0) {
            // An empty cached array also reaches this fallback, because a size of 0 counts as no
            // data.
            ContentTabsResp contentTabsResp = DeviceUtil.readJsonFromAssets(context, "contenttabs.json", ContentTabsResp.class);
            return contentTabsResp.getTabs();
        }
        return tabs;
    }
}
