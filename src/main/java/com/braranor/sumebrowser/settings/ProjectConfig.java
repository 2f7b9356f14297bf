/*
 * Works out which device model and carrier the app runs on and turns that into DeviceFeatureFlags
 * values. The constructor reads apk_type from the project_config.ini asset; unless it is missing
 * or "default", initProject takes the first modelTable entry whose model matches the device and
 * stores its carrier and model in the static selectedCarrier and selectedRegion. applyFeatureFlags
 * then writes the flags from those fields and from per-model checks. A model check combines
 * reflected build-config fields, Build.PRODUCT and Build.BOARD, and a Project_Name property in two
 * config files, with each result cached in deviceMatchCache.
 */
package com.braranor.sumebrowser.settings;

import android.content.Context;
import android.os.Build;
import android.util.Config;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

public class ProjectConfig extends DeviceModels {
    private static final String PROJECT_MACRO_TAG = "ProjectMacro";
    private static final String PROJECT_CONFIG_FILE = "project_config.ini";

    /**
     * Names of String fields read reflectively from android.util.Config by readConfigString; their
     * non-empty values are seeded into deviceMatchCache as matches.
     */
    public static final String targetDeviceKey = "ZTE_TARGET_DEVICE";
    public static final String operatorNameKey = "ZTE_OPERATOR_NAME";
    public static final String targetProductKey = "ZTE_TARGET_PRODUCT";
    /**
     * Properties-format files whose Project_Name value readConfigBoolean compares with a model
     * name when no boolean field of that name can be read.
     */
    private static final String zteConfigPath = "/zteconfig/settings.conf";
    private static final String persistConfigPath = "/persist/settings.conf";
    private static final String projectNameKey = "Project_Name";

    private String targetDevice = null;
    private String operatorName = null;
    private String targetProduct = null;
    private String versionName = null;
    /**
     * Maps a model or config name to its match result. Names seeded as true by the first
     * matchesDevice call count as matches without further checks.
     */
    private HashMap<String, Boolean> deviceMatchCache = new HashMap<>();
    /**
     * Stays empty in this class, so the suffixed comparisons in matchesDevice compare against a
     * name ending in "_", e.g. board "abc" against "abc_".
     */
    private String productSuffix = "";
    private boolean useDefaultApk = true;

    public ProjectConfig(Context context) {
        IniFileReader iniFileReader = new IniFileReader(context, PROJECT_CONFIG_FILE);
        // A missing asset, a missing key (both give null) or "default" keeps the default apk and
        // skips device detection; any other value runs initProject first.
        String apkType = iniFileReader.getValue("config", "apk_type");
        if (apkType == null || apkType.equals("default")) { //UME default apk
            useDefaultApk = true;
        } else {
            initProject();
            useDefaultApk = false;
        }
        // Runs after initProject so the carrier-based flags see the detected carrier; on the
        // default path they use whatever carrier value is already held.
        applyFeatureFlags(context);
    }

