package com.braranor.sumebrowser.core.impl.adblock;

import static com.braranor.sumebrowser.core.EngineTestSupport.open;
import static com.braranor.sumebrowser.core.EngineTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranor.sumebrowser.core.EngineTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests checked against the bundled rules by the native matcher (needs java.library.path). */
@RunWith(RobolectricTestRunner.class)
public class AdBlockerTest {

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    @Test
    public void aRequestMatchingARuleGetsAnEmptyImageAndOthersLoad() throws Exception {
        EngineTestSupport.start(); // the rules load on the engine's thread pool
        WebView view = webView(open("https://news.example.com/", false));
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebResourceResponse blocked = null;
        // The rules load asynchronously, and until they do the request passes with null. This
        // polls up to 50 times at 100 ms, about 5 s.
        for (int i = 0; i < 50 && blocked == null; i++) {
            Thread.sleep(100);
            blocked = client.shouldInterceptRequest(view, "https://ad.doubleclick.net/banner.gif");
        }
        assertEquals("image/gif", blocked.getMimeType());
        // read() returns -1 at once, so the blocked image has an empty body.
        assertEquals(-1, blocked.getData().read());
        // A non-matching image gets null, which lets the WebView load it normally.
        assertNull(client.shouldInterceptRequest(view, "https://news.example.com/logo.gif"));
    }
}
