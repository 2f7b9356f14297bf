package com.braranor.sumebrowser.settings;

import static com.braranor.sumebrowser.core.EngineTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewDatabase;
import android.widget.ListView;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebViewDatabase;
import org.robolectric.util.ReflectionHelpers;

/** The list screens of the settings, driven through their rows as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceScreensTest {
    private ISettingsModel settings;

    @Before
    public void setUp() {
        EngineTestSupport.start();
        settings = WebEngine.getInstance().getSettingsModel();
        // ButterKnife takes one click per looper turn; a turn a finished test left undone must not
        // swallow this test's first click.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static void tapRow(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listview_data_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    @Config(application = UmeApplication.class)
    public void searchRowOfTheNotificationBarPostsAndCancelsTheOngoingNotification() {
        PreferenceNotificationBarActivity screen = open(PreferenceNotificationBarActivity.class);
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        tapRow(screen, 0);
        Notification posted = shadowOf(manager).getNotification(R.mipmap.ic_news_notification);
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        tapRow(screen, 0);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void clearDataEmptiesTheCacheThroughTheEnginesCleanerOnlyAfterConfirming() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getDir("appcache", 0), "page.cache");
        assertTrue(cached.createNewFile());
        cached.setLastModified(System.currentTimeMillis() - 60000);
        PreferenceClearDataActivity screen = open(PreferenceClearDataActivity.class);
        View clear = ((android.view.ViewGroup) screen.findViewById(R.id.preference_data_container)).getChildAt(2);
        clear.performClick();
        assertTrue(cached.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertFalse(cached.exists());
    }

    @Test
    public void clearDataEmptiesTheCacheAndFormDataWhenOnlyTheirRowsAreTicked() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getDir("appcache", 0), "page.cache");
        assertTrue(cached.createNewFile());
        cached.setLastModified(System.currentTimeMillis() - 60000);
        PreferenceClearDataActivity screen = open(PreferenceClearDataActivity.class);
        tapRow(screen, 0); // history, search history and most visited start ticked
        tapRow(screen, 1);
        tapRow(screen, 2);
        tapRow(screen, 5); // form data
        View clear = ((android.view.ViewGroup) screen.findViewById(R.id.preference_data_container)).getChildAt(2);
        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertFalse(cached.exists());
        ShadowWebViewDatabase forms = Shadow.extract(WebViewDatabase.getInstance(screen));
        assertTrue(forms.wasClearFormDataCalled());
    }

    @Test
    public void homePageStaysWhenTheCustomRowIsLeftWithoutSaving() {
        // a custom page saved once before
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("index_user_url", "https://saved.example/").commit();
        PreferenceSetIndexActivity screen = open(PreferenceSetIndexActivity.class);
        tapRow(screen, 0); // the new tab page
        tapRow(screen, 2); // the custom row, then back without saving
        screen.onBackClick();
        assertEquals(PreferenceSetIndexActivity.NEW_TAB_URL, settings.getHomePage());
    }

    @Test
    public void locationRowIsStoredUnderTheNameItIsReadBy() {
        PreferencePrivateAndSafeActivity screen = open(PreferencePrivateAndSafeActivity.class);
        boolean before = settings.isAllowGeolocation();
        tapRow(screen, 3);
        assertEquals(!before, settings.isAllowGeolocation());
        assertFalse(settings.isIncognito());
    }

    @Test
    public void withoutThePasswordsRowTheLocationRowIsTheThirdOne() {
        boolean flag = DeviceFeatureFlags.enableWallpaperSetting;
        DeviceFeatureFlags.enableWallpaperSetting = false;
        try {
            PreferencePrivateAndSafeActivity screen = open(PreferencePrivateAndSafeActivity.class);
            boolean before = settings.isAllowGeolocation();
            tapRow(screen, 2);
            assertEquals(!before, settings.isAllowGeolocation());
        } finally {
            DeviceFeatureFlags.enableWallpaperSetting = flag;
        }
    }

    @Test
    public void textSizeChosenOnTheFontScreenReachesTheOpenTabsWebSettings() {
        WebSettings page = EngineTestSupport.webView(EngineTestSupport.open("https://a.example/", false)).getSettings();
        PreferenceFontActivity screen = open(PreferenceFontActivity.class);
        ((SeekBar) screen.findViewById(R.id.seekbar_select)).setProgress(80);
        assertEquals(125, page.getTextZoom());
        assertEquals(125, settings.getFontSize());
    }
}