    /**
     * Assigns every flag in one pass, and some lines read flags set earlier in the same pass:
     * enableFeatureM and enableFeatureO copy enableFeatureL, and enableFeatureH2 reads
     * enableFeatureZ and enableFeatureG2, both just set to false, so H2 reduces to not matching
     * one model. Reordering these lines changes the results. The first matchesDevice call here
     * also seeds deviceMatchCache.
     */
    private void applyFeatureFlags(Context context) {
        DeviceFeatureFlags.enableDefaultApkSettings = useDefaultApk;
        DeviceFeatureFlags.enableDefaultApkSettingsAlt = useDefaultApk;
        DeviceFeatureFlags.enableFeatureI = false;
        DeviceFeatureFlags.enableFeatureK = true;
        DeviceFeatureFlags.enableFeatureL = this.useDefaultApk;
        DeviceFeatureFlags.enableFeatureM = DeviceFeatureFlags.enableFeatureL;
        DeviceFeatureFlags.enableFeatureN = true;
        DeviceFeatureFlags.enableFeatureS = !isChinaCarrierIsp();
        DeviceFeatureFlags.enableFeatureQ = !isChinaCarrierIsp();
        DeviceFeatureFlags.enableFeatureY = !isChinaCarrierIsp();
        // True for the exact first carrier name or any name with the second prefix;
        // enableChinaOperatorFeatures below uses the same expression.
        DeviceFeatureFlags.enableChinaMobileFeatures = selectedCarrier.equals("ChinaMobile") || selectedCarrier.startsWith("ChinaTelecom") ? true : false;
        DeviceFeatureFlags.enableFeatureR = !isChinaCarrierIsp();
        DeviceFeatureFlags.enableFeatureO = DeviceFeatureFlags.enableFeatureL;
        DeviceFeatureFlags.enableChinaTelecomFeatures = selectedCarrier.startsWith("ChinaTelecom") ? true : false;
        DeviceFeatureFlags.enableNonTelecomFeatures = !selectedCarrier.startsWith("ChinaTelecom");
        DeviceFeatureFlags.enableChinaOperatorFeatures = selectedCarrier.equals("ChinaMobile") || selectedCarrier.startsWith("ChinaTelecom") ? true : false;
        DeviceFeatureFlags.enableFeatureX = true;
        DeviceFeatureFlags.enableExtraLogging = false;
        DeviceFeatureFlags.enableFeatureR2 = matchesDevice("P897A21");
        DeviceFeatureFlags.enableLegacyUi = false;
        DeviceFeatureFlags.enableFeatureZ = false;
        DeviceFeatureFlags.enableWallpaperV2 = isVersionSupported() || matchesAnyDevice("P653S10", "V_P653S10", "P653N30", "P653T30", "V_P653T30");
        DeviceFeatureFlags.enableFeatureA2 = false;
        DeviceFeatureFlags.enableFeatureE2 = !matchesAnyDevice("ZTE-G718C", "ZTE-G720C", "P839T30", "V_P839T30");
        DeviceFeatureFlags.enableFeatureF2 = !matchesAnyDevice("U9180", "N918St", "N958St");
        DeviceFeatureFlags.enableFeatureG2 = false;
        DeviceFeatureFlags.enableFeatureH2 = !DeviceFeatureFlags.enableFeatureZ && !DeviceFeatureFlags.enableFeatureG2 && !matchesDevice("ZTE-G720C");
        DeviceFeatureFlags.enableFeatureI2 = matchesDevice("P897S10");
        DeviceFeatureFlags.enableWallpaperSetting = shouldUseLegacyWallpaper();
    }

    /**
     * Compares one carrier name exactly and two by prefix, so any suffix after either prefix still
     * counts.
     */
    private boolean isChinaCarrierIsp() {
        return (selectedCarrier.equals("ChinaMobile") ||
                selectedCarrier.startsWith("ChinaTelecom") ||
                selectedCarrier.startsWith("ChinaUnicom"));
    }

