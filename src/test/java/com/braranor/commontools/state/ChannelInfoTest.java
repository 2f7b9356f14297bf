package com.braranor.commontools.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {

    @Test
    public void fallsBackToDefaultChannelAndKeepsIdsInSecureFiles() {
        Application app = RuntimeEnvironment.getApplication();
        // The id files live on external storage, which must report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChannelInfo info = new ChannelInfo();
        info.initialize(app);
        // The test APK has no Walle block and no cztchannel entry.
        assertEquals("acmesoft_preload", info.getChannelId());
        assertEquals("ume", info.getOperatorCode());
        assertFalse(info.isCm());
        assertTrue(info.isPreinstalled());

        info.prepareIds();
        String machineId = info.getMachineId();
        // The machine id is 32 characters long.
        assertEquals(32, machineId.length());
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/.acmesoft");
        // Both ids are written to hidden files in a hidden folder.
        assertTrue(new File(dir, ".mid").isFile());
        assertTrue(new File(dir, ".cid").isFile());

        // A fresh instance, never initialised, reads both ids back from the files.
        ChannelInfo other = new ChannelInfo();
        other.prepareIds();
        // The same id as before: a second instance reuses the stored one instead of making a new
        // one.
        assertEquals(machineId, other.getMachineId());
        assertEquals("acmesoft_preload", other.getChannelId());
    }
}
