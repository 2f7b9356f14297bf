/*
 * Returns a device identifier for a SIM slot, or an empty string when none can be read. Slot 0
 * uses the default TelephonyManager. Any other slot walks a chain of reflective fallbacks: a
 * TelephonyManager built for index 1, a subscriber-info lookup, the MediaTek extension class, then
 * the multi-SIM manager. Each fallback runs only while the id is still null and prints and
 * swallows its own exception. invokeReflective is the shared helper for calling declared, possibly
 * non-public methods.
 */
package com.fenvezo.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceIdReader {

    @SuppressLint({"MissingPermission", "PrivateApi"})
    public static String getDeviceId(Context context, int slot) {
        String temImei = null;
        String deviceId;
        if (slot == 0) {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } else {
            try {
                // Every nonzero slot is mapped to index 1 here, so slots 1 and 2 query the same
                // instance.
                TelephonyManager second = TelephonyManager.class.getDeclaredConstructor(Context.class, int.class).newInstance(context, 1);
                temImei = second.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (temImei == null) {
                try {
                    Class telephonyClass = TelephonyManager.class;
                    Constructor constructor = telephonyClass.getDeclaredConstructor(Context.class);
                    Class[] paramTypes = new Class[]{Integer.TYPE};
                    Object[] args = new Object[]{1};
                    Object manager = constructor.newInstance(context);
                    // The reflective result is cast and its a() value taken; a null result throws
                    // inside this try and leaves temImei null.
                    com.android.a.a.b subscriberInfo = (com.android.a.a.b) invokeReflective("getSubscriberInfo", paramTypes, args, telephonyClass, manager);
                    temImei = subscriberInfo.a();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (temImei == null) {
                try {
                    Class mtkClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
                    Constructor mtkConstructor = mtkClass.getConstructor(Context.class);
                    Object mtkManager = mtkConstructor.newInstance(context);
                    Method getDeviceIdMethod = mtkClass.getMethod("getDeviceId", int.class);
                    String firstSlotId = (String) getDeviceIdMethod.invoke(mtkManager, 0);
                    String secondSlotId = (String) getDeviceIdMethod.invoke(mtkManager, 1);
                    // Prefers the index-0 id, then index 1; temImei is null on this path, so that
                    // fallback just keeps deviceId null.
                    deviceId = firstSlotId == null ? (secondSlotId == null ? temImei : secondSlotId) : firstSlotId;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure deviceId takes temImei, which is null here, so the multi-SIM
                    // fallback below still runs.
                    deviceId = temImei;
                }
            } else {
                deviceId = temImei;
            }
            if (deviceId == null) {
                try {
                    Class msimClass = Class.forName("android.telephony.MSimTelephonyManager");
                    // Unlike the earlier fallbacks, this one forwards the caller's slot number
                    // together with the phone_msim system service.
                    Object msimManager = msimClass.getConstructor().newInstance();
                    Object systemService = context.getSystemService("phone_msim");
                    deviceId = (String) invokeReflective("getDeviceId", new Class[]{Object.class, int.class},
                            new Object[]{systemService, Integer.valueOf(slot)}, msimClass, msimManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null from every path collapses to "", so callers never receive null.
        String pStr = deviceId == null ? "" : deviceId;
        return pStr;
    }

    /**
     * Looks the method up with getDeclaredMethod, so it must be declared on clazz itself rather
     * than inherited, and makes it accessible before calling. When target is null, clazz is passed
     * as the receiver, which Method.invoke ignores for static methods. Lookup failures and
     * exceptions thrown by the called method propagate to the caller.
     */
    private static Object invokeReflective(String methodName, Class<?>[] paramTypes, Object[] args, Class<?> clazz, Object target) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (clazz == null && target == null) {
            return null;
        } else {
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            Object result = new Object();
            if (target == null) {
                result = method.invoke(clazz, args);
            } else {
                result = method.invoke(target, args);
            }
            return result;
        }
    }
}
