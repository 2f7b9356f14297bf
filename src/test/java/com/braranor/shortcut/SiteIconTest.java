package com.braranor.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import iconserver.IconServer;

/** A bookmark's site icon for a desktop shortcut, fetched from the icon service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SiteIconTest {

    private IconServer server;

    @After
    public void tearDown() {
        // Cleared so a later test does not fetch icons from this stopped server.
        System.clearProperty(HomepageFiles.ICON_BASE_URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void fetchesTheSiteIconOnceAndServesTheSecondFromTheCache() throws Exception {
        server = new IconServer(new File(IconServer.DEFAULT_DATA_DIR));
        // Port 0 lets the server pick a free port. start returns the base URL that icon requests
        // go to.
        System.setProperty(HomepageFiles.ICON_BASE_URL_PROPERTY, server.start(0));
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);

        ShortcutHelper.addShortcutWithIcon(activity, "Aye", "http://www.aye.com/page");
        await(() -> shortcuts.getPinnedShortcuts().size() == 1);
        // The first shortcut fetches the icon once.
        assertEquals(1, server.getRequestCount());

        ShortcutHelper.addShortcutWithIcon(activity, "Aye again", "http://m.aye.com/other");
        await(() -> shortcuts.getPinnedShortcuts().size() == 2);
        assertEquals(1, server.getRequestCount());
    }

    /** Runs the main looper until the icon load has finished. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 10 s of wall time. Each pass runs the main looper, then sleeps 20 ms so the background
        // load can move on.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("the site icon did not arrive in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
