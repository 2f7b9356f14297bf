/*
 * Read-only model of config records, each with a Type string, a Params string and an Enabled flag.
 * save and delete are overridden to return an error object without touching the store, so the
 * class only reads records, through its static queries. The type-specific queries pair a prebuilt
 * condition with the shared sort map and go through queryWith to UMeUtil.queryList.
 */
package com.ixvirex.ume.baassdk.model;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.HashMap;
import java.util.List;

public class UMeConfig extends UMeBaseObject {

    public static final String TYPE_LOOP = "Loop";

    public static final String TYPE_GLOBAL_RATE = "GlobalRate";

    @DroiExpose
    public String Type;

    @DroiExpose
    public String Params;

    @DroiExpose
    public boolean Enabled;

    @Override
    public DroiError save() {
        return new DroiError(30010, "This operation is prohibited");
    }

    @Override
    public DroiError delete() {
        return new DroiError(30010, "This operation is prohibited");
    }
    
    /**
     * Shared sort map for the type-specific queries, holding the single entry _ModifiedTime mapped
     * to true. The static block below fills it when the class loads, before any query can run.
     */
    static private HashMap<String, Boolean> orderMap = null;
    static {
        initDefaults();
    }

    public static List<UMeConfig> queryLoops(Integer offset, Integer limit, DroiError droiError) {
        return queryWith(loopCondition, offset, limit, orderMap, droiError);
    }
    /**
     * Same condition and sort map as queryLoops, so both return the same results.
     */
    public static List<UMeConfig> queryLoopsDefault(Integer offset, Integer limit, DroiError droiError) {
    	return queryWith(loopCondition, offset, limit, orderMap, droiError);
    }
    public static List<UMeConfig> queryGlobalRates(Integer offset, Integer limit, DroiError droiError) {
        return queryWith(globalRateCondition, offset, limit, orderMap, droiError);
    }

    /**
     * A null droiError is replaced by a local instance, so such callers still get the list but
     * cannot read the error back.
     */
    public static List<UMeConfig> queryWith(DroiCondition userContition, Integer offset, Integer limit, HashMap<String, Boolean> orderMap, DroiError droiError) {
        if (droiError == null) {
            droiError = new DroiError();
        }
        
        return UMeUtil.queryList(UMeConfig.class, userContition, offset, limit, orderMap, droiError);
    }
    
    static private void initDefaults() {
        orderMap = new HashMap<String, Boolean>();
        orderMap.put("_ModifiedTime", true);
    }

    /**
     * Only enabled records of the given Type match; both conditions are built once at class load.
     */
    private static final DroiCondition loopCondition = DroiCondition.eq("Type", TYPE_LOOP).and(DroiCondition.eq("Enabled", true));
    private static final DroiCondition globalRateCondition = DroiCondition.eq("Type", TYPE_GLOBAL_RATE).and(DroiCondition.eq("Enabled", true));


}
