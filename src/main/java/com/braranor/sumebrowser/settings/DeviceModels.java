/*
 * Holds a fixed set of device model strings and carrier names, plus a table that pairs models with
 * carriers. The table uses the MODEL_ and CARRIER_ constants rather than literals, so a model's
 * carrier comes only from its table entry, not from the constant's name or where it sits in this
 * list. Two static fields, selectedCarrier and selectedRegion, hold process-wide choices that
 * start out as the Default carrier; nothing in this class reads or changes them after that. Each
 * instance builds its own copy of the table when it is constructed.
 */
package com.braranor.sumebrowser.settings;

/**
 * The class is not final and has only the implicit public constructor, so it can be instantiated
 * or subclassed. modelTable is protected, which gives subclasses and classes in this package
 * direct access to the array and its entries.
 */
public class DeviceModels {
    /**
     * The table refers to these constants rather than repeating the literals, so editing a value
     * here also changes the string in the matching entry. ZTE-Q705C, for example, is paired with
     * ChinaTelecom_High.
     */
    public static final String MODEL_ZTE_Q705C = "ZTE-Q705C";
    public static final String MODEL_P810N10 = "P810N10";
    public static final String MODEL_P810N20 = "P810N20";
    public static final String MODEL_P826T20 = "P826T20";
    public static final String MODEL_P826T60 = "P826T60";
    /**
     * P898S10 and P898S10_CMCC are separate strings with separate entries: the plain one is paired
     * with Default and the _CMCC one with ChinaMobile. The suffix must be kept exactly for each to
     * get the carrier it is listed with.
     */
    public static final String MODEL_P898S10 = "P898S10";
    public static final String MODEL_P898S10_CMCC = "P898S10_CMCC";
    public static final String MODEL_P892S10 = "P892S10";
    public static final String MODEL_ZTE_G718C = "ZTE-G718C";
    /**
     * P826T50, P826N50 and P826V50 all map to Oldman, while P826T30, P826T31, P826T20 and P826T60
     * map to ChinaMobile and P826V30 to ChinaUnicom. The letters inside a model string therefore
     * do not decide its carrier; only the table entry does.
     */
    public static final String MODEL_P826T50 = "P826T50";
    public static final String MODEL_P826N50 = "P826N50";
    public static final String MODEL_P826V50 = "P826V50";
    /**
     * U9180, V9180 and N9180 differ only in their first letter, and they go to ChinaMobile,
     * ChinaUnicom and ChinaTelecom_High respectively.
     */
    public static final String MODEL_U9180 = "U9180";
    public static final String MODEL_V9180 = "V9180";
    public static final String MODEL_N9180 = "N9180";
    public static final String MODEL_P816T30 = "P816T30";
    public static final String MODEL_ZTE_Q802D = "ZTE-Q802D";
    public static final String MODEL_ZTE_Q802C = "ZTE-Q802C";
    public static final String MODEL_ZTE_A880 = "ZTE-A880";
    public static final String MODEL_ZTE_Q509C = "ZTE-Q509C";
    /**
     * P897S10, P897S11, P897S11MG and P897S11SRLTE are four distinct strings, and no one of them
     * equals another. Each has its own entry, and all four are paired with Default.
     */
    public static final String MODEL_P897S10 = "P897S10";
    public static final String MODEL_P897S11 = "P897S11";
    public static final String MODEL_P897S11MG = "P897S11MG";
    public static final String MODEL_P897S11SRLTE = "P897S11SRLTE";
    public static final String MODEL_P816V50 = "P816V50";
    public static final String MODEL_P892A60 = "P892A60";
    public static final String MODEL_P188T50 = "P188T50";
    /**
     * P188T50 and P188T51 are both ChinaMobile, but the P189 models are split: P189F10 is
     * ChinaTelecom_Low, P189F13 is ChinaUnicom and P189S10 is Default.
     */
    public static final String MODEL_P189F10 = "P189F10";
    public static final String MODEL_P188T51 = "P188T51";
    /**
     * The P172 models with a T are paired with ChinaMobile, while P172E02 and P172F04 are
     * ChinaUnicom.
     */
    public static final String MODEL_P172T23 = "P172T23";
    public static final String MODEL_P172T21 = "P172T21";
    /**
     * Unlike the hyphenated ZTE names around it, this value has a space between ZTE and U809.
     * String equality compares every character, so ZTE-U809 would not equal it.
     */
    public static final String MODEL_ZTE_U809 = "ZTE U809";
    public static final String MODEL_P172T30 = "P172T30";
    public static final String MODEL_P682F01 = "P682F01";
    public static final String MODEL_P682T50 = "P682T50";
    /**
     * This value is lower case with underscores, as are ztexasp92_wet_jb9 and pluto. String.equals
     * is case-sensitive, so the exact case is part of the value.
     */
    public static final String MODEL_TECHAIN82_WET_JB5 = "techain82_wet_jb5";
    public static final String MODEL_P189F13 = "P189F13";
    public static final String MODEL_P189S10 = "P189S10";
    public static final String MODEL_P172E02 = "P172E02";
    public static final String MODEL_P172T31 = "P172T31";
    public static final String MODEL_P172F04 = "P172F04";
    public static final String MODEL_P172T24 = "P172T24";
    public static final String MODEL_ZTEXASP92_WET_JB9 = "ztexasp92_wet_jb9";
    public static final String MODEL_P682V60 = "P682V60";
    public static final String MODEL_P682T60 = "P682T60";
    public static final String MODEL_P682V61 = "P682V61";
    /**
     * The P692 models split by the table: P692S10 is Default, P692N60 and P692N30 are
     * ChinaTelecom_High, and P692T30 is ChinaMobile.
     */
    public static final String MODEL_P692S10 = "P692S10";
    public static final String MODEL_P692N60 = "P692N60";
    public static final String MODEL_P692N30 = "P692N30";
    public static final String MODEL_P682T53 = "P682T53";
    public static final String MODEL_P682V53 = "P682V53";
    public static final String MODEL_P692T30 = "P692T30";
    /**
     * NX507J, N918St, N958St, NX512J, N959St and NX508J are all paired with ChinaMobile. The mixed
     * case in N918St, N958St and N959St is part of their values.
     */
    public static final String MODEL_NX507J = "NX507J";
    public static final String MODEL_N918St = "N918St";
    public static final String MODEL_N958St = "N958St";
    public static final String MODEL_NX512J = "NX512J";
    public static final String MODEL_N959St = "N959St";
    public static final String MODEL_NX508J = "NX508J";

