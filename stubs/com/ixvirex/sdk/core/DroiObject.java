/*
 * Stand-in for com.ixvirex.sdk.core.DroiObject from the app maker's backend-as-a-service and
 * account SDK (DroiCore), which cannot be had. An object keeps its values locally: subclasses'
 * fields, plus a map for the SDK's own keys. Saving, deleting and fetching need the server, so they
 * answer with a "service unavailable" error.
 */
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DroiObject {
    private final Map<String, Object> values = new HashMap<>();
    private DroiPermission permission;

    public DroiObject() {
        // Object ids are made on the client, so an unsaved object has one too.
        put("_Id", UUID.randomUUID().toString().replace("-", ""));
    }

    /** Nothing to register: there is no server table to map the class to. */
    public static void registerCustomClass(Class<? extends DroiObject> type) {
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getObjectId() {
        return (String) get("_Id");
    }

    public DroiPermission getPermission() {
        return permission;
    }

    public void setPermission(DroiPermission permission) {
        this.permission = permission;
    }

    public DroiError save() {
        return NoServer.fail(null);
    }

    public DroiError delete() {
        return NoServer.fail(null);
    }

    public DroiError fetch() {
        return NoServer.fail(null);
    }

    /** Runs save() (so subclasses' checks apply) and hands its result to the callback. */
    public void saveInBackground(DroiCallback<Boolean> callback) {
        DroiError error = save();
        NoServer.answer(callback, error.isOk(), error);
    }

    public void fetchInBackground(DroiCallback<Boolean> callback) {
        DroiError error = fetch();
        NoServer.answer(callback, error.isOk(), error);
    }
}
