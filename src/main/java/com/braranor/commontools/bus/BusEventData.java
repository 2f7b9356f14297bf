/*
 * Carries one event: an int code, an optional object, and a Bundle of extras. Both constructors
 * create the Bundle, so extras is never null and the put methods can run at once; the typed put
 * methods return this, so a sender can chain them, as in new BusEventData(code).putStringExtra(k,
 * v).putIntExtra(k2, 3).
 */
package com.braranor.commontools.bus;

import android.os.Bundle;

import java.io.Serializable;

public class BusEventData implements Serializable {
    private Bundle extras;
    private int code;
    private Object object;

    public BusEventData(int code) {
        this.code = code;
        extras = new Bundle();
    }

    public BusEventData(int code, Object object) {
        this.code = code;
        this.object = object;
        extras = new Bundle();
    }

    public int getCode() {
        return code;

    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Copies every entry of the given Bundle into extras; a key already present is overwritten by
     * the incoming value.
     */
    public void putExtra(Bundle bundle) {
        extras.putAll(bundle);
    }

    /**
     * Returns the live Bundle held in the field, so changes made through it show up in this event.
     */
    public Bundle getExtra() {
        return extras;
    }

    public BusEventData putStringExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public BusEventData putIntExtra(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public BusEventData putBooleanExtra(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public BusEventData putLongExtra(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public BusEventData putFloatExtra(String key, int value) {
        extras.putFloat(key, value);
        return this;
    }

    public BusEventData putDoubleExtra(String key, int value) {
        extras.putDouble(key, value);
        return this;
    }

}