    /**
     * Stops at the first matching modelTable entry, so table order decides when several match. If
     * none matches, selectedCarrier and selectedRegion keep their earlier values.
     */
    private void initProject() {
        Log.e(PROJECT_MACRO_TAG, "ProjectMacro InitProject");
        for (ModelEntry entry : modelTable) {
            if (matchesDevice(entry.model)) {
                selectedCarrier = entry.carrier;
                selectedRegion = entry.model;
                break;
            }
        }
        try {
            // The class is looked up by name, so code runs where it is absent;
            // ClassNotFoundException is ignored and the table result stands.
            Class<?> zteConfigClass = Class.forName("com.talletia.zteConfig");
            // For the "pluto" model only, carrier and region fall back to "Default" unless
            // getVersionType returns one of the two version constants read from that class; any
            // reflection error keeps the table result.
            if (selectedRegion.equals("pluto")) {
                try {
                    Method getverMethod = zteConfigClass.getMethod("getVersionType");
                    int versionType = (int) getverMethod.invoke(getverMethod);
                    Field cmccver = zteConfigClass.getField("CMCC_VER");
                    int cmcc_ver = cmccver.getInt(cmccver);
                    Field cmcctestver = zteConfigClass.getField("CMCC_TEST_VER");
                    int cmcc_test_ver = cmcctestver.getInt(cmcctestver);
                    if (versionType != cmcc_ver && versionType != cmcc_test_ver) {
                        selectedCarrier = "Default";
                        selectedRegion = "Default";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassNotFoundException e) {

        }
        Log.d(PROJECT_MACRO_TAG,
                String.format("InitProject|[Operator:]%s,[Project:]%s,[BuildConfig:]%s",
                        selectedCarrier, selectedRegion, android.os.Build.BOARD));
    }


    /**
     * These static getters read shared static fields, so they reflect the last initProject that
     * ran in the process.
     */
    public static String getOperatorName() {
        return selectedCarrier;
    }

    public static String getProjectName() {
        return selectedRegion;
    }

    /**
     * The first call reads three build-config strings and seeds each non-empty one as a match.
     * Then readConfigBoolean is consulted; if false, the name is compared, ignoring case, with
     * Build.PRODUCT and Build.BOARD, bare or with "_" + productSuffix, e.g. BOARD "xyz" matches
     * "XYZ". The final result is cached, overwriting any false that readConfigBoolean stored.
     */
    private boolean matchesDevice(String buildType) {
        boolean result = false;
        // targetDevice marks whether seeding has happened; readConfigString returns "" rather than
        // null on failure.
        if (targetDevice == null) {
            targetDevice = readConfigString(targetDeviceKey);
            operatorName = readConfigString(operatorNameKey);
            targetProduct = readConfigString(targetProductKey);

            if (targetDevice.length() > 0) {
                deviceMatchCache.put(targetDevice, true);
            }

            if (operatorName.length() > 0) {
                deviceMatchCache.put(operatorName, true);
            }

            if (targetProduct.length() > 0) {
                deviceMatchCache.put(targetProduct, true);
            }
        }
        result = readConfigBoolean(buildType);
        if (!result) {
            if ((Build.PRODUCT != null && Build.PRODUCT.equalsIgnoreCase(buildType))
                    || (Build.BOARD != null && Build.BOARD.equalsIgnoreCase(buildType))
                    || (Build.PRODUCT != null && (Build.PRODUCT + "_" + productSuffix).equalsIgnoreCase(buildType))
                    || (Build.BOARD != null && (Build.BOARD + "_" + productSuffix).equalsIgnoreCase(buildType))) {
                result = true;
            }
            deviceMatchCache.put(buildType, result);
        }

        return result;
    }

    /**
     * Returns at the first match; names after it are not evaluated or cached. An empty argument
     * list gives false.
     */
    public boolean matchesAnyDevice(String... targets) {
        boolean isMatch = false;
        for (String target : targets) {
            isMatch = matchesDevice(target);
            if (isMatch) {
                break;
            }
        }
        return isMatch;
    }

    public boolean isVersionSupported() {
        if (versionName == null) {
            if (versionName != null && (versionName.equals("3.1"))) {
                return true;
            }
        }
        return true;
    }

    /**
     * True below API 19 (KitKat) or when any of the eight listed model strings matches.
     */
    public boolean shouldUseLegacyWallpaper() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ||
                matchesAnyDevice("P653S10", "V_P653S10",
                "P653N30", "P653T30",
                "V_P653T30", "P635N30", "P635T30", "V_P635T30"));
    }

    /**
     * Reads a static String field of android.util.Config by name through reflection; any failure,
     * such as no such field, is logged and gives "".
     */
    private String readConfigString(String fieldName) {
        String readRes = "";
        try {
            Config config = (Config) Config.class.newInstance();
            Class clazz = config.getClass();
            Field id = clazz.getDeclaredField(fieldName);
            String value = (String) id.get(fieldName);
            readRes = value;
        } catch (Exception e) {
            Log.d(PROJECT_MACRO_TAG, e.getMessage());
        }
        return readRes;
    }

    /**
     * Checks the cache first. Otherwise a boolean field of android.util.Config with that name
     * decides; if reflection fails, the name matches when it equals, ignoring case, the
     * Project_Name value in the first config file, else in the second. The result is cached either
     * way, so this lookup runs once per name.
     */
    private boolean readConfigBoolean(String fieldName) {
        boolean value = false;
        if (deviceMatchCache.containsKey(fieldName)) {
            value = deviceMatchCache.get(fieldName);
        } else {
            try {
                Config config = (Config) Config.class.newInstance();
                Class clazz = config.getClass();
                Field id = clazz.getDeclaredField(fieldName);
                value = id.getBoolean(config);
                deviceMatchCache.put(fieldName, value);
            } catch (Exception e) {
                if (!value) {
                    String projectName = readPropertyFromFile(projectNameKey, zteConfigPath);
                    if (projectName != null && projectName.equalsIgnoreCase(fieldName)) {
                        value = true;
                    }
                    if (!value) {
                        projectName = readPropertyFromFile(projectNameKey, persistConfigPath);
                        if (projectName != null && projectName.equalsIgnoreCase(fieldName)) {
                            value = true;
                        }
                    }
                    deviceMatchCache.put(fieldName, value);
                }
            }
        }
        return value;
    }

    /**
     * Returns the key's value, or null when the key is absent; if the file cannot be read the
     * result is "Unavailable", which callers compare like any other string.
     */
    private String readPropertyFromFile(String key, String configPathName) {
        String value = "Unavailable";
        try {
            File zteconfigFile = new File(configPathName);
            FileInputStream in = new FileInputStream(zteconfigFile);
            Properties props = new Properties();
            props.load(in);
            in.close();
            value = props.getProperty(key, null);
        } catch (Exception e) {
            value = "Unavailable";
        }
        return value;
    }
}
