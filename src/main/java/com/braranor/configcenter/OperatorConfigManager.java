/*
 * Holds the operator-specific configuration in one static field and exposes read-only accessors
 * over it. load resolves that field from three sources in turn: a serialized bean on disk, raw
 * JSON saved in preferences, then a bundled asset picked by the operator code. parseAndApply
 * parses JSON into the field and pushes derived values into preferences and ThemeManager: the
 * query-URL switch, the homepage URL, the government-site toggle and the search engine name. The
 * accessors return null, false or the default splash type until load or parseAndApply has set the
 * field, so one of those must run first.
 */
package com.braranor.configcenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.state.ChannelInfo;
import com.braranor.commontools.util.AssetReader;
import com.braranor.commontools.util.DefaultPaths;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.configcenter.rest.model.OperatorConfigBean;

import java.io.Serializable;
import java.util.List;

public class OperatorConfigManager {

    /**
     * Key for the serialized bean that load reads through DefaultPaths.
     */
    public static final String CONFIG_KEY = "operator_config";

    public static final String DATA_UPDATE_ACTION = "operator_config_data_update";

    public static final String BOOKMARK_INIT_KEY = "operator_config_bookmark_data_init";

    public static final String HOMEPAGE_KEY = "operator_config_data_homepage";

    /**
     * Set to true whenever parseAndApply sees a homepage URL that differs from the stored one;
     * nothing in this class clears it.
     */
    public static final String HOMEPAGE_UPDATE_KEY = "operator_config_data_homepage_update";

    public static final String SEARCH_ENGINE_KEY = "operator_config_data_searchengine";
    /**
     * Holds the raw JSON text that load parses when no serialized bean is found.
     */
    public static final String CONFIG_DATA_KEY = "operator_config_data";
    public static final String QUERY_URL_KEY = "operator_config_query_url";


    /**
     * Returned by getSplashType when no splash section has been loaded.
     */
    public static final int TYPE_DEFAULT_SPLASH = 1;
    public static final int TYPE_CUSTOM = 2;


    /**
     * Shared by every accessor; it stays null if every source fails to parse.
     */
    private static OperatorConfigBean config;

    public static void load(Context context) {

        // The operator code picks the asset file, e.g. code abc leads to operator_config/abc.json.
        String app = ChannelInfo.getInstance().getOperatorCode();

        //先从文件系统中读取
        Serializable bean = DefaultPaths.getSerializable(context, OperatorConfigManager.CONFIG_KEY);
        // instanceof is already false for null, so a missing or foreign object drops through to
        // the preference lookup.
        if (bean != null && bean instanceof OperatorConfigBean) {
            OperatorConfigBean config = (OperatorConfigBean) bean;
            OperatorConfigManager.config = config;
        } else {
            //再从sharedPreference中读取，如果没有再取assets中读取对应的文件
            String data = PreferenceHelper.getString(context, OperatorConfigManager.CONFIG_DATA_KEY, null);
            if (TextUtils.isEmpty(data)) {
                StringBuffer assetsPath = new StringBuffer();
                assetsPath.append("operator_config").append("/").append(app).append(".json");
                data = AssetReader.readAsset(context, assetsPath.toString());
                // Only the asset path runs parseAndApply and its side effects. The JSON is then
                // cached in preferences, so later loads parse it directly without reapplying it.
                parseAndApply(context, data);
                PreferenceHelper.putString(context, OperatorConfigManager.CONFIG_DATA_KEY, data);
            } else {
                try{
                    // A parse failure is swallowed and leaves config unchanged, which is null on a
                    // first call.
                    OperatorConfigManager.config = JSON.parseObject(data, OperatorConfigBean.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public static void parseAndApply(Context context, String result) {
        try{
            OperatorConfigManager.config = JSON.parseObject(result, OperatorConfigBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A failed parse does not reset the field, so this check can see a bean left over from an
        // earlier call.
        if (OperatorConfigManager.config != null) {
            //更新查询地址重定向开关
            PreferenceHelper.putString(context, QUERY_URL_KEY, OperatorConfigManager.config.getQueryUrlSecuSwitch());
            // 更新首页
            OperatorConfigBean.HomePageBean homePageBean = OperatorConfigManager.config.getHomePage();
            if (homePageBean != null) {
                //设置政务网站库更新开关
                ThemeManager.getInstance(context).setGovernmentSiteToggle(homePageBean.isGovernment_site_toggle());
                String url_old = PreferenceHelper.getString(context, OperatorConfigManager.HOMEPAGE_KEY, null);
                String url_new = homePageBean.getUrl();
                // Example: stored URL a and new URL b set the update flag and store b; equal URLs
                // write nothing.
                if (TextUtils.isEmpty(url_old) || !url_old.equals(url_new)) {
                    PreferenceHelper.putBoolean(context, HOMEPAGE_UPDATE_KEY, true);
                    PreferenceHelper.putString(context, OperatorConfigManager.HOMEPAGE_KEY, url_new);
                }
            }

            // 更新搜索引擎信息
            OperatorConfigBean.SearchEngineBean searchEngineBean = OperatorConfigManager.config.getSearchEngine();
            if (searchEngineBean != null) {
                String engine_old = PreferenceHelper.getString(context, OperatorConfigManager.SEARCH_ENGINE_KEY, null);
                String engine_new = searchEngineBean.getName();
                // The name is pushed to ThemeManager only when it differs from the stored operator
                // value. A user's choice made later through ThemeManager survives a reload that
                // brings the same operator name.
                if (TextUtils.isEmpty(engine_old) || !engine_old.equals(engine_new)) {
                    PreferenceHelper.putString(context, OperatorConfigManager.SEARCH_ENGINE_KEY, engine_new);
                    ThemeManager.getInstance(context).setSearchEngineName(engine_new);
                }
            }
        }
    }

    public static boolean isDefaultHomePage() {
        // A missing config, a missing homepage section or homepage type 0 all count as the default
        // homepage.
        return config == null || config.getHomePage() == null || config.getHomePage().getType() == 0;
    }

    public static String getHomePageUrl() {
        if (config != null && config.getHomePage() != null) {
            return config.getHomePage().getUrl();
        }
        return null;
    }

    public static boolean isSplashEnabled() {
        if (config != null && config.getSplash() != null) {
            return config.getSplash().isToggle();
        }
        return false;
    }



    public static int getSplashType(){
        if(config != null && config.getSplash() != null){
            return config.getSplash().getType();
        }
        // Falls back to TYPE_DEFAULT_SPLASH, not 0, when there is no splash section.
        return TYPE_DEFAULT_SPLASH;
    }

    public static List<OperatorConfigBean.BookMarksBean.DataBean> getBookMarks() {
        // Returns null, not an empty list, when there is no bookmarks section.
        if (config == null || config.getBookMarks() == null || config.getBookMarks() == null) return null;
        return config.getBookMarks().getData();
    }



    public static OperatorConfigBean.SettingsBean getSettings() {
        return config != null ? config.getSettings() : null;
    }

    public static String getSearchEngineName() {
        return config != null && config.getSearchEngine() != null ? config.getSearchEngine().getName() : null;
    }

}
