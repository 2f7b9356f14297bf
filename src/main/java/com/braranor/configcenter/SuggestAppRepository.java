/*
 * Reads suggested apps through the greenDAO session; the display methods only return rows whose
 * DisplayType is 1. getNextSuggestApp and getSuggestAppsLimited rotate the suggestions. They pick
 * the rows with the lowest ShowTime and increment that count in the database, so repeated calls
 * spread impressions across apps. The search methods match the query as a substring of the title,
 * or of the title or keywords.
 */
package com.braranor.configcenter;

import com.braranor.configcenter.dao.ESuggestApp;
import com.braranor.configcenter.dao.ESuggestAppDao;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public class SuggestAppRepository {
    private UmeBrowserDaoSession daoSession;

    SuggestAppRepository(UmeBrowserDaoSession daoSession){
        this.daoSession = daoSession;
    }

    /**
     * Returns every displayable app, with no ordering and no change to show counts.
     */
    public List<ESuggestApp> getSuggestApps(){
        List<ESuggestApp> apps = daoSession.getESuggestAppDao().queryBuilder()
                .where(ESuggestAppDao.Properties.DisplayType.eq(1))
                .build()
                .list();
        return apps;
    }

    /**
     * Example: with ShowTime values 0, 0 and 3, the first call takes one of the zero rows and
     * stores 1. The next call takes the other zero row.
     */
    public ESuggestApp getNextSuggestApp(){
        ESuggestApp app = null;
        List<ESuggestApp> apps = daoSession.getESuggestAppDao().queryBuilder()
                .where(ESuggestAppDao.Properties.DisplayType.eq(1))
                .orderAsc(ESuggestAppDao.Properties.ShowTime)
                .build()
                .list();
        if(apps != null && apps.size() > 0){
            app = apps.get(0);
            //更新展示次数
            app.setShowTime(app.getShowTime() + 1);
            daoSession.getESuggestAppDao().update(app);
        }
        return app;
    }

    /**
     * 根据展示次数和指定数量
     */
    public List<ESuggestApp> getSuggestAppsLimited(int limit){
        List<ESuggestApp> apps = daoSession.getESuggestAppDao().queryBuilder()
                .where(ESuggestAppDao.Properties.DisplayType.eq(1))
                .orderAsc(ESuggestAppDao.Properties.ShowTime)
                .limit(limit)
                .build()
                .list();
        // 遍历列表
        if(apps != null && apps.size() > 0){
            // Flowable.just is given no scheduler, so the consumer runs on this thread. Every
            // returned app has therefore been incremented and saved before the method returns.
            Flowable.just(apps)
                    .flatMap(new Function<List<ESuggestApp>, Publisher<ESuggestApp>>() {
                        @Override
                        public Publisher<ESuggestApp> apply(List<ESuggestApp> eSuggestApps) throws Exception {
                            return Flowable.fromIterable(eSuggestApps);
                        }
                    })
                    .subscribe(new Consumer<ESuggestApp>() {
                        @Override
                        public void accept(ESuggestApp app) throws Exception {
                            app.setShowTime(app.getShowTime() + 1);
                            daoSession.getESuggestAppDao().update(app);
                        }
                    });
        }else{
            // An empty result becomes null, so callers test for null rather than for an empty
            // list.
            apps = null;
        }
        return apps;
    }

    public List<ESuggestApp> searchByTitle(String key){
        // The key is wrapped in % wildcards, so abc matches any title containing abc.
        List<ESuggestApp> apps = daoSession.getESuggestAppDao().queryBuilder()
                .where(ESuggestAppDao.Properties.Title.like("%"+key+"%"))
                .build()
                .list();
        return apps;
    }

    public List<ESuggestApp> searchByTitleOrKeywords(String key){
        // Returns at most two rows; an empty result becomes null, so a returned list is never
        // empty.
        List<ESuggestApp> apps = daoSession.getESuggestAppDao().queryBuilder()
                .whereOr(ESuggestAppDao.Properties.Title.like("%"+key+"%"),
                        ESuggestAppDao.Properties.Keywords.like("%"+key+"%"))
                .limit(2)
                .build()
                .list();
        if(apps != null && apps.size() <= 0){
            apps = null;
        }
        return apps;
    }
}
