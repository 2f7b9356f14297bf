package com.braranor.sumebrowser.libumsharesdk;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.commontools.state.ChannelInfo;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * Starts the Umeng SDK (statistics and the share platforms' keys) once per process, with the
 * app's channel from ChannelInfo.
 */
public class UmengManager {
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    private static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
    private static final String SINA_REDIRECT_URL = "http://sns.whalecloud.com";
    private static final String DEFAULT_CHANNEL = "Default";

    private static UmengManager instance;

    private final Context context;
    private boolean debug;
    private boolean initialized;

    private UmengManager(Context context) {
        // Keeps the application context, so the process-wide instance never holds on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so threads calling at once share one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized UmengManager getInstance(Context context) {
        if (instance == null) {
            instance = new UmengManager(context);
        }
        return instance;
    }

    /** Turns the SDK's log on or off; takes effect at initUmeng. */
    public UmengManager setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Only the first call initializes; ChannelInfo must have been initialized before. */
    public void initUmeng() {
        if (initialized) {
            return;
        }
        // Set before the SDK calls, so if one of them throws, later calls still return early and
        // nothing is retried.
        initialized = true;
        String channel = ChannelInfo.getInstance().getChannelId();
        // setDebug calls made after this point have no effect, since the log switch is only
        // applied here.
        UMConfigure.setLogEnabled(debug);
        // A null or empty channel falls back to DEFAULT_CHANNEL.
        UMConfigure.init(context, UMENG_APP_KEY, TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel,
                UMConfigure.DEVICE_TYPE_PHONE, null);
        PlatformConfig.setWeixin(WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY);
        PlatformConfig.setSinaWeibo(SINA_APP_KEY, SINA_APP_SECRET, SINA_REDIRECT_URL);
    }
}