    /**
     * P839T30 and the variants below share a base name but not a carrier. P839T30 is ChinaMobile,
     * V_P839T30 is ChinaUnicom, CMCC_P839V50 is ChinaMobile, CU_P839V50 is ChinaUnicom, plain
     * P839V50 is Default and P839N50 is ChinaTelecom_Low.
     */
    public static final String MODEL_P839T30 = "P839T30";
    /**
     * ZTE-G719C and ZTE-G720C are paired with plain ChinaTelecom, while the similar ZTE-G718C is
     * ChinaTelecom_Low.
     */
    public static final String MODEL_ZTE_G719C = "ZTE-G719C";
    public static final String MODEL_ZTE_G720C = "ZTE-G720C";
    public static final String MODEL_P839V50 = "P839V50";
    public static final String MODEL_CMCC_P839V50 = "CMCC_P839V50";
    public static final String MODEL_V_P839T30 = "V_P839T30";

    /**
     * The P816 models are spread over several carriers. P816T30, P816T32 and P816T33_CMA are
     * ChinaMobile; P816V31, P816V50 and CU_P816T32 are ChinaUnicom; and P816N34 is plain
     * ChinaTelecom.
     */
    public static final String MODEL_P816V31 = "P816V31";
    public static final String MODEL_P816N34 = "P816N34";
    public static final String MODEL_P816T32 = "P816T32";
    public static final String MODEL_P839N50 = "P839N50";
    public static final String MODEL_CU_P839V50 = "CU_P839V50";
    public static final String MODEL_CU_P816T32 = "CU_P816T32";

