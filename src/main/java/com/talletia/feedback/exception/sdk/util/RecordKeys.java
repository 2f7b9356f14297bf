/*
 * Holds the JSON key names used in records as string constants, plus a lookup from a network type
 * number to its name. Several constants share the same text: APP_ID and APPID are both "appid",
 * and DEVICE, DEVICE_NAME and DEVICE_TAG are all "device". Either name therefore yields the same
 * key.
 */
package com.talletia.feedback.exception.sdk.util;

/**
 * ExceptionRecord and JsonRecord write these same texts as literals instead of using these
 * constants, so changing a value here does not change the records they build.
 */
public class RecordKeys {
    public static final String ID = "id";

    public static final String APP_ID = "appid"; // 应用id
    public static final String DEVICE = "device"; // 设备类型
    public static final String APP_VERSION = "app_version"; // 应用版本
    public static final String APPID = "appid";

    public static final String TIMES = "times";
    /**
     * TIME and TIME_KEY both hold "time", the key ExceptionRecord fills with elapsed seconds as a
     * string.
     */
    public static final String TIME = "time"; // 时间入库是秒
    public static final String PROP = "prop";
    public static final String VALUE = "value";
    public static final String TYPE = "type";
    public static final String K_DID = "did";
    public static final String SDK_VERSION = "sdk_version";

    // device
    public static final String APP_VERSION_NAME = "app_vername"; // 应用版本号的显示名称
    public static final String MODEL = "model"; // 设备型号
    public static final String CURRENT_CARRIER = "current_carrier";
    public static final String OS_VERSION = "os_version"; // os版本

    public static final String OS_ID = "os_id";
    public static final String MANUFACTURER = "manufacturer"; // 设备制造商
    public static final String BRAND = "brand"; // 设备品牌
    public static final String CELL = "cell";
    public static final String WIFI = "wifi";
    public static final String RESOLUTIONS = "resolutions"; // 分辨率
    public static final String NETWORK = "network"; // 网络状态

    public static final String ITEMS = "items";
    public static final String MULTI = "multi";
    public static final String RECORD = "record";

    public static final String STATISTICS = "STATISTICS";
    public static final String EXCEPTION = "exception";
    public static final String ACTIVITY = "activity";
    public static final String IN_TIME = "in_time";
    public static final String OUT_TIME = "out_time";
    public static final String PV_ARRAY = "pvArray";
    // others
    public static final String APP_UID = "appuid"; // 系统用户id
    public static final String MARKET_INFO = "marketinfo"; // 应用市场信息
    public static final String CRYPT = "crypt"; // 是否加密

    public static final String DEVICE_NAME = "device";

    // pv
    public static final String PV = "pv";

    public static final String USE_TIMES = "usetimes";

    public static final String EVENTS = "events";
    public static final String EXCEPTIONS = "exceptions";
    public static final String DID_KEY = "did";
    public static final String API_VERSION = "api_version";

    public static final String MODEL_KEY = "model";
    public static final String OS_VERSION_KEY = "os_version";
    public static final String OS_ID_KEY = "os_id";
    public static final String MANUFACTURER_KEY = "manufacturer";
    public static final String BRAND_KEY = "brand";
    public static final String DEVICE_TAG = "device";

    public static final String OS_BUILD = "os_build";
    public static final String NETWORK_TYPE = "network_type";
    public static final String RESOLUTIONS_KEY = "resolutions";

    public static final String TIME_KEY = "time";
    public static final String EVENT = "event";
    public static final String PROP_KEY = "prop";
    public static final String VALUE_KEY = "value";

    public static final String ACTIVITY_KEY = "activity";

    public static final String CONTENT = "content";

    /**
     * The position in this array is the index that getNetworkTypeName accepts; its 16 names cover
     * indexes 0 to 15, and entry 0 is the fallback.
     */
    private static final String[] NETWORK_TYPE_NAMES = { "UNKNOWN", "GPRS", "EDGE", "UMTS",
            "CDMA", "EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE",
            "EHRPD", "HSPAP" };

    /**
     * get the name of a network type, UNKNOWN if the index is out of range.
     * 
     * @param index network type
     * @return name
     */
    public static String getNetworkTypeName(int index) {
        String ret;
        try {
            // The array bound does the range check. For example, index 13 returns "LTE", while -1
            // or 16 throws and falls back to "UNKNOWN".
            ret = NETWORK_TYPE_NAMES[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            ret = NETWORK_TYPE_NAMES[0];
        }
        return ret;
    }

}
