package com.braranor.download;

import static org.junit.Assert.assertEquals;

import com.braranor.download.dao.EWallpaper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wallpaper records kept in the downloads store. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRepositoryTest {
    @After
    public void tearDown() {
        DownloadTestSupport.reset();
    }

    @Test
    public void savingAnExistingWallpaperReplacesItsRecord() {
        // Each test inits on its own Application; tearDown drops the instance again.
        DownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        WallpaperRepository wallpapers = DownloadManager.getInstance().getWallpaperHandler();
        wallpapers.saveWallpapers(Arrays.asList(new EWallpaper(1L, 0, "a.jpg", "/w"), new EWallpaper(2L, 0, "b.jpg", "/w")));
        // Id 1 again with status 160. Saving an existing id replaces the record, so one record is
        // left after id 2 goes, and it carries 160.
        wallpapers.saveWallpaper(new EWallpaper(1L, 160, "a.jpg", "/w"));
        wallpapers.deleteWallpaper(new EWallpaper(2L, 0, "b.jpg", "/w"));

        assertEquals(1, wallpapers.getAllWallpapers().size());
        assertEquals(160, wallpapers.getAllWallpapers().get(0).getStatus());
    }
}
