package com.braranor.sumebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.ui.toolbar.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolbarTest.ShadowStopWebView.class)
public class ToolbarTest {

    /** Counts stopLoading, which Robolectric's WebView does not record. */
    @Implements(WebView.class)
    public static class ShadowStopWebView extends ShadowWebView {
        /**
         * Counts stopLoading calls only; nothing else about stopping is recorded.
         */
        int stops;

        @Implementation
        protected void stopLoading() {
            stops++;
        }
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    @Test
    public void showsTheTabAndItsProgressAndActsOnItsButtons() {
        Activity activity = EngineTestSupport.start();
        Tab tab = EngineTestSupport.open("https://a.example/page", false);
        // Lets the load started by open run first, so it cannot change the toolbar state during
        // the checks.
        EngineTestSupport.idle();
        ShadowStopWebView web = Shadow.extract(EngineTestSupport.webView(tab));
        // activity_browser can't be inflated, so the toolbar is built on its own.
        Toolbar toolbar = new Toolbar(activity, null);
        activity.setContentView(toolbar);
        // The buttons act on whatever tab the provider returns.
        toolbar.setToolbarDataProvider(() -> tab);
        List<View> urlTaps = new ArrayList<>();
        // Records each tapped view so the test can check which view was passed.
        toolbar.setNewTabListener(urlTaps::add);

        toolbar.onTabSelected(tab);
        TextView urlBar = toolbar.findViewById(R.id.url_bar);
        // The url bar shows the tab's display title, which is expected to include the host.
        assertEquals(tab.getDisplayTitle(), urlBar.getText().toString());
        assertTrue(urlBar.getText().toString().contains("a.example"));

        ProgressBar progress = toolbar.findViewById(R.id.progress);
        View refresh = toolbar.findViewById(R.id.btn_refresh);
        View stop = toolbar.findViewById(R.id.btn_stop);
        // While loading, progress is shown with its value and stop replaces refresh.
        toolbar.onLoadStarted();
        toolbar.setProgress(40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
        stop.performClick();
        // Stop must reach the tab's WebView exactly once.
        assertEquals(1, web.stops);

        toolbar.onLoadFinished();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // Read before the click because loading the page may already have counted reloads; only
        // the increase is checked.
        int reloads = web.getReloadInvocations();
        refresh.performClick();
        assertEquals(reloads + 1, web.getReloadInvocations());

        // The url bar tap is handed to the listener the browser sets to open the search dialog.
        urlBar.performClick();
        assertEquals(1, urlTaps.size());
        assertSame(urlBar, urlTaps.get(0));
    }
}