    /**
     * ZTE-S2014, ZTE-S2015 and ZTE-S2016 are numbered in sequence but map to Default, ChinaUnicom
     * and ChinaTelecom_Low respectively.
     */
    public static final String MODEL_ZTE_S2014 = "ZTE-S2014";
    public static final String MODEL_P816T33_CMA = "P816T33_CMA";
    public static final String MODEL_ZTE_S2015 = "ZTE-S2015";
    public static final String MODEL_ZTE_S2016 = "ZTE-S2016";
    public static final String MODEL_P809N20 = "P809N20";

    public static final String MODEL_P108V30 = "P108V30";


    /**
     * MF97G_ZH is paired with Default and P839A01CM with ChinaMobile.
     */
    public static final String MODEL_MF97G_ZH = "MF97G_ZH";
    public static final String MODEL_P839A01CM = "P839A01CM";

    /**
     * ChinaTelecom_Low, ChinaTelecom and ChinaTelecom_High are three different strings.
     * String.equals against one of them matches only entries with exactly that value, while a
     * startsWith test on ChinaTelecom matches all three.
     */
    public static final String CARRIER_CHINA_TELECOM_LOW = "ChinaTelecom_Low";
    public static final String CARRIER_CHINA_TELECOM = "ChinaTelecom";
    /**
     * Default is both the carrier of the table's last group and the initial value of
     * selectedCarrier and selectedRegion. Seeing Default in those fields therefore does not show
     * whether it was assigned or never changed.
     */
    public static final String CARRIER_DEFAULT = "Default";

    /**
     * The four P632 models are all ChinaMobile. P635T32 and P635T30 are ChinaMobile too, while
     * P635N30 and P635N31 are ChinaTelecom_Low.
     */
    public static final String MODEL_P682T20 = "P682T20";
    public static final String MODEL_P632T11 = "P632T11";
    public static final String MODEL_P632T31 = "P632T31";
    public static final String MODEL_P632T30 = "P632T30";
    public static final String MODEL_P632T10 = "P632T10";
    public static final String MODEL_P635N30 = "P635N30";
    public static final String MODEL_P635T32 = "P635T32";
    public static final String MODEL_P635T30 = "P635T30";
    /**
     * A leading V_ makes a separate model string with its own carrier. V_P635T30, V_P653S10 and
     * V_P653T30 are ChinaUnicom, while the same names without the prefix are ChinaMobile.
     */
    public static final String MODEL_V_P635T30 = "V_P635T30";
    public static final String MODEL_P653S10 = "P653S10";
    public static final String MODEL_V_P653S10 = "V_P653S10";
    public static final String MODEL_P635N31 = "P635N31";
    /**
     * P653N30 is ChinaTelecom_Low, unlike P653S10 and P653T30, which are ChinaMobile.
     */
    public static final String MODEL_P653N30 = "P653N30";
    public static final String MODEL_P653T30 = "P653T30";
    public static final String MODEL_V_P653T30 = "V_P653T30";
    public static final String MODEL_V975 = "V975";
    public static final String MODEL_P541T50 = "P541T50";
    public static final String MODEL_PLUTO = "pluto";
    public static final String MODEL_P183T30 = "P183T30";
    public static final String MODEL_P181L30 = "P181L30";
    public static final String MODEL_P120T55 = "P120T55";
    public static final String MODEL_P120V55 = "P120V55";

