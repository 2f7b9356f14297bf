package com.braranor.sumebrowser.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.download.DownloadManager;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.WebSettingsStore;
import com.braranor.sumebrowser.core.impl.adblock.AdBlockCssInjector;
import com.braranor.sumebrowser.core.impl.adblock.AdBlocker;
import com.braranor.sumebrowser.core.impl.nightmode.NightModeInjector;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tab.TabIdManager;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.request.RequestDelegate;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiUser;
import com.ixvirex.sdk.core.PhoneInbox;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

/**
 * Starts the web engine for a test. The engine's singletons outlive a Robolectric test (they would
 * keep the previous test's Application), so they are dropped first; call reset after the test too.
 */
public final class EngineTestSupport {
    private EngineTestSupport() {
    }

    public static Activity start() {
        // Reset first, because singletons from an earlier test still hold that test's Application.
        reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The engine is initialised before the tab model, which is reached through its instance.
        WebEngine.init(activity.getApplication(), WebEngine.KERNEL_ANDROID);
        WebEngine.getInstance().initTabModel(activity, WebEngine.KERNEL_ANDROID);
        return activity;
    }

    /**
     * Runs the main looper, 10 ms of its clock at a time, until done holds (at most about 5 s of
     * real time, for the SDK and HTTP calls on their own threads), then asserts it.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms of looper time plus a 10 ms sleep. That caps the wait at about 5 s
        // of each.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // The real sleep gives other threads time to run. Advancing the looper clock alone
            // would not wait for them.
            Thread.sleep(10);
        }
        // Checked again so that a timeout fails here instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Points RequestDelegate at base (null: its own host) and drops the built client, under the
     * lock getInstance holds, so that a loader thread left by an earlier test can't build it from
     * the old setting in between.
     */
    public static void pointRequestsAt(String base) {
        synchronized (RequestDelegate.class) {
            if (base == null) {
                System.clearProperty(RequestDelegate.BASE_URL_PROPERTY);
            } else {
                System.setProperty(RequestDelegate.BASE_URL_PROPERTY, base);
            }
            // With the instance gone, the next getInstance builds a client from the new property.
            ReflectionHelpers.setStaticField(RequestDelegate.class, "instance", null);
        }
    }

    /**
     * Starts the app server stand-in on its data and points requests at it, with nobody signed in
     * to the account stand-in (whose tables come from droicore-data).
     */
    public static AppServer startAppServer() throws IOException {
        System.setProperty("droicore.data", "stubs/droicore-data/tables.json");
        AppServer server = new AppServer(0, new File(AppServer.DEFAULT_DATA_DIR));
        server.start();
        pointRequestsAt(server.baseUrl());
        // Signed out after the redirect, so each test starts with nobody signed in.
        signOut();
        return server;
    }

    /** Signs the phone's user in with the one-time code the account stand-in "sends". */
    public static void signIn(String phone) {
        assertTrue(UMeUser.requestOtp(phone).isOk());
        assertNotNull(UMeUser.loginWithOtp(phone, PhoneInbox.lastCode(phone), new DroiError()));
    }

    /** Signs out, stops the app server stand-in and resets the engine. */
    public static void stopAppServer(AppServer server) {
        signOut();
        server.stop();
        pointRequestsAt(null);
        reset();
    }

    private static void signOut() {
        if (DroiUser.getCurrentUser() != null) {
            DroiUser.getCurrentUser().logout();
        }
    }

    /** The first view of the type in the tree under view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Drops each singleton by field name. A renamed field makes this throw an AssertionError.
     */
    public static void reset() {
        drop(WebEngine.class, null, "instance");
        drop(WebSettingsStore.class, null, "instance");
        drop(WebSettingsStore.class, null, "cachedUserAgent");
        drop(AdBlocker.class, null, "instance");
        drop(TabIdManager.class, null, "instance");
        drop(NightModeInjector.class, null, "mNightModeScript");
        drop(AdBlockCssInjector.class, null, "mAdBlockCssStyle");
        // Unlike the others, this field belongs to the instance. Its database helper is closed by
        // drop before it is cleared.
        drop(BrowserDBService.class, BrowserDBService.getInstance(), "helper");
        drop(DownloadManager.class, null, "instance");
        drop(ThemeManager.class, null, "sInstance");
    }

    public static Tab open(String url, boolean incognito) {
        return WebEngine.getInstance().getTabModel().getModel(incognito)
                .createTab(url, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
    }

    /** The Android WebView now showing the tab's page. */
    public static WebView webView(Tab tab) {
        return webView(tab.getView());
    }

    public static WebView webView(View view) {
        return find(view, WebView.class);
    }

    /**
     * Asserts that the view is shown with a size inside screen's bounds and that no view inside
     * screen drawn after it (one that paints: a leaf or a group with a background, not see-through)
     * overlaps it.
     */
    public static void assertUncovered(View view, View screen) {
        Rect rect = bounds(view);
        String name = view + " at " + rect;
        // Being shown is not enough. The rect must also be non-empty and lie inside the screen's
        // rect.
        assertTrue(name + " not on screen", view.isShown() && !rect.isEmpty() && bounds(screen).contains(rect));
        // passed is a one-element array so the flag set on reaching view survives the recursion.
        // Only views visited after it, which draw on top, count.
        View over = drawnOver(screen, view, rect, new boolean[1]);
        assertTrue(name + " under " + over, over == null);
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static View drawnOver(View at, View view, Rect rect, boolean[] passed) {
        // Reaching the view marks the point from which later views draw over it. Its own children
        // are never checked.
        if (at == view) {
            passed[0] = true;
            return null;
        }
        // Hidden, gone and fully transparent views cover nothing, and neither does anything inside
        // them.
        if (at.getVisibility() != View.VISIBLE || at.getAlpha() == 0) {
            return null;
        }
        boolean group = at instanceof ViewGroup;
        // A group without a background paints nothing itself, so only its children can cover.
        if (passed[0] && (!group || at.getBackground() != null) && Rect.intersects(bounds(at), rect)) {
            return at;
        }
        for (int i = 0; group && i < ((ViewGroup) at).getChildCount(); i++) {
            View over = drawnOver(((ViewGroup) at).getChildAt(i), view, rect, passed);
            if (over != null) {
                return over;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drop(Class<?> type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // A database helper is closed before it is dropped, so the database is not left open.
            if (field.get(target) instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) field.get(target)).close();
            }
            field.set(target, null);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field becomes a test failure.
            throw new AssertionError(e);
        }
    }
}
