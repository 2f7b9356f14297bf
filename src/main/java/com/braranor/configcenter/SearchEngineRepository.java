/*
 * Resolves the browser's current search engine by matching the name stored in ThemeManager against
 * a list of engines. The list comes from the database, or from the bundled searchengins.json asset
 * when the table is empty. The asset is parsed once and kept in memory. Saving and restoring
 * change only the stored name, so findSelectedEngine picks up the change on its next call.
 */
package com.braranor.configcenter;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.configcenter.dao.ESearchEngine;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.configcenter.rest.model.SearchEnginsResp;
import com.braranor.configcenter.util.DeviceUtil;

import java.util.List;

public class SearchEngineRepository {
    private UmeBrowserDaoSession daoSession;

    /**
     * Parsed asset, read once per repository instance and then reused.
     */
    private SearchEnginsResp searchEnginesCache;

    SearchEngineRepository(UmeBrowserDaoSession daoSession){
        this.daoSession = daoSession;
    }

    public void saveSearchEngine(Context context, ESearchEngine engine) throws Exception {
        ThemeManager.getInstance(context).setSearchEngineName(engine.getName());
    }

    public void restoreDefaultSearchEngine(Context context) throws Exception {
        //根据运营商信息从assets目录的operator_config中查询默认搜索引擎的配置
        String engine_new = OperatorConfigManager.getSearchEngineName();
        // Copies the operator-config engine name, which is null when no operator config has been
        // loaded.
        ThemeManager.getInstance(context).setSearchEngineName(engine_new);
    }

    private SearchEnginsResp loadEnginesFromAssets (Context context){
        if(searchEnginesCache == null){
            // If parsing yields null, the cache stays null and the next call tries the asset
            // again.
            searchEnginesCache = DeviceUtil.readJsonFromAssets(context,
                    "searchengins.json", SearchEnginsResp.class);
        }
        return searchEnginesCache;
    }

    public ESearchEngine getCurrentEngine(Context context){
        return findSelectedEngine(context);
    }

    public ESearchEngine findSelectedEngine(Context context){
        ESearchEngine engine = null;
        //首先，获取用户保存的搜索引擎名称
        String name = ThemeManager.getInstance(context).getSearchEngineName();
        List<ESearchEngine> engines = getAllEngines(context);
        if(engines != null && !engines.isEmpty()){
            //还是要用name去比对搜索引擎
            if(!TextUtils.isEmpty(name)){
                ESearchEngine temp;
                // The loop does not break, so with duplicate names the last match wins. Both names
                // are trimmed first, so " Foo " matches "Foo".
                for(int i=0; i<engines.size(); i++){
                    temp = engines.get(i);
                    String temp_name = temp.getName();
                    if(temp != null && !TextUtils.isEmpty(temp_name) && name.trim().equals(temp_name.trim())){
                        engine = temp;
                    }
                }
            }
            //如果没有匹配到搜索引擎，设置第一个为当前搜索引擎
            if (engine == null) {
                // An unknown or empty stored name falls back to the first engine; an empty list
                // returns null.
                engine = engines.get(0);
            }
        }
        return engine;
    }

    public List<ESearchEngine> getAllEngines(Context context){
        List<ESearchEngine> engines = daoSession.getESearchEngineDao().loadAll();
        //如果数据库中没有保存搜索引擎信息，加载默认的引擎
        if (engines == null || engines.size() <= 0) {
            // Asset engines are used only while the table is empty and are not written to the
            // database here.
            engines = loadEnginesFromAssets(context).getSearchEngines();
        }
        return engines;
    }
}