    /**
     * Oldman is used by only three entries: P826T50, P826V50 and P826N50.
     */
    public static final String CARRIER_CHINA_MOBILE = "ChinaMobile";
    public static final String CARRIER_CHINA_UNICOM = "ChinaUnicom";
    public static final String CARRIER_OLDMAN = "Oldman";
    public static final String CARRIER_CHINA_TELECOM_HIGH = "ChinaTelecom_High";

    public static final String MODEL_P340IV = "P340IV";
    /**
     * ZTE-Grand-S mixes upper and lower case with hyphens, and it is paired with Default.
     */
    public static final String MODEL_ZTE_GRAND_S = "ZTE-Grand-S";
    /**
     * ZTE-N919D and ZTE-N909D are ChinaTelecom_Low. P865E05, P865F06, P865F08 and P893H05 below
     * are ChinaTelecom_High.
     */
    public static final String MODEL_ZTE_N919D = "ZTE-N919D";
    public static final String MODEL_ZTE_N909D = "ZTE-N909D";
    public static final String MODEL_ZTE_N5 = "ZTE-N5";
    public static final String MODEL_P897A20 = "P897A20";
    public static final String MODEL_P897A21 = "P897A21";
    public static final String MODEL_P897A23 = "P897A23";
    public static final String MODEL_P865E05 = "P865E05";
    public static final String MODEL_P865F06 = "P865F06";
    public static final String MODEL_P893H05 = "P893H05";
    public static final String MODEL_P865F08 = "P865F08";
    /**
     * Some names carry a ZTE- prefix and others do not. ZTE-P810G06 (Default) and ZTE-P826F01
     * (ChinaTelecom_High) are different strings from every P810 or P826 value without it.
     */
    public static final String MODEL_ZTE_P810G06 = "ZTE-P810G06";
    public static final String MODEL_ZTE_Q701C = "ZTE-Q701C";
    public static final String MODEL_ZTE_P826F01 = "ZTE-P826F01";
    public static final String MODEL_P864G02 = "P864G02";
    public static final String MODEL_P862A10 = "P862A10";
    public static final String MODEL_P826V30 = "P826V30";
    public static final String MODEL_ZTE_Q801L = "ZTE-Q801L";
    public static final String MODEL_P826T30 = "P826T30";
    public static final String MODEL_P826T31 = "P826T31";
    /**
     * P810N30 joins P810N10 and P810N20 under ChinaTelecom_High.
     */
    public static final String MODEL_P810N30 = "P810N30";
    public static final String MODEL_P821V30 = "P821V30";

    /**
     * Pairs a model string with a carrier string. The class is static, so entries can be built
     * without a DeviceModels instance. Its fields are public and not final, so any code holding an
     * entry from modelTable can change its model or carrier after construction.
     */
    public static class ModelEntry {
        /**
         * Every table entry passes one of the MODEL_ constants here.
         */
        public String model;
        /**
         * Every table entry passes one of the seven CARRIER_ constants here.
         */
        public String carrier;

        /**
         * Stores both arguments as given with no check, so a null model or carrier is accepted and
         * stays null in the entry.
         */
        public ModelEntry(String md, String carr) {
            model = md;
            carrier = carr;
        }
    }

    /**
     * This field is static and not final, so one value is shared by every DeviceModels instance
     * and can be reassigned from any code. It starts as Default.
     */
    public static String selectedCarrier = CARRIER_DEFAULT;
    /**
     * Starts from the carrier constant Default rather than from a region value of its own. Like
     * selectedCarrier it is not volatile, so a value set on one thread is visible to another only
     * through some other synchronization.
     */
    public static String selectedRegion = CARRIER_DEFAULT;

