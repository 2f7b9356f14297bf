package com.braranor.sumebrowser.core.impl.tab;

import java.nio.ByteBuffer;

/**
 * Frozen state of a Tab (Tab.toFrozenState), from which Tab.createFromRestore rebuilds it.
 */
public class TabSnapshot {
    /** The pages of the tab, as written by TabManager.saveState. */
    FrozenBuffer frozenBuffer;
    /**
     * Package-private so that Tab, in the same package, fills and reads these fields directly.
     */
    String savedUrl;
    int parentId;
    long lastActiveTime;

    /**
     * Saved bytes with the version of the format that wrote them.
     */
    public static class FrozenBuffer {
        private final ByteBuffer buffer;
        /**
         * Not set by the constructor; it stays 0 until setVersion runs.
         */
        private int version;

        public FrozenBuffer(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
