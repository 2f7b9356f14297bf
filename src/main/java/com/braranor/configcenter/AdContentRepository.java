/*
 * Reads and updates ad records through the session's EAdContent DAO. It filters by ad type and by
 * one displayability rule that both query methods share: life type 1 needs now to fall between the
 * start and end times, and life type 2 needs a positive ttl and now not past the end time. The
 * single-record lookups build on queryAdContentsByType, so a record changed by decrementAdTtl or
 * disableAdContent drops out of later queries once it no longer meets that rule. Every query reads
 * the current clock, so results can change between calls with no write.
 */
package com.braranor.configcenter;

import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.EAdContentDao;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AdContentRepository {
    private UmeBrowserDaoSession daoSession;

    AdContentRepository(UmeBrowserDaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * 判断是否为用户需要的广告，过滤规则:
     * （1） advType == type
     * （2） 时间类型为1时， 当前时间大于等于起始时间，小于等于终止时间
     * （3） 时间类型为2时， 剩余展示次数大于0，且当前时间小于等于终止时间
     * <p>
     * 根据更新时间升序排列
     */
    public List<EAdContent> queryAdContentsByType(int type) {
        // One timestamp is taken so both branches compare against the same instant.
        long now = System.currentTimeMillis();
        QueryBuilder<EAdContent> adByTime = daoSession.getEAdContentDao().queryBuilder()
                .where(EAdContentDao.Properties.AdvType.eq(type));
        // The and() calls only build conditions. whereOr adds them as one OR group, which greenDAO
        // ANDs with the type condition, giving type AND (life-1 branch OR life-2 branch).
        return adByTime.whereOr(
                adByTime.and(
                        EAdContentDao.Properties.AdLifeType.eq(1),
                        EAdContentDao.Properties.AdStartShowTimeDate.le(now),
                        EAdContentDao.Properties.AdEndShowTimeDate.ge(now)
                ),
                adByTime.and(
                        EAdContentDao.Properties.AdLifeType.eq(2),
                        EAdContentDao.Properties.Ttl.gt(0),
                        EAdContentDao.Properties.AdEndShowTimeDate.ge(now)
                )
        ).orderAsc(EAdContentDao.Properties.UpdateTime).build().list();
    }

    /**
     * 判断是否为用户需要的广告，过滤规则:
     * （1） advType 为两种类型之一
     * （2） 时间类型为1时， 当前时间大于等于起始时间，小于等于终止时间
     * （3） 时间类型为2时， 剩余展示次数大于0，且当前时间小于等于终止时间
     */
    public List<EAdContent> queryAdContentsByTypes(int weatherType, int highWeatherType) {
        long now = System.currentTimeMillis();
        QueryBuilder<EAdContent> adByTime = daoSession.getEAdContentDao().queryBuilder()
                .whereOr(
                        EAdContentDao.Properties.AdvType.eq(weatherType),
                        EAdContentDao.Properties.AdvType.eq(highWeatherType)
                );
        // This is the same OR group as in queryAdContentsByType, ANDed with the two-type OR above.
        // No ordering is set, so rows come back in whatever order the database returns.
        return adByTime.whereOr(
                adByTime.and(
                        EAdContentDao.Properties.AdLifeType.eq(1),
                        EAdContentDao.Properties.AdStartShowTimeDate.le(now),
                        EAdContentDao.Properties.AdEndShowTimeDate.ge(now)
                ),
                adByTime.and(
                        EAdContentDao.Properties.AdLifeType.eq(2),
                        EAdContentDao.Properties.Ttl.gt(0),
                        EAdContentDao.Properties.AdEndShowTimeDate.ge(now)
                )
        ).build().list();
    }

    /**
     * 获取类型为5的可展示广告
     */
    public List<EAdContent> listAdContents() {
        return queryAdContentsByType(5);
    }

    /**
     * 返回类型为8的第一条可展示广告，没有则返回null
     */
    public EAdContent findFirstAdContent() {
        List<EAdContent> list = queryAdContentsByType(8);
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 返回类型为9的第一条可展示广告并刷新其更新时间，没有则返回null
     */
    public EAdContent touchAdContent() {
        List<EAdContent> list = queryAdContentsByType(9);
        if (null != list && list.size() > 0) {
            // The list is ascending by update time, so this is the least recently touched ad.
            // Setting its time to now sends it to the end: with A at 100 and B at 200, this
            // returns A, then B on the next call.
            EAdContent eAdContent = list.get(0);
            // 更新广告的显示时间
            eAdContent.setUpdateTime(System.currentTimeMillis());
            daoSession.getEAdContentDao().update(eAdContent);
            return eAdContent;
        }
        return null;
    }

    /**
     * 禁用某个广告：展示次数置0，时间类型置为-1
     *
     * @throws Exception 持久化错误
     */

    public void disableAdContent(EAdContent eAdContent) throws Exception {
        eAdContent.setTtl(0);
        // Life type -1 matches neither the 1 nor the 2 branch, so the record is excluded from
        // every query in this class.
        eAdContent.setAdLifeType(-1);
        daoSession.getEAdContentDao().update(eAdContent);
    }

    /**
     * 消耗一次广告展示机会
     *
     * @throws Exception 持久化错误
     */
    public void decrementAdTtl(EAdContent eAdContent) throws Exception {
        if (eAdContent.getTtl() != null) {
            // 将广告可展示的次数减一
            eAdContent.setTtl(eAdContent.getTtl() - 1);
            daoSession.getEAdContentDao().update(eAdContent);
        }
    }
}
