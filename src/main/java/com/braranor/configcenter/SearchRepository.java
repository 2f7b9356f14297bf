/*
 * Manages search history and hot words through the session DAOs. History keeps one row per title:
 * saving a title that already exists only refreshes that row's update time. Listing returns
 * history rows newest first by that time. Hot words are read by the WORD_TYPE_ constants, by
 * primary key 1, or as the rising and pinned types together.
 */
package com.braranor.configcenter;

import com.braranor.configcenter.dao.EHotWord;
import com.braranor.configcenter.dao.EHotWordDao;
import com.braranor.configcenter.dao.ESearchHistory;
import com.braranor.configcenter.dao.ESearchHistoryDao;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SearchRepository {
    /**
     * These type values are matched against EHotWord's Type column by getHotWordsByType and
     * getSearchHotWords.
     */
    public static final int WORD_TYPE_HOT = 1;
    public static final int WORD_TYPE_RISING = 2;
    public static final int WORD_TYPE_PINNED = 3;
    public static final int WORD_TYPE_ADVERT = 4;

    private UmeBrowserDaoSession daoSession;

    SearchRepository(UmeBrowserDaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * 加载全部热词，忽略type
     *
     * @deprecated
     */
    @Deprecated
    public List<EHotWord> getAllHotWords(int type) {
        return daoSession.getEHotWordDao().loadAll();
    }

    /**
     * 保存搜索历史，同标题的记录只更新时间
     *
     * @param eSearchHistory
     * @throws Exception
     */
    public void saveSearchHistory(ESearchHistory eSearchHistory) throws Exception {
        // Looks up at most one existing row with the same title; limit(1) stops duplicates already
        // in the table from being loaded.
        List<ESearchHistory> eSearchHistoryList = daoSession.getESearchHistoryDao()
                .queryBuilder()
                .where(ESearchHistoryDao.Properties.Title.eq(eSearchHistory.getTitle()))
                .limit(1)
                .build()
                .list();
        if (null != eSearchHistoryList && eSearchHistoryList.size() > 0) {
            // When a match exists, the passed entity is not written. Only the stored row's update
            // time changes, so its other fields are kept.
            ESearchHistory frmDb = eSearchHistoryList.get(0);
            // 更新更新时间
            frmDb.setUpdateTime(System.currentTimeMillis());
            daoSession.getESearchHistoryDao().update(frmDb);
        } else {
            eSearchHistory.setUpdateTime(System.currentTimeMillis());
            // insertOrReplace replaces a row whose key equals this entity's id, or inserts a new
            // row when there is none.
            daoSession.getESearchHistoryDao().insertOrReplace(eSearchHistory);
        }
    }

    /**
     * 删除多条历史搜索记录
     *
     * @param eSearchHistoryList
     * @throws Exception
     */
    public void deleteSearchHistories(List<ESearchHistory> eSearchHistoryList) throws Exception {
        // deleteInTx removes all the given entities in one transaction.
        daoSession.getESearchHistoryDao().deleteInTx(eSearchHistoryList);
    }

    /**
     * 删除某一条历史记录
     *
     * @param id
     * @throws Exception
     */
    public void deleteSearchHistory(Long id) throws Exception {
        daoSession.getESearchHistoryDao().deleteByKey(id);
    }

    /**
     * 清空搜索记录
     *
     * @throws Exception
     */
    public void clearSearchHistory() throws Exception {
        daoSession.getESearchHistoryDao().deleteAll();
    }

    /**
     * 历史记录按更新时间降序排列
     */
    public List<ESearchHistory> getSearchHistories() {
        QueryBuilder<ESearchHistory> builder = daoSession.getESearchHistoryDao()
                .queryBuilder()
                .orderDesc(ESearchHistoryDao.Properties.UpdateTime);
        return builder.build().list();
    }


    /**
     * 获取各个类型的热词列表，type参照常量定义
     *
     * @param type 热词类型
     */
    public List<EHotWord> getHotWordsByType(int type) {
        // There is no ordering clause, so rows come back in database order.
        return daoSession.getEHotWordDao().queryBuilder()
                .where(EHotWordDao.Properties.Type.eq(type))
                .list();
    }


    /**
     * 按主键1加载热词
     *
     * @return couldBe null when no record exist
     */
    public EHotWord getFirstHotWord() {
        // Loads by primary key 1 only, not by type or position.
        return daoSession.getEHotWordDao().load(1L);
    }

    /**
     * 获取类型2和3的热词，按类型升序
     */
    public List<EHotWord> getSearchHotWords() {
        List<EHotWord> list = daoSession.getEHotWordDao()
                .queryBuilder()
                .whereOr(EHotWordDao.Properties.Type.eq(WORD_TYPE_RISING),
                        EHotWordDao.Properties.Type.eq(WORD_TYPE_PINNED))
                .orderAsc(EHotWordDao.Properties.Type)
                .list();
        return list;
    }
}
