/*
 * Returns the online book site list. It reads the database on every call and falls back to the
 * bundled onlinebooks.json asset when the table is empty.
 */
package com.braranor.configcenter;

import android.content.Context;

import com.braranor.configcenter.dao.EOnlineBook;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.configcenter.rest.model.OnlineBooksResp;
import com.braranor.configcenter.util.DeviceUtil;

import java.util.List;

public class OnlineBookRepository {
    private UmeBrowserDaoSession daoSession;
    /**
     * 在线书籍缓存
     */
    private OnlineBooksResp onlineBooksResp;

    OnlineBookRepository(UmeBrowserDaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * 优先从greendao缓存中获取，缓存不存在则从assets中拿
     */
    public List<EOnlineBook> getOnlineBooks(Context context) {
        List<EOnlineBook> eOnlineBooks = daoSession.getEOnlineBookDao().loadAll();
        //如果本地缓存数据为空,则使用Assets中的默认数据
        if (null == eOnlineBooks || eOnlineBooks.size() <= 0) {
            // This local variable shadows the cache field of the same name; loadOnlineBooksConfig
            // fills that field.
            OnlineBooksResp onlineBooksResp = loadOnlineBooksConfig(context);
            eOnlineBooks = onlineBooksResp.getSites();
        }

        return eOnlineBooks;
    }

    //从Assets中拿默认数据
    private OnlineBooksResp loadOnlineBooksConfig(Context context) {
        // The asset result is cached in onlineBooksResp after the first read, so later fallbacks
        // reuse the same object. Database rows are not cached by this class.
        if (null == onlineBooksResp) {
            onlineBooksResp = DeviceUtil.readJsonFromAssets(context, "onlinebooks.json", OnlineBooksResp.class);
        }
        return onlineBooksResp;
    }
}
