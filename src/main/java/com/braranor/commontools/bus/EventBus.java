/*
 * Lazily creates and hands out one shared Otto Bus; the second null check inside the lock keeps
 * two racing first callers from building two buses.
 */
package com.braranor.commontools.bus;

public class EventBus extends com.squareup.otto.Bus {
    private static EventBus instance = null;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }
}
