package com.braranor.sumebrowser.core.impl.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabLoadTest {

    @Test
    public void newTabLoadsItsUrlInTheAndroidWebView() {
        // Built without EngineTestSupport: the engine on the application, the tab model on the
        // activity, both with the Android kernel.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebEngine.init(activity.getApplication(), WebEngine.KERNEL_ANDROID);
        WebEngine.getInstance().initTabModel(activity, WebEngine.KERNEL_ANDROID);

        // The new tab becomes current, and its WebView gets loadUrl with the given URL.
        Tab tab = WebEngine.getInstance().getTabModel().getModel(false)
                .createTab("https://example.com/", TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);

        assertSame(tab, WebEngine.getInstance().getTabModel().getCurrentTab());
        WebView webView = EngineTestSupport.webView(tab.getView());
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
    }
}
