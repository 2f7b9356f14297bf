/*
 * Manages the browser's top-site tiles stored in the ETopSite table. getTopSites returns the
 * table's rows; when the table is empty it builds a first list from the bundled topsite.json. That
 * list is merged with sites read from one of two legacy SQLite databases, or, when there is no
 * legacy data, filtered by product channel. Merging reorders the sites, renumbers their positions
 * and hands them to ConfigCenterManager's item handler. Other methods insert, update, replace and
 * look up rows, record link checks, and build the remote fetch URL by filling a template's version
 * and channel placeholders.
 */
package com.braranor.configcenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.braranor.commontools.report.ErrorReporter;
import com.braranor.commontools.util.AssetReader;
import com.braranor.configcenter.dao.ECoolH5Web;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.configcenter.dao.ETopSiteDao;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.configcenter.rest.model.TopSitesResp;
import com.braranor.configcenter.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class TopSiteRepository {
    /**
     * Used only when no ECoolH5Web row with key 1 exists; getTopSitesUrl fills in both
     * placeholders.
     */
    private static final String TOP_SITES_URL = "http://browser-config.example/api/sites/index?version={version}&channel={channel}&limit=-1";
    private static final String VERSION_PLACEHOLDER = "{version}";
    private static final String CHANNEL_PLACEHOLDER = "{channel}";
    private static final String TOP_SITES_ASSET = "topsite.json";

    private static final  String NEWS_FLOW_DB = "NewsFlow.db";
    private static final String BROWSER_DB = "Browser_Ormlite.db";
    private static final String HOT_SITE_QUERY = "select * from hotSite";
    private static final String COOL_WEB_QUERY = "select * from coolwebentity";
    /**
     * Passed to readSitesFromDb to choose the column mapping: 50 for coolwebentity rows, 51 for
     * hotSite rows.
     */
    private static final int TYPE_COOL_WEB = 50;
    private static final int TYPE_HOT_SITE = 51;
    private UmeBrowserDaoSession daoSession;

    //ppshou渠道需要过滤部分网站
    private static final String PPSHOU_CHANNEL = "PPshou";

    private static final String VIVO_CHANNEL = "vivo";

    TopSiteRepository(UmeBrowserDaoSession daoSession){
        this.daoSession = daoSession;
    }



    //加载业务逻辑，现在如果读取到了旧版的数据，读取后直接添加到数据库中
    public List<ETopSite> getTopSites(Context context){
        // The fallback runs only when the table is empty. Stored rows are returned as they are,
        // without channel filtering.
        List<ETopSite> sites = getAllTopSites();
        if(sites == null || sites.isEmpty() ){
            //先到旧版的地方读取
            List<ETopSite> legacySites = readLegacyTopSites(context);
            //然后在到assets中读取默认配置
            TopSitesResp resp = JSON.parseObject(AssetReader.readAsset(context,
                    TOP_SITES_ASSET), TopSitesResp.class);
            sites = resp.getSites();
            // The legacy list goes in as remoteSites and the asset list as localSites, so legacy
            // entries update asset entries with the same name.
            if (legacySites != null && !legacySites.isEmpty()) {
                // 与旧版数据合并并存入数据库
                sites = mergeTopSites(legacySites, sites);
            }else{
                //没有读取到旧版数据，按渠道过滤默认配置
                String chanel = DeviceUtil.getProductChannel(context);
                // Channel filtering applies only when there is no legacy data, and its result is
                // not saved here; other channels get the full asset list.
                if(PPSHOU_CHANNEL.equals(chanel)){
                    //需要过滤应用和游戏网站
                    sites = filterPPshouSites(sites, context);
                }else if(VIVO_CHANNEL.equals(chanel)){
                    //需要过滤vivo的新标签页策略
                    sites = filterVivoSites(sites, context);
                }

            }
        }
        return sites;
    }

    /**
     * Drops sites whose name appears in the vivo string-array resource; returns null for null or
     * empty input.
     */
    private List<ETopSite> filterVivoSites(List<ETopSite> top_sites, Context context){
        List<ETopSite> new_sites = null;
        if(top_sites != null && top_sites.size() > 0){
            //需要过滤的网站名称的数组
            new_sites = new ArrayList<>();
            String[] site_names = context.getResources().getStringArray(R.array.vivo);
            List<String> site_name_list = Arrays.asList(site_names);
            for(ETopSite site : top_sites){
                if(!site_name_list.contains(site.getName())){
                    //不存在vivo的过滤列表中
                    new_sites.add(site);
                }
            }
        }
        return new_sites;
    }

    /**
     * Drops sites named exactly like the app_play or game string resources; returns null for null
     * or empty input.
     */
    private List<ETopSite> filterPPshouSites(List<ETopSite> top_sites, Context context){
        List<ETopSite> new_sites = null;
        if(top_sites != null && top_sites.size() > 0){
            //需要过滤的游戏和应用中心
            new_sites = new ArrayList<>();
            String app_title = context.getResources().getString(R.string.app_play);
            String game_title = context.getResources().getString(R.string.game);
            for(ETopSite site : top_sites){
                if(!app_title.equals(site.getName()) && !game_title.equals(site.getName())){
                    new_sites.add(site);
                }
            }
        }
        return new_sites;
    }

    public List<ETopSite> readLegacyTopSites(Context context){
        List<ETopSite> sites = null;
        // NewsFlow.db takes priority; the browser database is tried only when the hotSite query
        // fails or finds nothing usable. Returns null when neither works.
        if(canQueryDatabase(context, NEWS_FLOW_DB, HOT_SITE_QUERY)){
            //优先从新闻流查询
            sites = readSitesFromDb(context, NEWS_FLOW_DB, HOT_SITE_QUERY, TYPE_HOT_SITE);
        }else if(canQueryDatabase(context, BROWSER_DB, COOL_WEB_QUERY)){
            sites = readSitesFromDb(context, BROWSER_DB, COOL_WEB_QUERY, TYPE_COOL_WEB);
        }
        return sites;
    }

    /**
     * Updates only an existing row; an unknown id is ignored apart from the log line.
     */
    public void markItemChecked(Long id, int checkTimes, long timestamp){
        Log.i("TopSiteRepo", "topsite task - markItemChecked  itemId = "+id+" checkTimes = "+checkTimes+" checkTime = "+timestamp);
        ETopSite site = daoSession.getETopSiteDao().load(id);
        if(site!=null){
            site.setCheckTimes(checkTimes);
            site.setUpdateTime(timestamp);
            daoSession.getETopSiteDao().update(site);
        }
    }

    /**
     * Example: local [A, B pinned, C], remote [C with isDelete 1, D user-added, E not user-added].
     * B is lifted to the front and C's flags are copied onto the local C, which follows. D is
     * appended and E is dropped. A comes last, giving B, C, D, A with positions 0 to 3.
     */
    public List<ETopSite> mergeTopSites(List<ETopSite> remoteSites, List<ETopSite> localSites){
        //进行合并
        List<ETopSite> working_list = remoteSites;
        List<ETopSite> temp_list = localSites;
        // When the local list is null or empty, the remote list is returned unchanged and nothing
        // is saved.
        if ((temp_list != null) && !temp_list.isEmpty()) {
            ETopSite site;
            //先将本地需要置顶的站点删除掉，一会再加进来，顺序放在前面
            List<ETopSite> toggiles = new ArrayList<>();
            for (int i = 0; i < temp_list.size(); i++) {
                site = temp_list.get(i);
                // A site counts as pinned only when both lock and deletable are the string "1".
                if (site != null && "1".equals(site.getLock())
                        && "1".equals(site.getDeletable())) {
                    toggiles.add(site);
                }
            }

            int togglesLen = toggiles.size();
            if (togglesLen > 0) {
                for (int i = 0; i < togglesLen; i++) {
                    temp_list.remove(toggiles.get(i));

                }
            }

            int len = working_list.size();
            for (int i = 0; i < len; i++) {
                site = working_list.get(i);
                int temp_index;
                if (site != null) {
                    // Names are compared exactly and only the first match is used.
                    temp_index = indexOfSiteByName(site.getName(), temp_list);
                    if (temp_index != -1) {
                        // 已存在就更新删除状态和时间
                        ETopSite st = temp_list.get(temp_index);
                        st.setIsDelete(site.getIsDelete());
                            // Only isDelete and updateTime come from the remote entry; the local
                            // entry keeps its other fields.
                            st.setUpdateTime(site.getUpdateTime());

                        temp_list.remove(temp_index);//删除temp_list原来的元素,下面加进去新的元素
                        toggiles.add(st);//加入新的元素

                    }else{
                        // A remote entry with no local match is kept only if it was added by the
                        // user.
                        if (site.getIsByUserAdd() == 1) {

                            toggiles.add(site);
                        }


                    }
                }
            }
            // Unmatched local sites follow the pinned and matched ones, keeping their original
            // order.
            toggiles.addAll(temp_list);

            // 更新一次position
            for (int i=0;i<toggiles.size();i++) {
                // Positions are rewritten as 0 to n-1 in the final order before saving.
                toggiles.get(i).setPosition(i);
            }
            ConfigCenterManager.getInstance().getConfigItemHandler().saveTopSites(toggiles);
            working_list = toggiles;
        }
        return working_list;


    }

    /**
     * Returns the index of the first site with an equal name, or -1; equals is called on id, so id
     * must be non-null.
     */
    private int indexOfSiteByName(String id, List<ETopSite> topSites) {
        ETopSite topSite;
        for (int i = 0; i < topSites.size(); i++) {
            topSite = topSites.get(i);
            if (topSite != null && id.equals(topSite.getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * openOrCreateDatabase creates an empty file if the database is absent. Columns are read by
     * name, and an exception stops the scan, so the rows read so far are still returned.
     */
    private List<ETopSite> readSitesFromDb(Context context, String dbName, String querySql, int type){
        List<ETopSite> sites = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        Cursor cursor = null;
        try{
            if(sqLiteDatabase != null){
                cursor = sqLiteDatabase.rawQuery(querySql,null );
                if(cursor != null){
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String resource = cursor.getString(cursor.getColumnIndex("image"));
                        String link = cursor.getString(cursor.getColumnIndex("link"));
                        int isLock = cursor.getInt(cursor.getColumnIndex("isLock"));
                        int position = cursor.getInt(cursor.getColumnIndex("position"));
                        int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
                        String md5Url = cursor.getString(cursor.getColumnIndex("md5Url"));


                        int deletable;
                        int isByUserAdd;
                        // Coolwebentity mapping: isLock 1 gives deletable 1, lock 1 and user-added
                        // 0. isLock 0, 2 or 3 gives deletable 0, lock 0 and user-added 1. Every
                        // row gets isDelete 0 and no image.
                        if(type == TYPE_COOL_WEB){
                            // 旧版数据只有锁定的站点可删除
                            deletable = isLock == 1 ? 1 : 0;
                            isByUserAdd = isLock == 0 || isLock == 2 || isLock == 3 ? 1 : 0;
                            isDelete = 0;
                            isLock = isLock == 1 ? 1 : 0;
                            resource = null;
                        }else{
                            // hotSite rows carry their own isByUserAdd and deletable columns.
                            isByUserAdd = cursor.getInt(cursor.getColumnIndex("isByUserAdd"));
                            deletable = cursor.getInt(cursor.getColumnIndex("deletable"));
                        }

                        ETopSite site = new ETopSite();
                        site.setPosition(position);
                        site.setLink(link);
                        site.setId(id);
                        site.setName(name);
                        site.setLinkMd5(md5Url);
                        site.setImage(resource);
                        site.setIsDelete(isDelete);
                        site.setDeletable(String.valueOf(deletable));
                        site.setLock(String.valueOf(isLock));
                        site.setIsByUserAdd(isByUserAdd);
                        sites.add(site);
                    }
                }
            }
        }catch (Exception e){
            //do nothing
        }finally {
            // The cursor and the database are closed in separate try blocks, so a failure closing
            // the cursor still closes the database.
            try{
                if(null != cursor){
                    cursor.close();
                }
            }catch (Exception e){
            }
            try {
                if(null != sqLiteDatabase){
                    sqLiteDatabase.close();
                }
            } catch (Exception e) {
            }
        }
        return sites;
    }

    /**
     * Returns true only when the query runs and its first row's first column is zero or more. A
     * missing table, an empty table or an error gives false.
     */
    public boolean canQueryDatabase(Context context, String dbName, String querySql){
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        Cursor cursor = null;
        try{
            if(sqLiteDatabase != null){
                cursor = sqLiteDatabase.rawQuery(querySql,null );
                if(cursor != null){
                    if(cursor.moveToNext()){
                        if(cursor.getInt(0) >= 0){
                            result = true;
                        }
                    }
                }
            }
        }catch (Exception e){
            //do nothing
        }finally {
            try{
                if(null != cursor){
                    cursor.close();
                }
            }catch (Exception e){
            }
            try {
                if(null != sqLiteDatabase){
                    sqLiteDatabase.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public List<ETopSite> getAllTopSites(){
        // Rows come back ordered by ascending position.
        List<ETopSite> sites = daoSession.getETopSiteDao().queryBuilder()
                .orderAsc(ETopSiteDao.Properties.Position)
                .build()
                .list();
        return sites;
    }

    public List<ETopSite> getUserAddedSites(){
        // The raw condition keeps only rows with IsByUserAdd equal to 1, ordered by position.
        List<ETopSite> sites = daoSession.getETopSiteDao().queryBuilder()
                .orderAsc(ETopSiteDao.Properties.Position)
                .where(new WhereCondition.PropertyCondition(ETopSiteDao.Properties.IsByUserAdd, "=?", 1))
                .build().list();
        return sites;
    }

    /**
     * Replaces the whole table: it deletes every row, then inserts the list in order with
     * positions renumbered from 0. A null or empty list leaves the table untouched, and errors are
     * reported but not rethrown.
     */
    public void saveTopSites(List<ETopSite> sites){
        try {
            if (null != sites && sites.size() > 0) {
                daoSession.getETopSiteDao().deleteAll();

                ETopSite cereal;
                for(int i = 0; i < sites.size(); ++i) {
                    cereal = sites.get(i);
                    cereal.setPosition(i);
                    this.daoSession.getETopSiteDao().insert(cereal);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e, "");
            e.printStackTrace();
        }

    }

    /**
     * Each of these helpers returns true when its DAO call does not throw, and false after
     * printing the exception.
     */
    public boolean clearTopSites(){
        boolean result = false;
        try{
            daoSession.getETopSiteDao().deleteAll();
            result =true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public boolean insertTopSites(List<ETopSite> sites){
        boolean result = false;
        try{
            daoSession.getETopSiteDao().insertInTx(sites);
            result =true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public boolean insertTopSite(ETopSite site){
        boolean result = false;
        try{
            daoSession.getETopSiteDao().insert(site);
            result =true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public boolean updateTopSite(ETopSite site){
        boolean result = false;
        try{
            daoSession.getETopSiteDao().update(site);
            result =true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public boolean existsByLink(String link){
        link = link.replaceFirst("^(http[s]?://)?(www\\.)?", "");

        List<ETopSite> sites = daoSession.getETopSiteDao().queryBuilder()
                .whereOr(ETopSiteDao.Properties.Link.eq(link),
                        ETopSiteDao.Properties.Link.eq("www."+link),
                        ETopSiteDao.Properties.Link.eq("http://"+link),
                        ETopSiteDao.Properties.Link.eq("https://"+link),
                        ETopSiteDao.Properties.Link.eq("http://www."+link),
                        ETopSiteDao.Properties.Link.eq("https://www."+link)
                        ).limit(1)
                .build()
                .list();
        return sites != null && sites.size() > 0;
    }

    /**
     * Tries the link hash first and falls back to the name only when no row matches the hash;
     * returns null if neither matches.
     */
    public ETopSite findSiteByLinkOrName(String linkMd5, String name){
        List<ETopSite> sites = daoSession.getETopSiteDao().queryBuilder()
                .where(ETopSiteDao.Properties.LinkMd5.eq(linkMd5))
                .limit(1)
                .build()
                .list();
        ETopSite site = null;
        if(sites != null && sites.size() > 0){
            site = sites.get(0);
        }else{
            sites = daoSession.getETopSiteDao().queryBuilder()
                    .where(ETopSiteDao.Properties.Name.eq(name))
                    .limit(1)
                    .build()
                    .list();
            if(sites != null && sites.size() > 0){
                site = sites.get(0);
            }
        }
        return site;
    }






    public String getTopSitesUrl(Context context){
        String url = TOP_SITES_URL;
        // A stored ECoolH5Web row with key 1 overrides the template; if its URL lacks the
        // placeholders, the replacements below change nothing.
        ECoolH5Web coolH5Web = daoSession.getECoolH5WebDao().load(1L);
        if(coolH5Web != null){
            url = coolH5Web.getUrl();
        }

        String channel = DeviceUtil.getProductChannel(context);
        // An empty channel becomes Default, so the channel placeholder is always filled.
        if (TextUtils.isEmpty(channel)) {
            channel = "Default";
        }
        url = url.replace(VERSION_PLACEHOLDER, DeviceUtil.getVersionNumber(context));
        url = url.replace(CHANNEL_PLACEHOLDER, channel);

        return url;
    }
}