    /**
     * Each model appears here once, grouped by carrier: China Mobile first, then China Telecom in
     * its plain, high and low forms, China Unicom, Oldman and Default. If a model were listed
     * twice, which carrier it gets would depend on how the table is searched, so a new model
     * should be added to exactly one group.
     */
    protected ModelEntry[] modelTable = new ModelEntry[] {
            new ModelEntry(MODEL_P188T50, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P188T51, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_PLUTO, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P682T50, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_TECHAIN82_WET_JB5, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P172T23, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P183T30, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P172T21, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P172T31, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_ZTE_U809, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P172T30, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P172T24, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P181L30, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P682T60, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P826T30, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P826T31, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P682T53, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P120T55, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P826T20, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P826T60, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P692T30, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P682T20, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_U9180, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P816T30, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P898S10_CMCC, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P839T30, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_N918St, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_N958St, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_NX507J, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P632T11, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P632T31, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P632T30, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P632T10, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_CMCC_P839V50, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P816T32, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P816T33_CMA, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_NX512J, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_N959St, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_NX508J, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P635T32, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P635T30, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P653S10, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P653T30, CARRIER_CHINA_MOBILE),
            new ModelEntry(MODEL_P839A01CM, CARRIER_CHINA_MOBILE),

            new ModelEntry(MODEL_P893H05, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_P189F10, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_ZTE_N919D, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_ZTE_N909D, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_P865E05, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_P865F08, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_P865F06, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_ZTE_Q701C, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_ZTE_P826F01, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_ZTE_Q801L, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_P810N30, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_P692N60, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_P692N30, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_ZTE_Q705C, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_P810N10, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_P810N20, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_ZTE_G718C, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_ZTE_Q802D, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_ZTE_Q802C, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_ZTE_A880, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_ZTE_Q509C, CARRIER_CHINA_TELECOM),
            new ModelEntry(MODEL_N9180, CARRIER_CHINA_TELECOM_HIGH),
            new ModelEntry(MODEL_ZTE_G719C, CARRIER_CHINA_TELECOM),
            new ModelEntry(MODEL_ZTE_G720C, CARRIER_CHINA_TELECOM),
            new ModelEntry(MODEL_P816N34, CARRIER_CHINA_TELECOM),
            new ModelEntry(MODEL_P839N50, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_ZTE_S2016, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_P809N20, CARRIER_CHINA_TELECOM),
            new ModelEntry(MODEL_P635N30, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_P635N31, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_P653N30, CARRIER_CHINA_TELECOM_LOW),
            new ModelEntry(MODEL_P189F13, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_V975, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P682F01, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P172E02, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P172F04, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P826V30, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P682V60, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P682V61, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P682V53, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P821V30, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P120V55, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P816V50, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_V9180, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_V_P839T30, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P816V31, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_CU_P839V50, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_CU_P816T32, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_ZTE_S2015, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_P108V30, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_V_P635T30, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_V_P653S10, CARRIER_CHINA_UNICOM),
            new ModelEntry(MODEL_V_P653T30, CARRIER_CHINA_UNICOM),

            new ModelEntry(MODEL_P826T50, CARRIER_OLDMAN),
            new ModelEntry(MODEL_P826V50, CARRIER_OLDMAN),
            new ModelEntry(MODEL_P826N50, CARRIER_OLDMAN),

            new ModelEntry(MODEL_P541T50, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P189S10, CARRIER_DEFAULT),
            new ModelEntry(MODEL_ZTE_GRAND_S, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P864G02, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P897A21, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P897A23, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P862A10, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P897A20, CARRIER_DEFAULT),
            new ModelEntry(MODEL_ZTE_P810G06, CARRIER_DEFAULT),

            new ModelEntry(MODEL_ZTEXASP92_WET_JB9, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P692S10, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P898S10, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P892S10, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P897S10, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P897S11, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P897S11MG, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P897S11SRLTE, CARRIER_DEFAULT),
            new ModelEntry(MODEL_P839V50, CARRIER_DEFAULT),
            new ModelEntry(MODEL_ZTE_S2014, CARRIER_DEFAULT),
            new ModelEntry(MODEL_MF97G_ZH, CARRIER_DEFAULT),
            new ModelEntry(MODEL_ZTE_N5, CARRIER_DEFAULT) };
}
