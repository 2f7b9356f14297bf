/*
 * Holds process-wide boolean switches and one package-name string as public static fields that
 * callers read directly. Values read before a ProjectConfig is constructed are the initial values
 * here; afterwards they reflect the device and carrier checks run by its applyFeatureFlags. The
 * final fields are compile-time constants, so they are inlined into the code that reads them, and
 * changing one needs those readers rebuilt.
 */
package com.braranor.sumebrowser.settings;

/**
 * Feature switches. The non-final ones are overwritten by {@link ProjectConfig} at startup.
 */
public class DeviceFeatureFlags {
    public static boolean enableFeatureE2 = true;
    public static boolean enableFeatureF2 = true;
    public static boolean enableFeatureG2 = false;
    public static boolean enableFeatureH2 = true;
    public static boolean enableFeatureI2 = false;
    /**
     * These final flags cannot be reassigned, so ProjectConfig leaves them at these values.
     */
    public static final boolean enableFeatureJ2 = false;
    public static final boolean enableFeatureK2 = false;
    public static final boolean enableFeatureL2 = true;
    public static final boolean enableFeatureM2 = false;
    public static final boolean enableFeatureN2 = true;
    public static final boolean enableFeatureO2 = true;
    public static final boolean enableFeatureP2 = false;
    public static final boolean enableFeatureQ2 = true;
    /**
     * Set by applyFeatureFlags to whether the device matches one listed model string.
     */
    public static boolean enableFeatureR2 = true;

    /**
     * From here through enableBookmarkSync, applyFeatureFlags assigns none of these fields, so
     * they keep these values unless other code changes them.
     */
    public static boolean enableFeatureS2     = true;
    public static boolean enableFeatureT2     = false;
    public static boolean enableFeatureU2     = true;
    public static boolean enableFeatureV2     = true;
    public static boolean enableBookmarkSync = true;
    public static boolean enableLegacyUi       = false;
    public static boolean enableWallpaperSetting = true;
    /**
     * Constant string, not a switch; being a static final with a literal value, it is fixed at
     * compile time.
     */
    public static final String  browserPackageName  = "com.braranor.browser";
    public static boolean enableDefaultApkSettings = true;
    public static boolean enableDefaultApkSettingsAlt = true;
    public static boolean enableNonTelecomFeatures = true;
    public static boolean enableExtraLogging = false;
    public static boolean enableChinaOperatorFeatures = false;
    public static boolean enableChinaMobileFeatures = false;
    public static boolean enableChinaTelecomFeatures = false;
    /**
     * Overwritten by applyFeatureFlags from isVersionSupported or a match on any of five model
     * strings.
     */
    public static boolean enableWallpaperV2  = false;
    public static boolean enableFeatureI  = false;
    public static boolean enableFeatureK   = true;
    public static boolean enableFeatureL = true;
    public static boolean enableFeatureM = false;
    public static boolean enableFeatureX  = false;
    public static boolean enableFeatureR = true;
    public static boolean enableFeatureQ = true;
    public static boolean enableFeatureS = true;
    public static boolean enableFeatureY = true;
    public static boolean enableFeatureN = true;
    public static boolean enableFeatureZ  = false;
    public static boolean enableFeatureO  = true;
    /**
     * enableFeatureJ and the fields below it are also never assigned by applyFeatureFlags.
     */
    public static boolean enableFeatureJ = false;
    public static boolean enableFeatureA2 = false;
    public static boolean enableFeatureB2 = false;
    public static boolean enableFeatureC2 = false;
    public static boolean enableFeatureU = false;
    public static boolean enableFeatureV = true;
    public static boolean enableFeatureW = true;

}
