/*
 * Holds one process-wide engine that is set up once through init and then reached through
 * getInstance. The kernel constant given to init picks the web view factory at construction and,
 * on first request, the matching cookie store and data cleaner, so every object handed out belongs
 * to the same kernel. Construction also starts the browser database, the settings store and the ad
 * blocker. A tab model is attached separately per activity with initTabModel and must be released
 * with releaseTabModel before another one can be created.
 */
package com.braranor.sumebrowser.core;

import android.app.Activity;
import android.content.Context;

import com.braranor.sumebrowser.core.androidwebview.AndroidCookieStore;
import com.braranor.sumebrowser.core.androidwebview.AndroidDataCleaner;
import com.braranor.sumebrowser.core.androidwebview.AndroidWebViewFactory;
import com.braranor.sumebrowser.core.apis.BrowserDataCleaner;
import com.braranor.sumebrowser.core.apis.PreferenceStore;
import com.braranor.sumebrowser.core.apis.WebViewFactory;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.core.impl.WebSettingsStore;
import com.braranor.sumebrowser.core.impl.adblock.AdBlocker;
import com.braranor.sumebrowser.core.impl.tabmodel.ActivityTabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.core.xwalkwebview.XWalkCookieStore;
import com.braranor.sumebrowser.core.xwalkwebview.XWalkDataCleaner;
import com.braranor.sumebrowser.core.xwalkwebview.XWalkWebViewFactory;

/**
 * web engine , Application Object
 */

public class WebEngine {
    /**
     * Kernel codes passed to init; any value other than KERNEL_XWALK falls through to the Android
     * classes.
     */
    public static final int KERNEL_ANDROID = 0;
    public static final int KERNEL_XWALK = 1;

    private static WebEngine instance = null;


    /**
     * Returns null until init has been called.
     */
    public static WebEngine getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the engine; later calls return without effect, so the context and
     * kernel from the first call stay in force.
     */
    public static void init(Context context, int kernelType) {
        //init engine
        if (instance == null) {
            instance = new WebEngine(context, kernelType);
        } else if (instance != null && instance.kernelType != kernelType) {
            // a different kernel type is ignored once the engine exists
        }
    }


    private final Context context;
    private final int kernelType;

    private final WebViewFactory webViewFactory;
    /**
     * Created lazily by getCookieStore and then reused for the engine's lifetime; the data cleaner
     * below follows the same pattern.
     */
    private PreferenceStore cookieStore;
    private BrowserDataCleaner dataCleaner;
    private final ISettingsModel settingsModel;

    private TabModelSelector tabModel;

    /**
     * The database service, settings store and ad blocker are initialized here, in that order,
     * once per process, before any getter can be reached.
     */
    private WebEngine(Context context, int kernelType) {
        this.context = context;
        this.kernelType = kernelType;

        if (kernelType == KERNEL_XWALK) {
            webViewFactory = new XWalkWebViewFactory();
        } else {
            webViewFactory = new AndroidWebViewFactory();
        }

        //database for browser. init
        BrowserDBService.getInstance().init(context);

        //init Settings store
        settingsModel = WebSettingsStore.getInstance(context);

        //init AD Blocker
        AdBlocker.getInstance().init(context);
    }

    public Context getContext() {
        return context;
    }

    public WebViewFactory getWebViewFactory() {
        return webViewFactory;
    }

    /**
     * Example: with KERNEL_XWALK the first call builds an XWalkCookieStore and every later call
     * returns that same object.
     */
    public PreferenceStore getCookieStore() {
        if (cookieStore == null) {
            if (kernelType == KERNEL_XWALK) {
                cookieStore = new XWalkCookieStore();
            } else {
                cookieStore = new AndroidCookieStore(context);
            }
        }
        return cookieStore;
    }

    public BrowserDataCleaner getDataCleaner() {
        if (dataCleaner == null) {
            if (kernelType == KERNEL_XWALK) {
                dataCleaner = new XWalkDataCleaner();
            } else {
                dataCleaner = new AndroidDataCleaner(context);
            }
        }
        return dataCleaner;
    }

    /**
     * get settings model, for save or load user preferences for Browser
     */
    public ISettingsModel getSettingsModel() {
        return settingsModel;
    }

    /**
     * get tab model, for save or load user web page
     */
    public TabModelSelector getTabModel() {
        return tabModel;
    }

    /**
     * Does nothing while a tab model exists, even for a different activity; call releaseTabModel
     * first to bind a new one. The kernel type given here goes straight to the tab model and is
     * not checked against the engine's own.
     */
    public void initTabModel(Activity activity, int kernelType) {
        if (tabModel == null) {
            tabModel = new ActivityTabModel(activity, kernelType);
        }
    }

    /**
     * Destroys the current tab model and clears the field, so getTabModel returns null until
     * initTabModel runs again; with no tab model it does nothing.
     */
    public void releaseTabModel() {
        if (tabModel != null) {
            tabModel.destroy();
            tabModel = null;
        }
    }
}
