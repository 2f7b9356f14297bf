package com.braranor.sumebrowser.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.braranor.sumebrowser.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ClipboardWatcherTest {

    @Test
    public void aCopiedUrlPopsUpAndATapOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Only created, not started. That is enough for it to listen to the clipboard here.
        ServiceController<ListenClipboardService> service = Robolectric.buildService(ListenClipboardService.class).create();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain words are not a link, so no popup window is added.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "just some words"));
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().isEmpty());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://a.example/page"));
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        // A tap on the content opens the link and removes the popup.
        shown.get(0).findViewById(R.id.pop_view_content_view).performClick();

        Intent open = shadowOf(app).getNextStartedActivity();
        // The intent is bound to the app's own package, so the link opens in this browser.
        assertEquals(app.getPackageName(), open.getPackage());
        // startsWith, because more may be appended to the link.
        assertTrue(open.getDataString().startsWith("https://a.example/page"));
        assertTrue(windows.getViews().isEmpty());
        service.destroy();
    }
}
