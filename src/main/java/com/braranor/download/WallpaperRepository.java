/*
 * Forwards wallpaper reads, saves and deletes to the EWallpaperDao given at construction. Saves
 * are insert-or-replace, so an entity whose key already exists overwrites the stored row, and the
 * list form runs in one transaction.
 */
package com.braranor.download;

import com.braranor.download.dao.EWallpaper;
import com.braranor.download.dao.EWallpaperDao;

import java.util.List;

public class WallpaperRepository {
    private EWallpaperDao wallpaperDao;

    WallpaperRepository(EWallpaperDao wallpaperDao){
        this.wallpaperDao = wallpaperDao;
    }

    public List<EWallpaper> getAllWallpapers(){
        return wallpaperDao.loadAll();
    }

    public void deleteWallpaper(EWallpaper wallpaper){
        wallpaperDao.delete(wallpaper);
    }

    public void clearWallpapers(){
        wallpaperDao.deleteAll();
    }

    public void saveWallpaper(EWallpaper wallpaper){
        wallpaperDao.insertOrReplace(wallpaper);
    }

    public void saveWallpapers(List<EWallpaper> wallpapers){
        wallpaperDao.insertOrReplaceInTx(wallpapers);
    }
}
