/*
 * Stand-in for com.ixvirex.sdk.core.DroiObject from the app maker's backend-as-a-service and
 * account SDK (DroiCore), which cannot be had. An object keeps its values locally: subclasses'
 * fields, plus a map for the SDK's own keys. Saving, deleting and fetching write and read its row in
 * the local store (LocalStore) that stands in for the cloud tables.
 */
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DroiObject {
    /** Synchronized: the app fetches the same user on several threads at once. */
    private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());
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

    Map<String, Object> values() {
        return values;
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
        LocalStore.table(LocalStore.tableOf(getClass())).put(getObjectId(), LocalStore.snapshot(this));
        return new DroiError();
    }

    public DroiError delete() {
        if (LocalStore.table(LocalStore.tableOf(getClass())).remove(getObjectId()) == null) {
            return NoServer.notFound();
        }
        return new DroiError();
    }

    /** Reads the object's stored row back into it; an object never saved is not found. */
    public DroiError fetch() {
        Map<String, Object> record = LocalStore.table(LocalStore.tableOf(getClass())).get(getObjectId());
        if (record == null) {
            return NoServer.notFound();
        }
        LocalStore.fill(this, record);
        return new DroiError();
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
