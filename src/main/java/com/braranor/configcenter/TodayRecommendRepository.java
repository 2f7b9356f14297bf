/*
 * Reads today's recommendation data through the greenDAO session. The extra record stored under
 * key 1 supplies the image URL. Recommend rows are returned either all together or only those
 * whose End timestamp is still in the future.
 */
package com.braranor.configcenter;

import com.braranor.configcenter.dao.ETodayRecommend;
import com.braranor.configcenter.dao.ETodayRecommendDao;
import com.braranor.configcenter.dao.ETodayRecommendExtra;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;

import java.util.List;

public class TodayRecommendRepository {
    private UmeBrowserDaoSession daoSession;

    TodayRecommendRepository(UmeBrowserDaoSession daoSession){
        this.daoSession = daoSession;
    }

    public String getTodayImageUrl(){
        String url = null;
        // Only the row with key 1 is consulted; the result is null when that row is absent.
        ETodayRecommendExtra recommendExtra = daoSession.getETodayRecommendExtraDao().load(1L);
        if(recommendExtra != null){
            url = recommendExtra.getImgurl();
        }
        return url;
    }

    public List<ETodayRecommend> getActiveTodayRecommends(){
        List<ETodayRecommend> recommends = daoSession.getETodayRecommendDao().queryBuilder()
                .where(ETodayRecommendDao.Properties.End.gt(System.currentTimeMillis()))
                .list();
        return recommends;
    }

    public List<ETodayRecommend> getAllTodayRecommends(){
        List<ETodayRecommend> recommends = daoSession.getETodayRecommendDao().loadAll();
        return recommends;
    }
}
