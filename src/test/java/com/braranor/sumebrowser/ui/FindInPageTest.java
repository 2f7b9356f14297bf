package com.braranor.sumebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.ui.findinpage.FindInPageController;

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
@Config(shadows = FindInPageTest.ShadowFindWebView.class)
public class FindInPageTest {

    /** Records the find calls and keeps the find listener, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class ShadowFindWebView extends ShadowWebView {
        /**
         * Calls are kept in order; the test reads the newest ones from the end.
         */
        final List<String> calls = new ArrayList<>();
        WebView.FindListener listener;

        @Implementation
        protected void findAllAsync(String find) {
            calls.add("all:" + find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            calls.add("next:" + forward);
        }

        @Implementation
        protected void clearMatches() {
            calls.add("clear");
        }

        @Implementation
        protected void setFindListener(WebView.FindListener l) {
            // The listener is kept so the test can deliver find results itself.
            listener = l;
        }
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    @Test
    public void typingSearchesTheCurrentTabArrowsStepAndCloseClears() {
        Activity activity = EngineTestSupport.start();
        Tab tab = EngineTestSupport.open("https://a.example/", false);
        ShadowFindWebView web = Shadow.extract(EngineTestSupport.webView(tab));
        // activity_browser holds the Bottombar, which is not built, so only its stub is set up.
        FrameLayout root = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity, R.layout.ui_find_toolbar);
        // The controller inflates the find bar from the stub found under this id.
        stub.setId(R.id.find_toolbar_stub);
        root.addView(stub);
        activity.setContentView(root);

        FindInPageController controller =
                new FindInPageController(activity, WebEngine.getInstance().getTabModel(), null);
        controller.inflateAndShow();
        assertTrue(controller.isShowing());

        TextView query = activity.findViewById(R.id.find_query);
        query.setText("word");
        // Each text change is expected to start a find on the current tab's WebView.
        assertEquals("all:word", web.calls.get(web.calls.size() - 1));
        // The active match index is zero-based: match 1 of 3 is shown as "2/3".
        web.listener.onFindResultReceived(1, 3, true);
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.find_status)).getText().toString());

        // Next then previous: the last two calls must be next:true followed by next:false.
        activity.findViewById(R.id.find_next_button).performClick();
        activity.findViewById(R.id.find_prev_button).performClick();
        assertEquals("next:false", web.calls.get(web.calls.size() - 1));
        assertEquals("next:true", web.calls.get(web.calls.size() - 2));

        // Closing clears the page highlights, hides the bar and empties the query.
        activity.findViewById(R.id.close_find_button).performClick();
        assertTrue(web.calls.contains("clear"));
        assertFalse(controller.isShowing());
        assertEquals("", query.getText().toString());
    }
}
